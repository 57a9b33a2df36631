// A small working replacement of the cn.soquick album's menu: take a photo, or pick from the album.
package cn.soquick.tools.album.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class AlbumMenuWindow {
    /** The menu's choices, as the web page's file picker takes them. */
    public interface ClickListener {
        default void onCameraClick() {
        }

        void onAlbumClick();

        void onCancelClick();
    }

    /** The album choice, and the menu let go. */
    public interface OnMenuListener {
        void onSelected();

        void onRelease();
    }

    public interface OnMenuClickListener {
        void onCameraSelected();

        void onAlbumSelected();
    }

    /** The camera writes its photo here; request code 1000 reports it. */
    public static final int REQUEST_CAMERA = 1000;

    private final Context context;
    private final File file;
    private OnMenuClickListener listener;
    private ClickListener clickListener;
    private OnMenuListener menuListener;
    private android.content.DialogInterface.OnDismissListener dismissListener;
    private android.content.DialogInterface.OnCancelListener cancelListener;
    private boolean cancelled;

    public AlbumMenuWindow(Context context) {
        this.context = context;
        this.file = new File(context.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public File getPhotoFile() {
        return file;
    }

    public void setClickListener(ClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnDismissListener(android.content.DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setOnCancelListener(android.content.DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /** True once the menu's outcome was handed on: a choice made or its cancel reported. */
    public boolean isCancelled() {
        return cancelled;
    }

    /** The file that the camera wrote. */
    public File getFile() {
        return file;
    }

    public void show() {
        cancelled = false;
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    cancelled = true;
                    if (which == 0) {
                        if (context instanceof Activity) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                            ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
                        }
                        if (listener != null) listener.onCameraSelected();
                        if (clickListener != null) clickListener.onCameraClick();
                    } else {
                        if (listener != null) listener.onAlbumSelected();
                        if (clickListener != null) clickListener.onAlbumClick();
                        if (menuListener != null) menuListener.onSelected();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (clickListener != null) clickListener.onCancelClick();
                    if (cancelListener != null) cancelListener.onCancel(dialog);
                    cancelled = true;
                })
                .setOnDismissListener(dialog -> {
                    if (dismissListener != null) dismissListener.onDismiss(dialog);
                })
                .show();
    }
}
