/*
 * Feeds a ViewPager with square, screen-wide images loaded from a list of URLs, and reports taps
 * to a BannerClickListener by page position. Each position's page is inflated once and kept in
 * viewCache, so instantiateItem re-adds the cached view and destroyItem only detaches it, which
 * means each image is requested once per position. The cache is keyed only by index and is never
 * cleared here, so a page keeps the image it first loaded for that index. When a progress view is
 * supplied, it is hidden shortly after the first image loads.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.tracking.LogUtil;

import java.util.List;

/**
 * 轮播图Adapter--用于商品详情
 */
public class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageUrls;
    private LayoutInflater inflater;
    /**
     * Pages are stored by position and outlive their removal from the pager, so they can be
     * re-attached later.
     */
    private SparseArray<View> viewCache = new SparseArray<View>();
    private BannerClickListener listener;

    // 设备宽度
    private int screenWidth = 0;

    // 进度控件
    private ImageView progressView;


    /**
     * Without a progress view the field stays null, and the first-image callback skips hiding.
     */
    public BannerPagerAdapter(Context context, List<String> imageUrls, BannerClickListener listener) {
        this.context = context;
        this.imageUrls = imageUrls;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        // 获取屏幕尺寸
        screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;
    }

    public BannerPagerAdapter(Context context, List<String> imageUrls, BannerClickListener listener, ImageView progressView) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.progressView = progressView;
        inflater = LayoutInflater.from(context);
        this.listener = listener;

        // 获取屏幕尺寸
        screenWidth = ActivityUtil.getDisplayMetrics(context).widthPixels;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the View itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every notifyDataSetChanged rebuild all pages, and those pages come
        // back from the cache.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        LogUtil.log("TAG", "销毁View");
        LogUtil.log("TAG", "views.size-->" + viewCache.size());

        // The view is only removed from the container and stays in viewCache for reuse.
        container.removeView(viewCache.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LogUtil.log("TAG", "添加view");

        if (viewCache.get(position) == null) {
            View bannerView = inflater.inflate(R.layout.adapter_goods_detail_image, null);
            ImageView goodsImage = (ImageView) bannerView.findViewById(R.id.mGoodsImage);

            // 设置大小
            FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) goodsImage.getLayoutParams();
            // Width and height are both set to the screen width, so each image is a square, for
            // example 1080 by 1080 px on a 1080 px wide screen.
            lp2.width = ActivityUtil.getDisplayMetrics(context).widthPixels;
            lp2.height = ActivityUtil.getDisplayMetrics(context).widthPixels;
            goodsImage.setLayoutParams(lp2);
            goodsImage.setOnClickListener(new BannerItemClickListener(position));

            // The first page is what the user sees first, so its load gets high priority.
            Picasso.Priority priority = position == 0 ? Picasso.Priority.HIGH : Picasso.Priority.NORMAL;
            Picasso.with(context).load(imageUrls.get(position)).priority(priority).into(goodsImage, new Callback() {
                @Override
                public void onSuccess() {
                    // 第一个图片加载成功后,关闭进度框
                    if (position == 0 && progressView != null) {
                        // The progress view is hidden 500 ms after success rather than
                        // immediately.
                        progressView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressView.setVisibility(View.GONE);
                            }
                        }, 500);
                    }
                }

                // A failed load does nothing, so if the first image fails, the progress view stays
                // visible.
                @Override
                public void onError() {

                }
            });

            viewCache.put(position, bannerView);
        }

        // A view that still had a parent would make addView throw IllegalStateException; this
        // relies on destroyItem having detached the cached view first.
        container.addView(viewCache.get(position));
        return viewCache.get(position);
    }



    /***************************************************************************
     *
     *
     *
     *                                  inner Class
     *
     *
     *
     **************************************************************************/
    public interface BannerClickListener {
        /**
         * position is the index into the URL list of the tapped page.
         */
        void onClick(int position);
    }

    /**
     * Item点击监听
     */
    private class BannerItemClickListener implements View.OnClickListener {
        private int position;

        public BannerItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Taps are dropped when no listener was given.
            if (listener != null) {
                listener.onClick(position);
            }
        }
    }

}
