/*
 * Wraps one SQLite database opened through DictionaryOpenHelper and stores viewed words in the
 * recent table. insertWord adds a Word once per id, and updateFavorite changes a row's favorite
 * flag. open or getDatabase must run before the query methods, because they use the database field
 * directly and it starts out null.
 */
package com.raltetra.engamharicdictionary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.raltetra.frag.AppConstants;

public class WordDatabase {

private SQLiteDatabase database;
private final DictionaryOpenHelper helper;
private final Context context;

public WordDatabase(Context context) {
    super();
    this.context  = context;
    // The file name comes from AppConstants.SETTINGS_FILE_NAME and the directory from the
    // singleton's data path. The helper joins the two with no separator.
    this.helper = new DictionaryOpenHelper(this.context, AppConstants.SETTINGS_FILE_NAME, Oxapp.getInstance().getDataPath());
}

public void close() {
    database.close();
}

/**
 * Opens the database if it is not open yet.
 */
public void open() throws SQLiteException {
    // Also reopens after close. If the helper returns null, database stays null and the next call
    // tries again.
    if(database == null || !database.isOpen()) {
            database = helper.openDatabase();
    }
}

public SQLiteDatabase getDatabase() {
    if(database == null || !database.isOpen()) {
        open();
    }
    return database;
}

/**
 * Moves to the first row so callers can read it at once. The caller owns the cursor and must close
 * it.
 */
public Cursor findById(int id) {
    Cursor cur = database.query(AppConstants.RECENT_TABLE, null, AppConstants.KEYWORD_ID_COLUMN + "= ?", new String[] {""+ id} , null, null, null);
    if (cur != null) {
        cur.moveToFirst();
    }
    return  cur;

}

/**
 * Matches rows on the _id column and returns how many rows were updated, which is 0 when none
 * match.
 */
public int updateFavorite(String tableName, int id, int favorite ) {
     ContentValues cv = new ContentValues();
     cv.put(AppConstants.FAV_COLUMN, favorite);
    return database.update(tableName, cv, "_id=" + id, null);
}

//insert a new item to our table
public long insertWord(Word word) {
    // Returns -2 for a null word or an id already present, so a word is not stored twice.
    // Otherwise it returns insert's row id, or -1 when SQLite rejects the row. A null favorite is
    // stored as NULL.
    if (word != null) {
        Cursor c = findById(word.id);
        if (c != null && c.moveToFirst()) {
            c.close();
            return  -2;
        }
        if (c != null) c.close();
        ContentValues cv = new ContentValues();
        cv.put(AppConstants.KEYWORD_ID_COLUMN, word.id);
        cv.put("KeyWord", word.keyWord);
        cv.put("Defnition", word.definition);
        cv.put(AppConstants.FAV_COLUMN, word.favorite);
        cv.put("TTS", word.pronunciation);
        cv.put("EngDefnition", word.englishDefinition);
        return database.insert(AppConstants.RECENT_TABLE, null, cv);
    } else {
        return -2;
    }
}

}
