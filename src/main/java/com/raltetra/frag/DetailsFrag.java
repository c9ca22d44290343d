/*
 * Shows the singleton's current word on a detail screen. The header views get the headword and
 * type, one view gets a definition rebuilt from comma-separated character codes, and a longer HTML
 * definition is built on a background thread from the English definition. Buttons speak, share,
 * copy and toggle favorite for the shown word. Favorite changes are saved through the singleton
 * and reported to the host activity if it implements FavoriteListener. A native ad slot refreshes
 * itself through adHandler messages, which pause, stop and destroy all cancel.
 */
package com.raltetra.frag;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.raltetra.engamharicdictionary.EngAmharic;
import com.raltetra.engamharicdictionary.Oxapp;
import com.raltetra.engamharicdictionary.Word;

import qamus.somali.hindiso.R;

public class DetailsFrag extends Fragment {
private FrameLayout adContainer;
private View progressBar;
TextToSpeech tts;
private TextView endDetailsView;
ImageButton speakButton;
Word word;
/**
 * Handles only message 3244. Each refreshAd call schedules the next 3244, so the ad keeps rotating
 * until the lifecycle callbacks remove pending messages.
 */
private Handler adHandler = new Handler() {
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 3244:
                refreshAd();
                break;
        }
    }
};
ImageButton favoriteButton;
ImageButton shareButton;
ImageButton copyButton;
TextView keywordView;
TextView definitionView;
TextView pronunciationView;
TextView typeView;
FavoriteListener listener;
private String logTag = "DetailFrag";


/**
 * Inflates with no parent. The lookups in onActivityCreated search the activity's whole view
 * hierarchy, which includes this layout once it is attached.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.w("AMHA", "Details Fragment - creating view");
    return inflater.inflate(R.layout.details_layout, null, false);
}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Reads the word shared through the singleton. showWord at the end of this method and onResume
    // both read it again from the same place.
    word = Oxapp.getInstance().getCurrentWord();

    keywordView = (TextView) getActivity().findViewById(R.id.detailkwTV);
    definitionView = (TextView) getActivity().findViewById(R.id.detailTV);
    adContainer = (FrameLayout) getActivity().findViewById(R.id.adContainer);

    pronunciationView = (TextView) getActivity().findViewById(R.id.pronTV);
    typeView = (TextView) getActivity().findViewById(R.id.detailTypeTV);
    endDetailsView = (TextView) getActivity().findViewById(R.id.end_details_tv);
    progressBar = getActivity().findViewById(R.id.progressBar);
    speakButton = (ImageButton) getActivity().findViewById(R.id.detailSpeakBtn);
    favoriteButton = (ImageButton) getActivity().findViewById(R.id.fav_details_btn);
    shareButton = (ImageButton) getActivity().findViewById(R.id.shareBtn);
    copyButton = (ImageButton) getActivity().findViewById(R.id.copyBtn);

    tts = Oxapp.getInstance().getTts();
    // listener stays null when the host activity does not implement FavoriteListener, and
    // toggleFavorite then skips the callback.
    if (getActivity() instanceof FavoriteListener) listener = (FavoriteListener) getActivity();
    // Only the favorite button is null-checked here. The share, copy and speak buttons below are
    // used directly, so the layout must contain them.
    if (favoriteButton != null) {
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                toggleFavorite();
            }
        });
    }
    shareButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (word != null) shareWord();
        }
    });
    copyButton.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (word != null) copyWord();
        }
    });
    speakButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (word != null) {
                // Speaks only the part before the first '('. For "a(art)" that is "a", a single
                // character, which becomes "a." before speaking. For "run(v)" it speaks "run".
                String str = word.keyWord.split("\\(")[0];
                if (str.length() <= 1) {
                    speak(str + ".");
                } else {
                    speak(str);
                }
            }

        }
    });
    showWord(word);
    definitionView.setTypeface(Oxapp.getInstance().getFont());
}

/**
 * The clipboard text is the keyword, " = ", then the character-code definition. API levels below
 * 11 use the older text ClipboardManager, and newer ones use a plain-text ClipData.
 */
