/*
 * Mutable record for one dictionary entry. favorite is an Integer, so it may be null, which
 * DetailsFrag treats as not favorite.
 */
package com.raltetra.engamharicdictionary;

import android.view.View;

public class Word {

public int id;
public String keyWord;
public String definition;
public String pronunciation;
public Integer favorite;
public int index;
public View view;
public String englishDefinition;
public boolean flagged = false;

public Word() {

}


}
