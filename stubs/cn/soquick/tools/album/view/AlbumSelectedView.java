// A small working replacement of the cn.soquick album's picked-pictures row: the pictures picked so
// far and an "add" tile. The add tile reports the view through OnAlbumSelectedCallback, then opens
// the camera (result 1000, onPhotoTaken) or the album (result 1001, addImages); a picture's tap asks
// OnPhotoClickListener for a preview, a long press removes a removable one.
package cn.soquick.tools.album.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import cn.soquick.tools.album.AlbumActivity;
import cn.soquick.tools.album.AlbumImage;

public class AlbumSelectedView extends LinearLayout {
    public interface OnAlbumSelectedCallback {
        void onAlbumSelected(AlbumSelectedView view);
    }

    public interface OnPhotoClickListener {
        void openPhotoPreview(int index);
    }

    private static final int MAX = 3;
    private final List<AlbumImage> images = new ArrayList<>();
    private OnAlbumSelectedCallback selectedCallback;
    private OnPhotoClickListener photoClickListener;
    private AlbumMenuWindow menuWindow;
    private boolean editable = true;

    public AlbumSelectedView(Context context) {
        this(context, null);
    }

    public AlbumSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        refresh();
    }

    public void setOnAlbumSelectedCallback(OnAlbumSelectedCallback callback) {
        selectedCallback = callback;
    }

    public void setOnAlbumViewClickListener(OnPhotoClickListener listener) {
        photoClickListener = listener;
    }

    public List<AlbumImage> getImageList() {
        return images;
    }

    public void setImages(List<AlbumImage> list) {
        images.clear();
        if (list != null) images.addAll(list);
        refresh();
    }

    public void addImages(List<AlbumImage> list) {
        if (list != null) {
            for (AlbumImage image : list) {
                if (images.size() < MAX) images.add(image);
            }
        }
        refresh();
    }

    public void handleAlbumResult(List<AlbumImage> list) {
        addImages(list);
    }

    /** The camera's photo, written to the menu's file, joins the row. */
    public void onPhotoTaken() {
        if (menuWindow != null && menuWindow.getPhotoFile().exists() && images.size() < MAX) {
            images.add(new AlbumImage(menuWindow.getPhotoFile().getPath()));
        }
        refresh();
    }

    public void handleCameraResult() {
        onPhotoTaken();
    }

    /** The row only shows its pictures from now on. */
    public void disableEdit() {
        editable = false;
        for (AlbumImage image : images) {
            image.setRemovable(false);
        }
        refresh();
    }

    private void refresh() {
        removeAllViews();
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            final AlbumImage image = images.get(i);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.LTGRAY);
            Glide.with(getContext()).load(image.getPath()).into(view);
            view.setOnClickListener(v -> {
                if (photoClickListener != null) photoClickListener.openPhotoPreview(index);
            });
            view.setOnLongClickListener(v -> {
                if (!editable || !image.isRemovable()) return false;
                images.remove(image);
                refresh();
                return true;
            });
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 8;
            addView(view, params);
        }
        if (editable && images.size() < MAX) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(28);
            add.setGravity(Gravity.CENTER);
            add.setTextColor(Color.DKGRAY);
            add.setBackgroundColor(Color.LTGRAY);
            add.setOnClickListener(v -> openMenu());
            addView(add, new LayoutParams(size, size));
        }
    }

    private void openMenu() {
        if (selectedCallback != null) selectedCallback.onAlbumSelected(this);
        menuWindow = new AlbumMenuWindow(getContext());
        menuWindow.setOnMenuClickListener(new AlbumMenuWindow.OnMenuClickListener() {
            @Override
            public void onCameraSelected() {
            }

            @Override
            public void onAlbumSelected() {
                if (getContext() instanceof Activity) {
                    Intent intent = new Intent(getContext(), AlbumActivity.class);
                    intent.putExtra("max_number_photo", MAX - images.size());
                    ((Activity) getContext()).startActivityForResult(intent, 1001);
                }
            }
        });
        menuWindow.show();
    }
}
