/*
 * Starts the app inside Robolectric with native graphics and reports what it shows. The first
 * toast, checked between idles of the main looper for at most 10 s, is taken as the sign that
 * startup has settled. The test then prints each visible, named, non-empty text by its resource
 * name and renders the decor view into a PNG.
 */
package com.app.lucky3star;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, with Robolectric as its host: launches MainActivity, lets the main looper
 * run until the requests have answered, prints the texts on screen and writes a screenshot.
 * Run it with: mvn -B -ntp test -Dtest=Launch [-Dscreenshot=target/screen.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        long deadline = System.currentTimeMillis() + 10000;
        // idle only runs tasks already queued on the main looper; the sleep gives the request and
        // player threads time to post theirs. After 10 s it stops waiting even if no toast came,
        // and the rest still runs.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last pause and idle pick up answers posted just after the toast.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The size comes from the laid-out decor view; createBitmap throws if the width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The folder must already exist, because FileOutputStream does not create it.
        String path = System.getProperty("screenshot", "target/screen.png");
        FileOutputStream out = new FileOutputStream(path);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + path);
    }

    /**
     * Walks depth first in child order. A view that is not VISIBLE is skipped along with its whole
     * subtree, and buttons print too because they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getId() != View.NO_ID && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