@SuppressLint("NewApi")
@TargetApi(11)
protected void copyWord() {
    String text = "";

    text += this.word.keyWord + " = ";
    text += toDisplayText(this.word.definition, this.word.pronunciation);
    if (Build.VERSION.SDK_INT < 11) {

        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    } else {

        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(
                Context.CLIPBOARD_SERVICE);
        ClipData clip = android.content.ClipData.newPlainText("Multi Bible Dictionary", text);
        clipboard.setPrimaryClip(clip);
    }
    Toast.makeText(getActivity(), "Text copied!!", Toast.LENGTH_SHORT).show();
}

/**
 * Builds the same "keyword = definition" text as copyWord and hands it to WordSharer.
 */
protected void shareWord() {
    String s = "";
    s += this.word.keyWord;
    s += " = ";
    s += toDisplayText(this.word.definition, this.word.pronunciation);
    new WordSharer(getActivity(), s).share();
}

/**
 * A null or zero favorite becomes 1, and any value of 1 or more becomes 0. The icon changes to
 * match, the word is stored back in the singleton and saved, and the listener receives 1 whatever
 * the new state is.
 */
protected void toggleFavorite() {
    if (word != null) {
        if (word.favorite != null && word.favorite >= 1) {
            word.favorite = 0;
            favoriteButton.setImageResource(R.drawable.ic_star_unselected);
        } else {
            word.favorite = 1;
            favoriteButton.setImageResource(R.drawable.ic_star_selected);
        }
        Oxapp.getInstance().setCurrentWord(word);
        Oxapp.getInstance().updateWordStatus(word);

        if (listener != null) listener.onFavoriteToggled(1);
    }
}

@Override
public void onStart() {

    super.onStart();

}
/**
 * Updates the star first, so a null word still resets it to unselected. For a non-null word, the
 * header, type, definitions and pronunciation are filled in, the word goes to the main database's
 * insertWord, and the HTML definition is built on the thread pool executor.
 */
public void showWord(Word w) {
    word = w;
    updateFavoriteIcon();
    if (w == null) {
        Log.e(logTag, "updateContent: Word is null");
    } else {
        Log.d(logTag, "updateContent: updating word contents");
        String[] headword = splitKeyword(w.keyWord);
        keywordView.setText(headword[0]);

        // The type is shown in brackets only when splitKeyword found one, e.g. "run(v)" shows
        // "[v]".
        if (!TextUtils.isEmpty(headword[1])) {
            typeView.setText("[" + headword[1] + "]");
        } else {
            typeView.setText("");
        }

        definitionView.setText(toDisplayText(w.definition, w.pronunciation));
        pronunciationView.setText(w.pronunciation);

        Oxapp.getInstance().getMainDb().insertWord(word);
        new WordHtmlTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word);
    }

}

/**
 * An empty ad container loads an ad at once; otherwise the current ad is replaced after 20
 * seconds. The word is re-read from the singleton, so the screen follows its current word on every
 * resume.
 */
@Override
public void onResume() {
    super.onResume();
    if (adContainer.getChildCount() == 0) {
        refreshAd();
    } else {
        adHandler.sendMessageDelayed(adHandler.obtainMessage(3244), 20000);
    }
    showWord(Oxapp.getInstance().getCurrentWord());
}

@Override
public void onPause() {
    adHandler.removeMessages(3244);
    super.onPause();
}
/**
 * QUEUE_FLUSH makes a new tap cut off any speech still playing.
 */
private void speak(String str) {
    if (str != null) {
        tts.speak(str, TextToSpeech.QUEUE_FLUSH, null);
    }
}

public void updateFavoriteIcon() {
    if (word == null) {
        favoriteButton.setImageResource(R.drawable.ic_star_unselected);
    } else if (word.favorite != null && word.favorite >= 1) {
        favoriteButton.setImageResource(R.drawable.ic_star_selected);
    } else {
        favoriteButton.setImageResource(R.drawable.ic_star_unselected);
    }

}

/**
 * codes is a comma-separated list of integer indexes into the singleton's character table. For
 * "4,7" the result is entry 4 followed by entry 7. A non-numeric code, including the single empty
 * piece from an empty string, makes parseInt throw, and an index past the table throws too.
 */
public String toDisplayText(String codes, String pronunciation) {
    final StringBuilder strb = new StringBuilder();
    for (String i : codes.split(",")) {
        String chr = Oxapp.getInstance().getEthiopicChars()[Integer.parseInt(i)];
        if (chr == "")
            chr = " ";
        strb.append(chr);
    }
    return strb.toString();
}

