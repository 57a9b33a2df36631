/*
 * Hosts the chat fragment for the "kefu" conversation in a bare FragmentActivity and drives it
 * through its own views. One test sends a text, then copies and deletes it through the long-press
 * menu. Another sends a picked location, shows it on the map and checks that no fix sends nothing.
 * A third adds an evaluation row and clears the chat. Views are reached by child position (part,
 * getChildAt) rather than by id, so changing the order of the fragment's layout breaks these
 * lookups. Clearing the conversation first makes each test start from an empty list, which the
 * row(0) and count checks rely on.
 */
package com.melmebex.taobaoer.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.chatuidemo.ui.ContextMenuActivity;
import com.jimiws.push.R;
import com.melmebex.taobaoer.ui.activity.BaiduMapActivity;
import com.melmebex.taobaoer.widget.chatrow.EvaluationChatRow;
import com.melmebex.taobaoer.widget.chatrow.LocationChatRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer-service chat (held by no screen, so here in a plain one) over the chat service's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomChatFragmentTest {
    /**
     * The activity that receives the fragment's started activities and results.
     */
    private FragmentActivity host;
    private CustomChatFragment chat;
    /**
     * The message list, which is child 1 of the fragment's root view.
     */
    private ListView messages;

    @Before
    public void open() {
        ChatClient.getInstance().chatManager().clearConversation("kefu");
        chat = new CustomChatFragment();
        Bundle arguments = new Bundle();
        arguments.putString("userId", "kefu");
        chat.setArguments(arguments);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView() is ready for part(1) on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        messages = (ListView) part(1);
    }

    private View part(int index) {
        // Returns the child at index of the fragment's root; it throws ClassCastException if the
        // root is not a ViewGroup.
        return ((ViewGroup) chat.getView()).getChildAt(index);
    }

    private View row(int position) {
        // Asks the adapter for the row at position with no view to recycle, so the list does not
        // need to be laid out.
        return messages.getAdapter().getView(position, null, messages);
    }

    /** Picks a place on the map screen that the location item opens and hands its answer back. */
    private void pickLocation(AMapLocation fix) {
        // Sets the fix that the location client reports; null stands for no fix.
        AMapLocationClient.current = fix;
        chat.getView().findViewById(R.id.chat_menu_map).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, pick.intent).setup().get();
        ShadowLooper.idleMainLooper();
        ArrayList<View> send = new ArrayList<>();
        // The send button has no id to look up, so it is found in the title bar by its text.
        map.findViewById(R.id.title_bar).findViewsWithText(send, "发送", View.FIND_VIEWS_WITH_TEXT);
        send.get(0).performClick();
        // Hands the map screen's result code and intent back to the host, as a real return from
        // that screen would.
        shadowOf(host).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    @Test
    public void aSentTextShowsAndItsMenuCopiesAndDeletesIt() {
        // Child 0 of part 2 is the input bar; its child 0 is the text field and child 2 the send
        // button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) part(2)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText("你好");
        bar.getChildAt(2).performClick();
        assertEquals("你好", ((TextView) row(0)).getText().toString());

        row(0).performLongClick();
        ShadowActivity.IntentForResult menu = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ContextMenuActivity.class.getName(), menu.intent.getComponent().getClassName());
        // Result code 1 from the context menu copies the message; code 2, below, deletes it.
        shadowOf(host).receiveResult(menu.intent, 1, null);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(0).performLongClick();
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, 2, null);
        assertEquals(0, messages.getAdapter().getCount());
    }

    @Test
    public void aLocatedPlaceIsSentAndShownOnTheMapWhileNoFixSendsNothing() {
        // The five address parts are joined in order, with no separator, into the address the map
        // screen shows.
        pickLocation(new AMapLocation(23.14, 113.31, "广东省", "广州市", "天河区", "体育西路", "1号"));
        View sent = row(0);
        assertTrue(sent instanceof LocationChatRow);
        sent.performClick();
        Intent shown = shadowOf(host).getNextStartedActivity();
        BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class, shown).setup().get();
        assertEquals("广东省广州市天河区体育西路1号", ((TextView) map.findViewById(R.id.tv_location_address)).getText().toString());

        // With no fix only a toast is shown, and the list keeps its single location row.
        pickLocation(null);
        assertEquals(host.getString(R.string.unable_to_get_loaction), ShadowToast.getTextOfLatestToast());
        assertEquals(1, messages.getAdapter().getCount());
    }

    @Test
    public void theServicesEvaluationShowsInItsRowAndClearingEmptiesTheChat() {
        // Menu item 14 with no view adds a row that the adapter shows as an EvaluationChatRow.
        chat.onExtendMenuItemClick(14, null);
        assertTrue(row(0) instanceof EvaluationChatRow);

        ViewGroup titleBar = (ViewGroup) part(0);
        // Child 2 of the title bar asks to clear the chat; pending transactions and looper work
        // run so the dialog exists before it is read.
        titleBar.getChildAt(2).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(0, messages.getAdapter().getCount());

        // Child 0 of the title bar finishes the host.
        titleBar.getChildAt(0).performClick();
        assertTrue(host.isFinishing());
    }
}
