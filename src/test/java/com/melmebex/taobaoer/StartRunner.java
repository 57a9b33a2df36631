/*
 * Runs the app's launch path under Robolectric outside of mvn test. main starts the replacement
 * server, runs Launch through JUnitCore, prints each failure's trace and exits with 0 or 1. Launch
 * grants three permissions, then follows StartActivity twice, named "first" and "next", through
 * every screen it starts, until MainActivity is reached. Each screen is saved as a PNG in
 * target/screens, numbered by the shared shot counter.
 */
package com.melmebex.taobaoer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jimiws.push.R;
import com.jimiws.server.ReplacementServer;
import com.melmebex.taobaoer.ui.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, under Robolectric: the launcher (StartActivity) twice, a first
 * launch and the next one, following each screen that it starts until MainActivity, and writes a
 * PNG of each screen reached into target/screens, against the replacement server. Not a test: `mvn -B -q test-compile exec:exec@start`.
 */
public class StartRunner {

    public static void main(String[] args) throws Exception {
        // The app's server is the replacement in stubs/, on the port of server_base_url.
        ReplacementServer.startOn(ReplacementServer.DEFAULT_PORT);
        // Robolectric needs its own runner, so the work runs as a JUnit test rather than directly
        // in main.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status lets the exec step fail when the launch did.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        /**
         * Shared by both runs, so file numbers keep increasing. For example, the third screen of
         * the whole session, if reached during the "next" run as MainActivity, becomes
         * 03-next-MainActivity.png.
         */
        private int shot;

        @Test
        public void launch() throws Exception {
            // The user allows what the start asks for.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            run("first");
            // Both runs happen within one test, so the second launch starts from whatever state
            // the first launch left behind.
            run("next");
        }

        private void run(String launch) throws Exception {
            Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
            while (true) {
                screenshot(launch, activity);
                // Screens are matched by simple class name. Reaching MainActivity ends the run
                // after its screenshot.
                if (activity.getClass().getSimpleName().equals("MainActivity")) {
                    return;
                }
                if (activity.getClass().getSimpleName().equals("GuideActivity")) {
                    // The guide moves on from its last page's enter button.
                    ViewPager pager = activity.findViewById(R.id.guidePager);
                    // Jumps to the last page, at index count − 1; the enter button is clicked
                    // there.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    activity.findViewById(R.id.tvEnter).performClick();
                }
                Intent next = null;
                // Advances the main looper 500 ms at a time, for at most 20 rounds, which is 10
                // seconds of looper time. The loop stops as soon as the screen starts another one,
                // which lets timed splash steps complete.
                for (int i = 0; i < 20 && next == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    next = shadowOf(activity).getNextStartedActivity();
                }
                if (next == null) {
                    // A screen that neither is MainActivity nor starts another within the wait
                    // ends the run with its name in the message.
                    throw new IllegalStateException(activity.getClass().getSimpleName() + " started no screen");
                }
                // The next screen is built from the started intent's class name, so it receives
                // that intent's extras.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }

        private void screenshot(String launch, Activity activity) throws Exception {
            // Lets pending UI work run for 200 ms before drawing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            View root = activity.getWindow().getDecorView();
            int width = 1080;
            int height = 1920;
            // The decor view has no real window size here, so it is measured and laid out at
            // exactly 1080 × 1920 before drawing. NATIVE graphics mode makes draw produce real
            // pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            // Names the file as shot number, launch and screen; for example, the first screen of
            // the first launch is 01-first-StartActivity.png.
            File file = new File(dir, String.format("%02d-%s-%s.png", ++shot, launch, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(file.getAbsolutePath());
        }
    }
}