/**
 * Returns {headword, type}. "run(v)" gives {"run","v"}. "run(" keeps the whole keyword with no
 * type, because split drops the empty trailing piece. "(be)able(adj)" is cut after "be)" and
 * rebuilt as {"(be)able","adj"}. A "(be" keyword without a second "(" group gives two empty
 * strings.
 */
private String[] splitKeyword(String mKeyWord) {
    // split keyword to word and type
    String[] ans = new String[2];
    if (!mKeyWord.contains("(be") && mKeyWord.contains("(")) {

        String who[] = mKeyWord.split("\\(");
        if (who.length > 1) {
            String w = who[0];
            String t = who[1].split("\\)")[0];
            ans[0] = w;
            ans[1] = t;
        } else {
            ans[0] = mKeyWord;
            ans[1] = "";
        }

    } else if (mKeyWord.contains("(be")) {
        String[] rest = mKeyWord.split("be\\)");
        String who[] = rest.length > 1 ? rest[1].split("\\(") : new String[0];
        if (who.length >= 2) {
            String w = who[0];
            String t = who[1].split("\\)")[0];
            ans[0] = "(be)" + w;
            ans[1] = t;
        } else {
            ans[0] = "";
            ans[1] = "";
        }

    } else {
        ans[0] = mKeyWord;
        ans[1] = "";
    }

    return ans;
}
public void bindAdView(NativeAd ad, View adView) {
    EngAmharic.bindNativeAd(ad, adView, getActivity());
}

/**
 * A shown ad rotates after 60 seconds. When the singleton has no ad, another try is scheduled in
 * 10 seconds. Pending 3244 messages are removed first so refreshes do not pile up.
 */
public void refreshAd() {
    adHandler.removeMessages(3244);
    NativeAd ad = Oxapp.getInstance().nextAd();
    if (ad != null) {
        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.native_ad_view, null);
        bindAdView(ad, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adHandler.removeMessages(3244);
        adHandler.sendMessageDelayed(adHandler.obtainMessage(3244), 60000);
    } else {
        adHandler.sendMessageDelayed(adHandler.obtainMessage(3244), 10000);
    }
}

@Override
public void onStop() {
    adHandler.removeMessages(3244);
    super.onStop();
}

@Override
public void onDestroy() {
    adHandler.removeMessages(3244);
    super.onDestroy();
}

/**
 * Builds the long HTML definition on a worker thread. The progress bar is shown before the build,
 * and the result is rendered on the UI thread afterwards.
 */
private class WordHtmlTask extends AsyncTask<Word, Void, String> {
    @Override
    protected String doInBackground(Word... words) {
        return buildHtml(words);
    }

