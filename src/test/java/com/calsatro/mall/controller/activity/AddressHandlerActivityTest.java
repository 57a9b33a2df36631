/*
 * Runs one address through its whole life against the replacement server, with the data file's
 * user logged in. The new-address form is checked, filled, given an area from the picker and
 * saved. The manager's edit button then reopens it, the street is changed and the default tick is
 * cleared. Finally the manager's delete button removes it. The steps share the server's state, so
 * each one depends on the one before. Every check reads the address list straight from the server
 * rather than trusting the screen.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calsatro.mall.MallTestSupport;
import com.jimiws.push.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.calsatro.mall.MallTestSupport.mall;
import static com.calsatro.mall.MallTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressHandlerActivityTest {
    /**
     * Starts a fresh server with the user logged in before the test and stops it afterwards.
     */
    @Rule
    public final ExternalResource server = MallTestSupport.server(true);

    @Test
    public void addressIsCheckedAddedEditedAndDeleted() throws Exception {
        // The "handler" extra set to "add" opens the form for a new address rather than an
        // existing one.
        AddressHandlerActivity form = Robolectric.buildActivity(AddressHandlerActivity.class,
                new Intent().putExtra("handler", "add")).setup().get();
        // Saving the empty form fails the first check, on the consignee's name.
        form.findViewById(R.id.mBtnSave).performClick();
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.mEditName)).setText("张三");
        ((EditText) form.findViewById(R.id.mEditMobile)).setText("13912345678");
        form.findViewById(R.id.mTvArea).performClick();
        // Waiting lets the picker's area data come back before pickFirstArea looks for its list.
        settle();
        MallTestSupport.pickFirstArea();
        // The expected text is the first province, city and district in the server's data, joined
        // by spaces.
        assertEquals("广东 深圳市 南山区", ((EditText) form.findViewById(R.id.mTvArea)).getText().toString());
        ((EditText) form.findViewById(R.id.mEditDetailAddress)).setText("科技园一路1号");
        form.findViewById(R.id.mBtnSave).performClick();
        // Waiting lets the save request reach the server before the list is read back.
        settle();
        String list = mall("member_address/address_list", "");
        assertTrue(list, list.contains("科技园一路1号") && list.contains("\"area_id\":\"3058\""));

        // The manager lists it; its edit button opens the form on it, and a changed street is saved.
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        settle();
        ListView rows = manager.findViewById(R.id.mLvAddressManager);
        // getView builds row 0 directly, with no layout pass. This row is kept and its delete
        // button is pressed at the end.
        View row = rows.getAdapter().getView(0, null, rows);
        row.findViewById(R.id.mBtnEdit).performClick();
        // The edit button starts the form; its intent is captured and used to build the edit
        // screen.
        Intent edit = shadowOf(manager).getNextStartedActivity();
        AddressHandlerActivity editForm = Robolectric.buildActivity(AddressHandlerActivity.class, edit).setup().get();
        assertEquals("张三", ((EditText) editForm.findViewById(R.id.mEditName)).getText().toString());
        ((EditText) editForm.findViewById(R.id.mEditDetailAddress)).setText("科技园二路2号");
        // the first address was made the default; unticked, it is saved as an ordinary one
        CheckBox isDefault = editForm.findViewById(R.id.mCheckBox);
        // The only address was stored as the default, so the box starts ticked.
        assertTrue(isDefault.isChecked());
        isDefault.setChecked(false);
        editForm.findViewById(R.id.mBtnSave).performClick();
        settle();
        list = mall("member_address/address_list", "");
        // The edit replaced the street in place rather than adding a second address, and the
        // address is now stored as non-default.
        assertTrue(list, list.contains("科技园二路2号") && !list.contains("科技园一路1号") && list.contains("\"is_default\":\"0\""));
        // A new manager and form reread the server, which shows that the cleared tick was saved.
        manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        settle();
        rows = manager.findViewById(R.id.mLvAddressManager);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.mBtnEdit).performClick();
        editForm = Robolectric.buildActivity(AddressHandlerActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        assertFalse(((CheckBox) editForm.findViewById(R.id.mCheckBox)).isChecked());

        // Its delete button asks first, then removes it.
        row.findViewById(R.id.mBtnDel).performClick();
        // In the confirmation dialog, mTvLook is the button that confirms the deletion.
        ShadowDialog.getLatestDialog().findViewById(R.id.mTvLook).performClick();
        settle();
        // After deletion the server's address list is empty.
        assertTrue(mall("member_address/address_list", "").contains("\"address_list\":[]"));
    }
}
