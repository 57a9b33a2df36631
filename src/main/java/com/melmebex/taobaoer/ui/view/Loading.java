/*
 * Adds and removes full-size overlay views inside a parent layout: a loading view with a running
 * frame animation, and an empty-result view that can be tapped to retry. Each overlay gets a fixed
 * id and is found again by that id. Repeated start or LoadNone calls therefore add at most one
 * copy, and finish or removeNoneIfNeed remove it by the same id. The layout params used assume a
 * RelativeLayout parent.
 */
package com.melmebex.taobaoer.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jimiws.ppx.R;

public class Loading {
    public static void start(Context ctx, ViewGroup parent) {
        if (parent != null) {
            View lv = parent.findViewById(R.id.loading);
            // A loading view already found under this parent means start was called before, so
            // nothing is added or restarted.
            if (lv == null) {
                lv = View.inflate(ctx, R.layout.loading, null);
                lv.setId(R.id.loading);
                parent.addView(lv, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                ImageView im = (ImageView) lv.findViewById(R.id.loadingbar);
                // The loadingbar image is cast to an AnimationDrawable, which shows only its first
                // frame until start is called.
                AnimationDrawable background = (AnimationDrawable) im.getDrawable();
                background.start();
            }
        }
    }

    // 结束loading
    public static void finish(ViewGroup parent){
        if (parent != null) {
            View lv = parent.findViewById(R.id.loading);
            if (lv != null) {
                parent.removeView(lv);
            }
        }
    }

    /**
     * A null listener still adds the view, but taps then do nothing and the view stays until
     * removeNoneIfNeed.
     */
    public static void LoadNone(Context ctx, final ViewGroup parent, final View.OnClickListener listener){
        if (parent != null) {
            View vn = parent.findViewById(R.id.loading_none);
            if (vn == null) {
                vn = View.inflate(ctx, R.layout.load_none, null);
                vn.setId(R.id.loading_none);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);

                parent.addView(vn, lp);

                // Final copy, because vn is reassigned above and the anonymous listener can only
                // capture a final variable.
                final View noneView = vn;
                vn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The view is removed before the callback, so the callback can call
                            // start or LoadNone again without finding the old view.
                            parent.removeView(noneView);
                            listener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    public static void removeNoneIfNeed(final ViewGroup parent ) {
        // The parent is dereferenced without a null check, so unlike the other methods it must not
        // be null.
        View vn = parent.findViewById(R.id.loading_none);
        if (vn != null) {
            parent.removeView(vn);
        }
    }
}