    @Override
    protected void onPostExecute(String s) {
        showDefinition(s);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * englishDefinition is a '|'-separated list of segments, each styled by its leading marker:
     * "*" headers, "=" sense lines, "->" cross references and "+" bullet lines. Segments with any
     * other start are dropped. A null word or an empty definition gives an empty div.
     */
    protected String buildHtml(Word... ww) {

        Word cur = ww[0];
        String html = "<div>";

        if (cur == null) {
            Log.d("DetailsFragment", "null word");
            html += "</div>";
            return html;

        }

        String def = cur.englishDefinition;
        String kw = cur.keyWord;
        if (TextUtils.isEmpty(def)) {
            Log.d("DetailsFragment", "null word");
            html += "</div>";
            return html;
        }


        String[] segments;
        String[] allSegments = def.split("\\|");

        // identify type
        String type = "";
        // The first '*' segment longer than one character names the type. For "*->go" the type
        // becomes "see: go".
        for (String i : allSegments) {
            if (i.startsWith("*") && i.length() > 1) {
                type = i.replace("*", "");
                type = type.replace("->", "see: ");
                break;
            }
        }
        // A definition containing '=' is used whole. Otherwise the leading keyword + "#|*|*" is
        // removed, and if a '#' remains, only the text between the first and second '#' is kept.
        // Splitting with -1 keeps empty pieces, so index 1 always exists.
        if (def.contains("=")) {
            segments = def.split("\\|");
        } else {
            String body = def.replace(kw + "#|*|*", "");
            if (body.contains("#")) {
                body = body.split("#", -1)[1];
            }
            segments = body.split("\\|");
        }
        for (String i : segments) {
            if (i.startsWith("*")) {
                // A lone "*" segment adds nothing.
                if (i.length() > 1) {
                    i = i.replace("*", "");

                    // For "*->go now" only the first word after the arrow is linked, giving a link
                    // to "go".
                    if (i.contains("->")) {
                        String[] s1 = i.split("->");
                        String tss = "";
                        if (s1.length > 1) {
                            tss = s1[1].split(" ")[0];
                        }
                        html += "see also: <a href=\"aed://" + tss + '"' + ">" + tss + "</a><br />";
                        continue;
                    } else if (i.startsWith(type)) {

                        // When no type was found, type is empty and every header starts with it.
                        // All remaining headers then take this gray style, including HELP NOTE and
                        // IDIOMS ones.
                        html += "<div style=\"color: #888888 \" >" + "<font face='serif'><small>" + i + "</small></font></div><br/>";
                        continue;
                    } else if (i.startsWith("HELP NOTE")) {
                        html += "<div style=\"background-color: #fdfdac; padding=5px; \" >" + "<i>" + i.replace("HELP NOTE",
                                "&#128161;<b>HELP NOTE:</b>") + "</i></div><br>";
                    } else if (i.startsWith("IDIOMS")) {
                        html += "<div style=\"background-color: #e1ff9a; padding:3px \" >" + "<b>" + i + "</b></div>";
                    } else {
                        html += "<div style=\"background-color: #fbddba; padding:3px \" >"
                                + "<font face='normal'><i><b>" + i + "</b></i></font></div>";
                    }
                }
                continue;
            } else if (i.startsWith("=")) {
                // Order matters: "==" and "=/=" are replaced before the lone '=' so their markers
                // survive. "=big*large*huge" becomes an arrow line "big" followed by the bullets
                // "large" and "huge".
                i = i.replace("==", "[synonym]");
                i = i.replace("=/=", "[opposite]");
                i = i.replace("=", "&#10149;");
                String[] parts = i.split("[*]");
                // Help notes drop the arrow and get the same yellow box as the other help notes.
                if (i.contains("HELP NOTE")) {
                    i = i.replace("&#10149;", "");
                    html += "<div style=\"background-color: #fdfdac; padding=5px; \">" + "<i>" + i
                                .replace("HELP NOTE", "&#128161;<b>HELP NOTE:</b>")
                            + "</i></div><br/>";
                } else {
                    html += "<font color='#0060bb'" + " face='normal'><b><small>";
                    html += parts[0] + "<br/>";
                    html += "</b></font></small><br />";
                    for (int x = 1; x < parts.length; x++) {
                        html += "<i><small><font face='serif'>&#8226;" + parts[x] + "</font></i></small><br />";
                    }
                }
            } else if (i.startsWith("->")) {
                // Everything left after removing every "->" is used as both the link target and
                // the link text.
                String ts = i.replace("->", "");
                html += "see also: <a href=\"aed://" + ts + "\">" + ts + "</a><br />";
            } else if (i.startsWith("+")) {
                if (i.contains("HELP NOTE")) {
                    i = i.replace("+", "");
                    html += "<div style=\"background-color: #fdfdac; padding=5px; \" >" + "<i>" + i.replace("HELP NOTE",
                            "&#128161;<b>HELP NOTE:</b>") + "</i></div><br/>";
                } else {
                    // Every '+' in the segment becomes a bullet, not only the leading one.
                    html += "<i><small><font face='serif'>" + i.replace("+", "&#8226; ") + "</font></i></small><br />";
                }
            }
        }
        html += "</div>";



        return html;
    }

    /**
     * Runs on the UI thread. Both views are null-checked because they come from activity lookups
     * that can return null.
     */
    protected void showDefinition(String s) {

        if (endDetailsView != null) {
            endDetailsView.setText(Html.fromHtml(s));
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
    }
}

/**
 * Implemented by the host activity to learn of favorite toggles. The only call in this class
 * passes 1.
 */
public interface FavoriteListener {
    public void onFavoriteToggled(int position);
}
}
