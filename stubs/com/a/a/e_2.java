/*
 * Stand-in for the shrunk image loader (com.a.a.e_2). It hands on to Glide 3.7.0: a(Context) and
 * b(Context) are with, a(Integer) and a(Uri) are load, a() is centerCrop, a(int) is placeholder
 * and a(ImageView) is into.
 */
package com.a.a;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class e_2 {
    private final RequestManager manager;
    private DrawableRequestBuilder<?> request;

    private e_2(Context context) {
        manager = Glide.with(context);
    }

    public static e_2 a(Context context) {
        return new e_2(context);
    }

    public static e_2 b(Context context) {
        return new e_2(context);
    }

    public e_2 a(Integer resourceId) {
        request = manager.load(resourceId);
        return this;
    }

    public e_2 a(Uri uri) {
        request = manager.load(uri);
        return this;
    }

    public e_2 a() {
        request = request.centerCrop();
        return this;
    }

    public e_2 a(int placeholderId) {
        request = request.placeholder(placeholderId);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
