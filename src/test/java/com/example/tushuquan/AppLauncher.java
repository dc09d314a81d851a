/*
 * Drives the app inside Robolectric from InitActivity, sending its HTTP through a local proxy
 * port. It repeatedly idles the main looper and follows each activity the current one starts,
 * until no new screen appears for 5 seconds or 60 seconds pass. It then prints the visible texts
 * of the last screen and any showing dialog, and draws both into one PNG.
 */
package com.example.tushuquan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.tushuquan.activity.InitActivity;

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
 * Starts the app from its launcher activity against the server on 127.0.0.1:PORT,
 * follows the started screens until none starts for a few seconds, prints the visible
 * texts of the screen reached and writes its screenshot to target/screen.png.
 * Run: mvn test -Dtest=AppLauncher -Dport=8080
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String port = System.getProperty("port", "8080");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);

        Activity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        // This quiet window is reset to 5 seconds each time a new screen starts.
        long quietUntil = System.currentTimeMillis() + 5000;
        // A hard 60-second cap, so a chain of screens that never settles still ends the loop.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < quietUntil && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the current activity is asked for started intents. An intent with no component,
            // such as an implicit one, is skipped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The intent is passed on so the next screen receives its extras.
                activity = Robolectric.buildActivity(type, next).setup().get();
                quietUntil = System.currentTimeMillis() + 5000;
            }
            // The sleep gives background threads, such as network calls, time to post their
            // results.
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the most recent dialog is used, and only while it is showing.
        View dialogDecor = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogDecor != null) {
            System.out.println("Dialog:");
            printTexts(dialogDecor);
        }

        // The decor size comes from the qualifier: 360×640 dp at xhdpi gives 720×1280 px.
        // createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialogDecor != null) {
            // Darkens the screen underneath, the way a dialog dims it.
            canvas.drawColor(0x99000000);
            // Centres the dialog. For example, a 600 px wide dialog on a 720 px wide screen is
            // shifted right by 60 px.
            canvas.translate((decor.getWidth() - dialogDecor.getWidth()) / 2f,
                    (decor.getHeight() - dialogDecor.getHeight()) / 2f);
            dialogDecor.draw(canvas);
        }
        // The path is relative to the working directory, and opening it throws if target does not
        // exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown skips views that are hidden themselves or sit under a hidden parent.
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println("  " + text);
            }
        }
        // Children are visited depth first, in child order, so texts print roughly from top to
        // bottom.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
