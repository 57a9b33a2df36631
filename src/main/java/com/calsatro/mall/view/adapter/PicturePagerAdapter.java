/*
 * Pages through images given as URL strings, loading each into a PhotoView with Picasso. Like the
 * preview adapter, it keeps a SparseArray of attached pages owned by the caller. Here the array
 * holds the page root views; it is cleared at construction, filled in instantiateItem and emptied
 * in destroyItem.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soquick.tools.album.view.PhotoView;

import com.jimiws.push.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览适配器
 *
 */

public class PicturePagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> urls;
    private LayoutInflater inflater;
    private SparseArray<View> pageViews;

    public PicturePagerAdapter(Context context, ArrayList<String> urls, SparseArray<View> pageViews) {
        this.context = context;
        this.pageViews = pageViews;
        this.urls = urls;
        inflater = LayoutInflater.from(context);
        this.pageViews.clear();
    }

    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        if (pageViews.get(position) != null) //从缓存中清除图片视图
        {
            pageViews.remove(position);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertViw = inflater.inflate(R.layout.adapter_picture_pager, null);
        PhotoView photoView = (PhotoView) convertViw.findViewById(R.id.mImageView);

        // Each string goes to Picasso as is, so entries must already carry their scheme.
        Picasso.with(context).load(urls.get(position)).into(photoView);
        pageViews.put(position, convertViw);

        // The view added and returned is the one just cached, and isViewFromObject compares
        // against it by identity.
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }
}
