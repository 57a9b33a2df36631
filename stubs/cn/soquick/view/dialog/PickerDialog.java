// Stand-in for the cn.soquick library's picker: a sheet below a top margin with a header (a back
// button and a title) over a list whose adapter the owner sets.
package cn.soquick.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PickerDialog extends LoadingDialogHolder {
    private final Button backButton;
    private final TextView headerView;
    private final ListView listView;
    private int topMargin;

    public PickerDialog(Context context) {
        this(context, new LinearLayout(context));
    }

    private PickerDialog(Context context, LinearLayout layout) {
        super(context, layout);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText("返回");
        // the id that its owners' click handlers name
        backButton.setId(com.jimiws.push.R.id.mButton);
        header.addView(backButton);
        headerView = new TextView(context);
        headerView.setTextColor(Color.BLACK);
        headerView.setGravity(Gravity.CENTER);
        header.addView(headerView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(header);
        listView = new ListView(context);
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** The distance, in pixels, between the screen's top and the sheet. */
    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setHeaderText(String text) {
        headerView.setText(text);
    }

    /** The same as setHeaderText. */
    public void setTitleText(String text) {
        setHeaderText(text);
    }

    /** The least height, in pixels, of each row of the list. */
    public void setItemHeight(final int itemHeight) {
        listView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                child.setMinimumHeight(itemHeight);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public Button getBackButton() {
        return backButton;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            int height = getContext().getResources().getDisplayMetrics().heightPixels - topMargin;
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
        }
        super.show();
    }
}
