/*
 * Robolectric tests of MessageFragment and of the chat and contact screens it opens, run against
 * the server rule from MallTestSupport. The first test hosts the fragment in a bare
 * FragmentActivity and sends a message from the chat screen it opens. It then checks that message
 * among the fragment's conversations and checks the team's contact groups. The second test
 * switches the stored token and isLogin flag to act as a guest and then as a logged-in user, and
 * follows the contacts through MainActivity's new intent and a pulled refresh. ChatActivity.sent,
 * PreferenceManager's contact list and the stored preferences outlive a single test, so each test
 * first clears or sets the parts it reads.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calsatro.mall.MallTestSupport;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.utils.PreferenceManager;
import com.jimiws.push.R;
import com.melmebex.taobaoer.bean.UserBean;
import com.melmebex.taobaoer.ui.activity.IMActivity;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat messages (held by no screen, so here in a plain one): its entries, its conversations, the team's contacts. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    /**
     * Asserts that the next started intent targets screen, then builds and settles that screen
     * from the intent so its extras arrive. If nothing was started, the intent is null and
     * getComponent throws before the assertion can fail.
     */
    private static <T extends android.app.Activity> T opened(android.app.Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        MallTestSupport.settle();
        return activity;
    }

    @Test
    public void aNoticeSentShowsAmongTheConversationsAndTheTeamsContactsOpenTheirChats() throws Exception {
        ChatActivity.sent.clear();
        PreferenceManager.getInstance().setContactListData(null);
        // the user as the login stores it: a member of the first level
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "userData",
                "{\"d\":{\"level\":{\"memberLevel\":1,\"levelName\":\"会员\"}}}");
        MessageFragment messages = MessageFragment.Companion.create();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView is already non-null when the
        // clicks below look up its views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, messages).commitNow();
        MallTestSupport.settle();

        messages.getView().findViewById(R.id.mTvRecommender).performClick();
        assertEquals("升级批发商，天天送代理", ShadowToast.getTextOfLatestToast());

        messages.getView().findViewById(R.id.mIvNotification).performClick();
        ChatActivity chat = opened(host, ChatActivity.class);
        LinearLayout screen = (LinearLayout) ((android.view.ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        // The chat views are reached by position: the content's first child, its third child being
        // the send bar, whose first child is the input and second the send button. Reordering the
        // chat layout breaks these casts.
        LinearLayout sendBar = (LinearLayout) screen.getChildAt(2);
        ((EditText) sendBar.getChildAt(0)).setText("你好");
        sendBar.getChildAt(1).performClick();
        messages.refresh();
        ListView conversations = (ListView) ((android.view.ViewGroup) messages.getView().findViewById(R.id.mLayoutFragment)).getChildAt(0);
        // The row reads ppx, a full-width colon, then the text just sent.
        assertEquals("ppx：你好", conversations.getAdapter().getItem(0));
        ((EditText) messages.getView().findViewById(R.id.mEditInput)).setText("没有");
        // The count is read right after setText with no settle, so the filter on mEditInput must
        // apply as the text changes; 没有 matches no conversation.
        assertEquals(0, conversations.getAdapter().getCount());

        // The team: the customer service and the user who joined with the user's code.
        messages.getView().findViewById(R.id.mTvTeam).performClick();
        IMActivity team = opened(host, IMActivity.class);
        ExpandableListView contacts = team.findViewById(R.id.list);
        assertEquals(2, contacts.getExpandableListAdapter().getGroupCount());
        assertEquals("团队", contacts.getExpandableListAdapter().getGroup(1));
        // Opened again, the list kept from the first load lets a contact open its chat.
        IMActivity again = Robolectric.buildActivity(IMActivity.class).setup().get();
        ExpandableListView kept = again.findViewById(R.id.list);
        // getPackedPositionForChild(1, 0) packs the first child of group 1, the team group.
        // getFlatListPosition turns that into the row index that performItemClick takes, counting
        // group headers and visible children.
        kept.performItemClick(null, kept.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals("A1001", shadowOf(again).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void theContactsOfTheUserWhoLogsInAreLoadedAndOpenTheirChats() throws Exception {
        PreferenceManager.getInstance().setContactListData(null);
        // The main screen and the contacts opened as a guest: none.
        String token = SharePrenerceUtil.INSTANCE.getStrData(RuntimeEnvironment.getApplication(), "token");
        // A blank token and isLogin false put the app in the guest state; the token read just
        // before is restored once the guest checks are done.
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "token", "");
        SharePrenerceUtil.INSTANCE.saveBolData(RuntimeEnvironment.getApplication(), "isLogin", false);
        org.robolectric.android.controller.ActivityController<com.melmebex.taobaoer.ui.activity.MainActivity> main =
                Robolectric.buildActivity(com.melmebex.taobaoer.ui.activity.MainActivity.class).setup();
        MallTestSupport.settle();
        IMActivity contacts = Robolectric.buildActivity(IMActivity.class).setup().get();
        ExpandableListView list = contacts.findViewById(R.id.list);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());

        // Logged in, back on the main screen: the user's contacts are loaded.
        SharePrenerceUtil.INSTANCE.saveStrData(RuntimeEnvironment.getApplication(), "token", token);
        SharePrenerceUtil.INSTANCE.saveBolData(RuntimeEnvironment.getApplication(), "isLogin", true);
        // newIntent delivers the intent to the running MainActivity through onNewIntent. With the
        // login restored, the contacts this loads are checked in PreferenceManager rather than on
        // a screen.
        main.newIntent(new Intent(main.get(), com.melmebex.taobaoer.ui.activity.MainActivity.class).putExtra("toIndex", "user"));
        MallTestSupport.settle();
        assertEquals(2, PreferenceManager.getInstance().getContactListData().group.size());

        // The contacts opened before, pulled to refresh: both groups, and a contact opens its chat.
        // (the swipe's spinner runs as a drawn animation before it calls its listener, so its listener is called here)
        java.lang.reflect.Field pulled = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is SwipeRefreshLayout's private field for its refresh listener; if the library
        // named it otherwise, getDeclaredField would throw NoSuchFieldException.
        pulled.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pulled.get(contacts.findViewById(com.hyphenate.easeui.R.id.swipeLayout))).onRefresh();
        MallTestSupport.settle();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        assertEquals("A1001", shadowOf(contacts).getNextStartedActivity().getStringExtra("userId"));
    }
}
