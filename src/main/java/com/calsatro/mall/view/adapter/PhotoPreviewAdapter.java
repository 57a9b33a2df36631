/*
 * Pages through local photo files for preview, with one zoomable PhotoView per page loaded through
 * Picasso. A SparseArray owned by the caller is cleared at construction and then mirrors the pages
 * currently attached. instantiateItem stores each page's PhotoView by position and destroyItem
 * removes it, so the caller can reach the live view of a visible page.
 */
package com.calsatro.mall.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.soquick.utils.ActivityUtil;
import cn.soquick.tools.album.view.PhotoView;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.entity.PhotoEntity;

import java.util.ArrayList;

/**
 * 图片预览适配器。 仅仅用于显示
 *
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PhotoEntity> photos;
    private LayoutInflater inflater;
    private SparseArray<PhotoView> pageViews;//页面集合
    private int screenWidth;//当前屏幕宽度
    private int contentHeight; //图片显示区域高度

    /**
     * The context must be an Activity, since it is cast to one to read the status bar height.
     */
    public PhotoPreviewAdapter(Context context, ArrayList<PhotoEntity> photos, SparseArray<PhotoView> pageViews) {
        this.context = context;
        this.pageViews = pageViews;
        this.photos = photos;
        inflater = LayoutInflater.from(context);
        screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;
        //图片容器高度 = 屏幕高度 - 系统状态栏高度 - Header高度
        contentHeight = ActivityUtil.getDisplayMetrics(context).heightPixels
                - ActivityUtil.getStatusBarHeight((Activity) context) - (int) context.getResources().getDimension(R.dimen.height_header1);
        // Clearing drops views left behind by an earlier adapter that shared the same array.
        this.pageViews.clear();
    }

    public int getCount() {
        return photos.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so identity is enough here.
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pageViews.get(position) != null) //从缓存中清除图片视图
        {
            pageViews.remove(position);
        }
    }


    public Object instantiateItem(ViewGroup container, int position) {
        PhotoEntity photoEntity = photos.get(position);

        View convertViw = inflater.inflate(R.layout.adapter_photo_preview, null);
        PhotoView photoView = (PhotoView) convertViw.findViewById(R.id.mPhotoView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) photoView.getLayoutParams();
        photoView.setLayoutParams(params);

        // Entity paths are plain file paths, so the scheme is prefixed for Picasso.
        String path = "file://" + photoEntity.getPhotoPath();
        Picasso.with(context).load(path).into(photoView);
        pageViews.put(position, photoView);
        ((ViewPager) container).addView(convertViw);

        return convertViw;
    }
}
