/*
 * Keeps a context and a text, and share() wraps a plain-text ACTION_SEND intent in a chooser
 * titled "Share" and starts it from that context.
 */
package com.raltetra.frag;

import android.content.Context;
import android.content.Intent;

/**
 * Offers a text to other apps through the system's share chooser.
 */
public class WordSharer {
    private final Context context;
    private final String text;

    public WordSharer(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share"));
    }
}
