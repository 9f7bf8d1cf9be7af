/*
 * Launches the package's launcher activity under Robolectric with native graphics, prints the
 * non-empty text of the visible views in its window, and renders the decor view into a PNG. The
 * launch intent from the package manager gives the activity class through activityClass. When the
 * agree system property is true, the same helper turns the intent recorded by the click into a
 * class, so the second screen is built from whatever the policy screen started.
 */
package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would, with Robolectric as its host: the manifest's launcher activity,
 * its visible text printed and the screen saved to target/start-screen.png. With -Dagree=true it
 * then presses 同意 and shows the activity that comes up. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage resolves the manifest's launcher entry; it yields null when
        // there is none, and activityClass then throws.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = activityClass(launch);
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // decor view is laid out and has a real size before the bitmap is made.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== on screen: " + launcher.getName());
        print(root);
        // The bitmap takes the laid-out size of the decor view; ARGB_8888 keeps alpha, so the PNG
        // holds exactly what draw paints.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start-screen.png");
        // Boolean.getBoolean reads a JVM system property and is true only for the text "true" in
        // any case, so -Dagree=true turns this branch on.
        if (Boolean.getBoolean("agree")) {
            System.out.println("== press 同意");
            activity.findViewById(com.fuyazhihun.tp.R.id.btn_agree).performClick();
            // Under Robolectric the click only records the intent; this pops it, and it is null if
            // the click started nothing.
            Intent next = shadowOf(activity).getNextStartedActivity();
            Activity shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
            System.out.println("== policy screen finishing: " + activity.isFinishing());
            // The identity comparison checks that the new activity stored itself as
            // AppActivity.instance during setup.
            System.out.println("== on screen: " + shown.getClass().getName() + " (AppActivity.instance set: "
                    + (AppActivity.instance == shown) + ")");
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named by the intent's explicit component; asSubclass throws
        // ClassCastException if that class is not an Activity.
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the walk stops here instead of
        // descending.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the printed lines follow the
            // layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
