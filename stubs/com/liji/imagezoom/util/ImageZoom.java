// Stand-in for an outside library (an image zoom viewer): a full-screen dialog showing the tapped
// image; a tap moves on to the next of the list, the back key closes it.
package com.liji.imagezoom.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageZoom {
    public static void show(Context context, String url, List<String> urls) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int[] index = {urls == null ? -1 : urls.indexOf(url)};
        Glide.with(context).load(url).into(image);
        image.setOnClickListener(v -> {
            if (urls == null || urls.isEmpty()) return;
            index[0] = (index[0] + 1) % urls.size();
            Glide.with(context).load(urls.get(index[0])).into(image);
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
