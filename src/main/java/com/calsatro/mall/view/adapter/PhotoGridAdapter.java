/*
 * Feeds a grid of selectable photos with a camera tile fixed at position 0, so every photo sits at
 * its list index plus one. getView builds or recycles a cell per view type, loads the thumbnail
 * from the entity's in-memory bitmap or else from its file path through Picasso, and attaches
 * fresh ItemClickListeners. Those listeners send cell clicks to OnPhotoActionListener and checkbox
 * clicks into selectedPaths. The contents of selectedPaths decide each cell's checked state the
 * next time it is bound. Selection is stored by file path, not by position.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.soquick.utils.ActivityUtil;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.tracking.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 图片网格适配器
 *
 */
public class PhotoGridAdapter extends BaseAdapter {

    /**
     * These ids come from getItemViewType, and getViewTypeCount returns 2, so the list recycles
     * camera and photo cells separately and a recycled view has the type of the position it is
     * reused for.
     */
    private static final short TYPE_CAMERA = 0;
    private static final short TYPE_PHOTO = 1;

    private Context context;
    private LinkedList<PhotoEntity> photos;
    private LayoutInflater inflater;
    private int itemSize;
    private OnPhotoActionListener listener;

    /**
     * Holds the paths of the checked photos. getView tests membership with contains, so a path
     * stays checked even if its photo moves in the list.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private boolean showCheckBox = true;

    public PhotoGridAdapter(Context context, LinkedList<PhotoEntity> photos, OnPhotoActionListener listener, boolean showCheckBox) {
        this.context = context;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        int screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;
        int margin = ActivityUtil.dip2px(context, 4.0F);
        // Fits three square cells per row across the screen width less the margin. For example, a
        // 1080-pixel screen and 12 pixels from dip2px give (1080 - 12) / 3 = 356.
        itemSize = (int) ((screenWidth - margin) / 3);
        this.listener = listener;
        this.showCheckBox = showCheckBox;
    }

    public PhotoGridAdapter(Context context, LinkedList<PhotoEntity> photos, OnPhotoActionListener listener) {
        this(context, photos, listener, true);
    }

    public int getCount() {
        // Adds one slot for the camera tile, so an empty photo list still yields a count of 1.
        return 1 + photos.size();
    }

    public Object getItem(int position) {
        // Position 0 is the camera tile and has no entity; passing it would index -1 on the list.
        return photos.get(position - 1);
    }

    public long getItemId(int position) {
        return position;
    }

    public int getItemViewType(int position) {
        return position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A recycled camera cell has no holder, which is fine because holder is only read for
        // photo cells.
        if (convertView != null) {
            if (type == TYPE_PHOTO) {
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            switch (type) {
                case TYPE_CAMERA:
                    convertView = inflater.inflate(R.layout.adapter_camera, null);
                    break;
                case TYPE_PHOTO:
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.adapter_photo, null);
                    holder.thumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.thumbnail.getLayoutParams();
                    params.width = itemSize;
                    params.height = itemSize;
                    holder.thumbnail.setLayoutParams(params);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
                    convertView.setTag(holder);
                    break;
            }
        }

        // The shared id lets ItemClickListener tell a click on the whole cell from a click on the
        // checkbox, whose id is mCheckBox.
        convertView.setId(R.id.convertView);

        if (type == TYPE_PHOTO) {

            PhotoEntity entity = photos.get(position - 1);
            String path = entity.getPhotoPath();
            // Setting the state from selectedPaths replaces whatever check a recycled view still
            // shows from a different photo.
            holder.checkBox.setChecked(selectedPaths.contains(path)); //选中状态

            if(entity.getBitmap() != null)//内存中缓存了这个图片的bitmap
            {
                holder.thumbnail.setImageBitmap(entity.getBitmap());
                LogUtil.log("TAG", "用到内存中的bitmap， 没有加载");
            }
            else
            {
                Picasso.with(context).load("file://" + path).into(holder.thumbnail);
            }

            //绑定点击事件
            holder.checkBox.setOnClickListener(new ItemClickListener(position));

            holder.checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        }

        // Each bind creates a new listener that captures the current position, so a recycled cell
        // reports its new position rather than the one it was created for.
        convertView.setOnClickListener(new ItemClickListener(position));

        return convertView;
    }


    /**
     * 获取单张图片的大小
     */
    public int getItemSize()
    {
        return itemSize;
    }

    /**
     * 添加选中的图片
     */
    public void addSelected(int index) {
        // addSelected and removeSelected take grid positions, so they subtract one for the camera
        // tile. Removal drops the first matching path.
        PhotoEntity photo = photos.get(index - 1);
        String path = photo.getPhotoPath();
        selectedPaths.add(path);
    }

    /**
     * 移除选中的图片
     */
    public void removeSelected(int index) {
        PhotoEntity photo = photos.get(index - 1);
        String path = photo.getPhotoPath();
        selectedPaths.remove(path);
    }

    public ArrayList<String> getSelectedPaths() {
        // Returns the live list, so changes made by the caller alter the checked states shown on
        // the next bind.
        return this.selectedPaths;
    }

    public void setSelectedPaths(ArrayList<String> selectedPaths) {
        // Replaces the list by reference; visible cells show the new state only after they are
        // bound again.
        this.selectedPaths = selectedPaths;
    }

    private static class ViewHolder {
        ImageView thumbnail; //图片
        CheckBox checkBox;//复选框
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id. The cell at position 0 goes to onCameraClick,
            // and other cells go to onPhotoClick with their grid position, which is the photo
            // index plus one.
            switch (v.getId()) {
                case R.id.convertView: //图片
                    if (position == 0) {//相机
                        if (listener != null)
                            listener.onCameraClick();
                    } else {//图片
                        if (listener != null)
                            listener.onPhotoClick(position);
                    }
                    break;
                case R.id.mCheckBox: //复选框
                    // The checkbox has already toggled when onClick runs, so isChecked gives the
                    // new state.
                    if (((CheckBox) v).isChecked()) {//选中图片
                        addSelected(position);
                    } else {//取消选中
                        removeSelected(position);
                    }
                    break;
            }
        }
    }

    /**
     * 相片点击事件监听器
     */
    public interface OnPhotoActionListener {
        void onPhotoClick(int position);

        void onCameraClick();
    }
}
