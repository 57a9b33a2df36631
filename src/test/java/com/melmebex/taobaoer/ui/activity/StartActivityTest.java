/*
 * Walks the launch flow on the main looper's clock. On a first launch the start screen opens the
 * guide, and the guide's enter button opens the main screen. A later launch goes straight to the
 * main screen, which shows the mall fragment with its radio button checked. The second launch
 * depends on state left by the first run through the guide, so both launches stay in one test and
 * in this order.
 */
package com.melmebex.taobaoer.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.calsatro.mall.view.fragment.MallIndexFragment;
import com.jimiws.push.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startReachesMainActivityOnItsMallTab() throws InterruptedException {
        // The permissions are granted before setup() so the start screen's checks find them
        // already held when onCreate runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A first launch goes through the guide, whose enter button opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent guide = shadowOf(start).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.tvEnter).performClick();
        // The click is handled synchronously, so the main screen's intent is already queued.
        Intent main = shadowOf(guideActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The next launch goes straight to the main screen.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Running pending main-thread work lets the fragment transaction finish before the
        // fragment is looked up by its "mall" tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mall = mainActivity.getSupportFragmentManager().findFragmentByTag("mall");
        assertTrue(mall instanceof MallIndexFragment);
        assertTrue(mall.isVisible());
        assertEquals(R.id.mall, ((RadioGroup) mainActivity.findViewById(R.id.mainRadiogroup)).getCheckedRadioButtonId());
        // Called after all checks so the mall side's pending work is drained before the test ends.
        com.calsatro.mall.MallTestSupport.quiesce();
    }
}
