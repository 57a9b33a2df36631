/*
 * Shows full-screen pages over photo entities passed in from PhotoLoaderActivity, starting at the
 * "position" extra. A checkbox adds the current page's path to checkedPaths or removes it. The
 * back button returns that list with RESULT_OK, and the activity registers with the application's
 * activity list and removes itself when closed. currentPosition is shared between the page
 * listener, which updates it, and the checkbox handler, which acts on it.
 */
package com.calsatro.mall.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import cn.soquick.tools.album.view.PhotoView;
import cn.soquick.tools.album.view.PhotoViewMode;
import cn.soquick.util.ActivityUtil;

import com.jimiws.push.R;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.view.adapter.PhotoPreviewAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {

    private Context context = this;
    private ViewPager imagePager;    //图片ViewPager
    private ArrayList<PhotoEntity> photoEntities = new ArrayList<>();    //数据
    /**
     * Filled by PhotoPreviewAdapter by position, and read here to reset the zoom of neighbouring
     * pages.
     */
    private SparseArray<PhotoView> photoViews = new SparseArray<>();    //界面缓存
    private FrameLayout backLayout;    //返回按钮
    private ArrayList<String> checkedPaths = new ArrayList<>();
    private CheckBox checkBox;
    /**
     * Index into photoEntities of the page on screen; the checkbox always acts on this entry.
     */
    private int currentPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo_preview);
        TaobaoerApplication.Companion.getInstance().addActivity(this);
        // The caller has already turned its grid position into a list index.
        currentPosition = getIntent().getIntExtra("position", 0);

        photoEntities = (ArrayList<PhotoEntity>) getIntent().getSerializableExtra("photos");
        Serializable serializable = getIntent().getSerializableExtra("checked");
        // When no "checked" extra is sent, the list stays empty.
        if (serializable != null) {
            checkedPaths = (ArrayList<String>) serializable;
        }
        initPager(currentPosition);
    }

    private void initPager(int currentPosition) {
        backLayout = (FrameLayout) findViewById(R.id.mBackLayout);
        checkBox = (CheckBox) findViewById(R.id.mCheckBox);
        // Set by hand because setCurrentItem runs before the page listener is attached, so
        // onPageSelected does not fire for the first page.
        PhotoEntity entity = photoEntities.get(currentPosition);
        if (entity != null) {
            if (checkedPaths.contains(entity.getPhotoPath())) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
        imagePager = (ViewPager) findViewById(R.id.mImageViewPager);
        PhotoPreviewAdapter pagerAdapter = new PhotoPreviewAdapter(context, photoEntities, photoViews);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setCurrentItem(currentPosition);
        imagePager.setOnPageChangeListener(new PreviewPageChangeListener());
        backLayout.setOnClickListener(new PreviewClickListener());
        checkBox.setOnClickListener(new PreviewClickListener());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back closes without setResult, so PhotoLoaderActivity sees a cancel and keeps
        // its old selection; only the back layout returns checkedPaths.
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            LogUtil.log("TAG", "关闭Activity-->" + this.getClass().getName());
            TaobaoerApplication.Companion.getInstance().removeActivity(this.getClass().getName());
            finish();
        }
        return flag;
    }


    private class PreviewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mBackLayout:    //回退
                    Intent intent = new Intent(context, PhotoLoaderActivity.class);
                    intent.putExtra("checked", checkedPaths);
                    // PhotoLoaderActivity's REQUEST_PREVIEW branch applies this list to its
                    // adapter and entities.
                    setResult(RESULT_OK, intent);
                    TaobaoerApplication.Companion.getInstance().removeActivity(PhotoPreviewActivity.this.getClass().getName());
                    finish();
                    break;
                case R.id.mCheckBox:
                    // isChecked already reflects the toggle caused by this click.
                    boolean flag = checkBox.isChecked();
                    PhotoEntity entity = photoEntities.get(currentPosition);
                    if (flag) {
                        entity.setCheck(true);
                        checkedPaths.add(entity.getPhotoPath());
                    } else {
                        entity.setCheck(false);
                        checkedPaths.remove(entity.getPhotoPath());
                    }
                    break;
            }
        }
    }

    private class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Runs when a page has settled. Its neighbours are reset to NORMAL mode so that any
            // zoom left on them is gone when the user swipes back.
            if (positionOffset == 0.0f && positionOffset == 0.0f) {
                if (position != 0 && photoViews.get(position - 1) != null) {
                    photoViews.get(position - 1).setMode(PhotoViewMode.NORMAL, 0.0f, 0.0f);
                }
                if (position != photoEntities.size() - 1 && photoViews.get(position + 1) != null) {
                    photoViews.get(position + 1).setMode(PhotoViewMode.NORMAL, 0.0f, 0.0f);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The checkbox is updated only when checkedPaths is non-empty; with an empty list it
            // keeps whatever state it had.
            if (checkedPaths != null && checkedPaths.size() > 0) {
                PhotoEntity entity = photoEntities.get(position);
                if (entity != null) {
                    if (checkedPaths.contains(entity.getPhotoPath())) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }
                }
            }
        }

    }
}
