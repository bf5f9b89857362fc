/*
 * Starts the app as a user would, under Robolectric with native graphics on a 360x640dp xhdpi
 * screen. The server replacement and the step service are set up first. Then the splash screen's
 * consent dialog is agreed to, the MainActivity it starts is built, and each screen's visible text
 * is printed as an indented tree. A PNG of the main screen is attempted last; where drawing fails,
 * it is skipped with a note.
 */
package com.callano.pedometer;

import static com.callano.pedometer.AppTestSupport.follow;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callano.pedometer.activity.MainActivity;
import com.callano.pedometer.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): runs the launcher under Robolectric with the server replacement up,
 * agrees to the consent dialog, lands on MainActivity and prints what the screen shows; also writes
 * target/start/main.png where native graphics can draw.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.startServer();
        // the step service the host would bind for the step screens
        AppTestSupport.stepCounter();
        // setup() runs create, start and resume, which is when the splash screen shows its consent
        // dialog.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("== " + splash.getClass().getSimpleName());
        print(consent.getWindow().getDecorView(), "");
        // click also runs the main looper, so the work that follows the agreement happens before
        // follow starts waiting.
        AppTestSupport.click(consent.findViewById(R.id.dialog_permission_tips_agree));
        // follow fails unless the next started activity is MainActivity.
        Activity main = follow(splash, MainActivity.class).get();
        System.out.println("== " + main.getClass().getSimpleName());
        View root = main.getWindow().getDecorView();
        print(root, "");
        // Native drawing may be unavailable on a host. A RuntimeException or LinkageError only
        // prints "no picture", and the run still passes.
        try {
            // A decor view with zero width or height makes createBitmap throw
            // IllegalArgumentException, which lands in the catch below.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/start/main.png");
            // The path is relative to the working directory, and mkdirs creates target/start when
            // it is absent.
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("picture: " + out.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("no picture: " + e);
        }
    }

    /**
     * Depth-first walk. A view that isn't VISIBLE hides its whole subtree, and each level adds two
     * spaces of indent. Only TextViews (buttons included) with non-empty text are printed.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
