/*
 * Runs the app under Robolectric as a single test. It prints the action bar title together with
 * the title_tv text, then every row that AppHost.rows reports. Finally it draws the window's decor
 * view into an ARGB bitmap and saves that bitmap as a PNG.
 */
package com.raltetra;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.raltetra.engamharicdictionary.EngAmharic;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import qamus.somali.hindiso.R;

/**
 * The start command (README): Robolectric hosts the app, which starts from its launcher activity.
 * Prints the main screen's title and word rows and saves target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        EngAmharic main = AppHost.start();
        System.out.println("Title: " + main.getActionBar().getTitle() + " | "
                + ((TextView) main.findViewById(R.id.title_tv)).getText());
        for (String row : AppHost.rows(main)) {
            System.out.println(row);
        }
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the try block closes the stream even
        // if compress throws; the PNG format ignores the quality value of 100.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
