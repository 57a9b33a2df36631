/*
 * Walks from the main screen's user tab to the fans list and reminds the one fan through a chat.
 * It then reopens the list with the same intent to check that a reminder was used and the fan
 * marked, and drags the list past its end to load an empty next page. RecyclerView rows exist only
 * after a layout pass, so MallTestSupport.layOut runs before rows are read.
 */
package com.melmebex.taobaoer.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsatro.mall.MallTestSupport;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FansListActivityTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void aFanIsRemindedInAChat() throws Exception {
        // Checking the user radio button switches the main screen to the user page that holds the
        // fans entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.mainRadiogroup)).check(R.id.user);
        MallTestSupport.settle();
        main.findViewById(R.id.mTvMyFans).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Built from the intent the main screen started, so the list gets the extras it is given
        // in the app.
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        MallTestSupport.settle();
        // Three reminders are left before any is used.
        assertEquals("剩余次数：3", ((TextView) fans.findViewById(R.id.mTvInviteNum)).getText().toString());
        RecyclerView list = fans.findViewById(R.id.mRecyclerView);
        MallTestSupport.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        // Reminding the only fan decrements the count and starts a chat with that fan.
        list.getChildAt(0).findViewById(R.id.mBtnInvite).performClick();
        MallTestSupport.settle();

        // The chat with the fan opens.
        Intent chat = shadowOf(fans).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the fan's user id from the server's fan list.
        assertEquals("user2", chat.getStringExtra("userId"));

        // Back in the list: one reminder used, the fan marked.
        FansListActivity again = Robolectric.buildActivity(FansListActivity.class, intent).setup().get();
        MallTestSupport.settle();
        assertEquals("剩余次数：2", ((TextView) again.findViewById(R.id.mTvInviteNum)).getText().toString());
        RecyclerView list2 = again.findViewById(R.id.mRecyclerView);
        MallTestSupport.layOut(list2);
        assertEquals("已邀请", ((Button) list2.getChildAt(0).findViewById(R.id.mBtnInvite)).getText().toString());

        // Drawn up past its end, the list asks for its next page, which is empty.
        MallTestSupport.drag(list2, 900, 300);
        MallTestSupport.settle();
        assertEquals("没有更多数据了!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The empty page adds nothing, so the single fan stays.
        assertEquals(1, list2.getAdapter().getItemCount());
    }
}
