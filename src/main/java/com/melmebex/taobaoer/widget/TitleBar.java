/*
 * Builds its children in code inside a FrameLayout: a left group with an icon and text, a centred
 * single-line title, and a right group that addAction fills. Because the three are stacked in a
 * FrameLayout, the title is centred on the whole bar, not between the side groups. Setters change
 * these views directly, and fields keep the values the getters return. A custom title sits in the
 * same centre slot and hides the text title while present. resetBar undoes the side buttons and
 * the custom title, but leaves the title text, colours, immersive padding and centre width as they
 * are.
 */
package com.melmebex.taobaoer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of a screen: a back button with its text on the left, the title in the middle and
 * actions on the right.
 */
public class TitleBar extends FrameLayout {

    /** A button on the right of the bar: a text, or an image when getDrawable is not 0. */
    public interface Action {
        String getText();

        /**
         * 0 means there is no image, and the button shows getText instead.
         */
        int getDrawable();

        void performAction(View view);
    }

    /**
     * These views are created once in the constructor and never replaced.
     */
    private final LinearLayout leftLayout;
    private final ImageView leftImage;
    private final TextView leftTextView;
    private final TextView titleView;
    private final LinearLayout rightLayout;
    private View customTitle;
    private boolean immersive;
    private boolean centerFull;
    /**
     * Read only when addAction creates a text button, so changing it later does not recolour
     * buttons already added.
     */
    private int actionTextColor = Color.WHITE;
    private int leftImageResource;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = dp(10);

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.setPadding(padding, 0, padding, 0);
        leftImage = new ImageView(context);
        leftTextView = new TextView(context);
        leftTextView.setTextColor(Color.WHITE);
        leftLayout.addView(leftImage);
        leftLayout.addView(leftTextView);
        // The full height makes the whole height of the left group respond to clicks.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        rightLayout.setPadding(padding, 0, padding, 0);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: at density 3, dp(10) gives 30 + 0.5, truncated to 30.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public int getTitleColor() {
        return titleView.getCurrentTextColor();
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public View getCustomTitle() {
        return customTitle;
    }

    /** A view in place of the title text; null shows the text again. */
    public void setCustomTitle(View view) {
        // The old custom view is removed first, so at most one custom title is attached at a time.
        if (customTitle != null) {
            removeView(customTitle);
        }
        customTitle = view;
        titleView.setVisibility(view == null ? VISIBLE : GONE);
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public boolean isImmersive() {
        return immersive;
    }

    /** An immersive bar leaves room for the status bar above it. */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        // The 24 dp top padding sets the other sides to 0. At density 2 it is 48 px.
        setPadding(0, immersive ? dp(24) : 0, 0, 0);
    }

    public boolean getCenterFull() {
        return centerFull;
    }

    /** A full centre lets the title run under the side buttons. */
    public void setCenterFull(boolean centerFull) {
        this.centerFull = centerFull;
        // The cast holds because the constructor added the title with FrameLayout.LayoutParams.
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        params.width = centerFull ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        titleView.setLayoutParams(params);
    }

    public int getActionTextColor() {
        return actionTextColor;
    }

    public void setActionTextColor(int color) {
        actionTextColor = color;
    }

    public int getLeftImageResource() {
        return leftImageResource;
    }

    public void setLeftImageResource(int resId) {
        leftImageResource = resId;
        leftImage.setImageResource(resId);
        // 0 hides the icon, so the left group shrinks to the width of its text.
        leftImage.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public CharSequence getLeftText() {
        return leftTextView.getText();
    }

    public void setLeftText(CharSequence text) {
        leftTextView.setText(text);
    }

    public void setLeftClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    /** Adds a button on the right and returns its view: a TextView, or an ImageView for an image. */
    public View addAction(final Action action) {
        View view;
        // A non-zero drawable wins even when text is also given.
        if (action.getDrawable() != 0) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(action.getDrawable());
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setText(action.getText());
            text.setTextColor(actionTextColor);
            text.setGravity(Gravity.CENTER);
            view = text;
        }
        view.setPadding(dp(6), 0, dp(6), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action receives the button's own view, for example to anchor a popup to it.
                action.performAction(v);
            }
        });
        // The buttons are added left to right in call order, each filling the bar's height.
        rightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The view is returned so that the caller can later hide or change that button.
        return view;
    }

    /** Back to a plain bar: no actions, no left button, no custom title. */
    public void resetBar() {
        // Clears every action button, whatever added it.
        rightLayout.removeAllViews();
        setLeftImageResource(0);
        setLeftText("");
        setLeftClickListener(null);
        // Brings the text title back into view.
        setCustomTitle(null);
    }
}
