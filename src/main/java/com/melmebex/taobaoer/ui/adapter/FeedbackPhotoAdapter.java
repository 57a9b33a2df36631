/*
 * Lays out cells for up to MAX_COUNT selected photo paths, plus a trailing add cell while there is
 * still room. updateState derives one of three states from the path count. getItemCount and
 * onBindViewHolder both read that state, so it has to be recomputed whenever photoPaths changes,
 * which the constructor and updateDatas do. Each cell is a bare ImageView created in code.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jimiws.ppx.R;

import java.io.File;
import java.util.ArrayList;

public class FeedbackPhotoAdapter extends RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoViewHolder> {

    /**
     * 默认图片最大数量
     */
    public static final int MAX_COUNT = 3;

    /**
     * 默认状态，还没有加载图片
     */
    private final int STATE_NONE = 1;
    /**
     * 普通状态，可以添加图片
     */
    private final int STATE_ADD = 2;
    /**
     * 满额状态，不能再添加图片
     */
    private final int STATE_FULL = 3;

    private ArrayList<String> photoPaths;
    private Context mContext;
    private int state;
    private LayoutInflater inflater;

    public FeedbackPhotoAdapter(Context context, ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        updateState();
    }

    /**
     * 0 paths give NONE, exactly MAX_COUNT gives FULL, and any other count gives ADD.
     */
    private void updateState() {
        if (photoPaths.size() == 0) {
            state = STATE_NONE;
        } else if (photoPaths.size() == MAX_COUNT) {
            state = STATE_FULL;
        } else {
            state = STATE_ADD;
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The ImageView is the whole item view; PhotoViewHolder casts it back.
        return new PhotoViewHolder(new ImageView(parent.getContext()));
    }

    public void updateDatas(ArrayList<String> photoPaths) {
        this.photoPaths = photoPaths;
        updateState();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        int realPosition = position;
        if (state == STATE_NONE) {
            holder.ivPhoto.setImageResource(R.drawable.select_img);
        } else if (state == STATE_ADD && position == getItemCount() - 1) {
            holder.ivPhoto.setImageResource(R.drawable.select_addimg);
        } else {
            Uri mUri = Uri.fromFile(new File(photoPaths.get(realPosition)));
        }
    }

    @Override
    public int getItemCount() {
        // NONE shows one placeholder cell. FULL shows MAX_COUNT cells with no add cell. ADD shows
        // one cell per path plus the add cell. Example: 2 paths give 3 cells, the third being the
        // add cell.
        return (state == STATE_NONE ? 1 : (state == STATE_FULL ? MAX_COUNT : photoPaths.size() + 1));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView;
        }

    }

}
