/*
 * Shows image URLs from the "image_urls" extra in a full-screen pager, starting at the "position"
 * extra. PicturePagerAdapter fills pageViews with each page's view. Once a swipe settles, the
 * PhotoView on each cached neighbouring page is reset to NORMAL mode. The back layout and the back
 * key both remove the activity from the application's list and finish it.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.soquick.tools.album.view.PhotoView;
import cn.soquick.tools.album.view.PhotoViewMode;

import com.jimiws.push.R;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.adapter.PicturePagerAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;

import java.util.ArrayList;

public class PhotosActivity extends Activity {

    private Context context = this;
    private ViewPager imagePager;    //图片ViewPager
    private ArrayList<String> imageUrls = new ArrayList<String>();    //数据
    /**
     * Keyed by page position and filled by PicturePagerAdapter; each stored view holds a PhotoView
     * under R.id.mImageView.
     */
    private SparseArray<View> pageViews = new SparseArray<View>();//界面缓存
    private FrameLayout backLayout;//返回按钮

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        // With no "position" extra, the pager opens at page 0.
        int currentPosition = getIntent().getIntExtra("position", 0);
        imageUrls = (ArrayList<String>) getIntent().getSerializableExtra("image_urls");
        initPager(currentPosition);
    }

    private void initPager(int currentPosition) {
        imagePager = (ViewPager) findViewById(R.id.mImageViewPager);
        backLayout = (FrameLayout) findViewById(R.id.mBackLayout);
        backLayout.setOnClickListener(new PhotosClickListener());
        PicturePagerAdapter pagerAdapter = new PicturePagerAdapter(context, imageUrls, pageViews);
        imagePager.setAdapter(pagerAdapter);
        // setCurrentItem runs before the listener is attached, so no page callback fires for the
        // starting page.
        imagePager.setCurrentItem(currentPosition);
        imagePager.setOnPageChangeListener(new PhotosPageChangeListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the back key is consumed; other keys return false and are left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
            TaobaoerApplication.Companion.getInstance().removeActivity(this.getClass().getName());
            finish();
        }
        return flag;
    }

    class PhotosClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mBackLayout:
                    // Removes the activity from the application's list before finishing, as the
                    // back key does.
                    TaobaoerApplication.Companion.getInstance().removeActivity(PhotosActivity.this.getClass().getName());
                    finish();
                    break;
            }
        }
    }

    private class PhotosPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Example: settling on page 2 resets pages 1 and 3 if they are cached. Page 0 has no
            // previous page, and the last page has no next one, so those checks are skipped.
            if (positionOffset == 0.0f && positionOffset == 0.0f) {
                if (position != 0 && pageViews.get(position - 1) != null) {
                    PhotoView photoView = (PhotoView) pageViews.get(position - 1).findViewById(R.id.mImageView);
                    photoView.setMode(PhotoViewMode.NORMAL, 0.0f, 0.0f);
                }
                if (position != imageUrls.size() - 1 && pageViews.get(position + 1) != null) {
                    PhotoView photoView = (PhotoView) pageViews.get(position + 1).findViewById(R.id.mImageView);
                    photoView.setMode(PhotoViewMode.NORMAL, 0.0f, 0.0f);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {

        }
    }
}
