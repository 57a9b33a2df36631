package com.melmebex.taobaoer.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;
import com.jimiws.server.ReplacementServer;
import com.melmebex.taobaoer.ui.activity.MainActivity;
import com.melmebex.taobaoer.ui.activity.SearchsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The coupon part's home list, the main screen's "main" tab. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        MallTestSupport.resetClient();
        server = ReplacementServer.startOn(ReplacementServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void theMainTabListsTheGoodsAndOpensTheSearch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.mainRadiogroup)).check(R.id.main);
        MallTestSupport.settle();
        RecyclerView list = main.findViewById(R.id.mainListView);
        assertEquals(6, list.getAdapter().getItemCount());

        main.findViewById(R.id.search).performClick();
        assertEquals(SearchsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
