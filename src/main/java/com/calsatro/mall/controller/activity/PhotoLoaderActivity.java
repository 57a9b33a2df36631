/*
 * Shows image files from the photo directory in a grid and lets the user take a new photo, crop
 * one, or pick several and return them. In "cut" mode a tap or a new capture goes to the system
 * crop screen, and the cropped bitmap is broadcast as the new header. In other modes a tap opens
 * PhotoPreviewActivity, and its returned checked paths are applied to the adapter and to each
 * entity. The confirm button then returns the selected paths through setResult. onCameraClick must
 * run before the camera result comes back, because it sets cameraFile and pendingValues, which
 * onActivityResult and addCapturedPhoto read and then clear.
 */
package com.calsatro.mall.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import cn.soquick.config.StorageConfig;
import cn.soquick.util.ActivityUtil;
import cn.soquick.util.FileUtils;
import cn.soquick.util.StringHelper;
import cn.soquick.util.ToastUtils;

import com.jimiws.push.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.calsatro.mall.model.entity.PhotoEntity;
import com.calsatro.mall.tracking.LogUtil;
import com.calsatro.mall.util.ImageCompressor;
import com.calsatro.mall.util.comparator.TimestampComparator;
import com.calsatro.mall.view.adapter.PhotoGridAdapter;

import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Set;

@SuppressLint("NewApi")
public class PhotoLoaderActivity extends Activity {
    /**
     * Request codes tell onActivityResult which screen returned; REQUEST_CAPTURE_CROP goes
     * straight on to a REQUEST_CROP launch.
     */
    private final static int REQUEST_CAPTURE = 100;    //拍照
    private final static int REQUEST_CAPTURE_CROP = 101;
    private final static int REQUEST_CROP = 102;    //裁剪
    private final static int REQUEST_PREVIEW = 103;
    private Context context = this;
    private GridView photoGrid;    //相册GridView
    private FrameLayout backLayout;    //返回
    private Button confirmButton;    //确定按钮
    private PhotoGridAdapter photoAdapter;
    /**
     * The same list object is handed to PhotoGridAdapter, so every change here must be followed by
     * notifyDataSetChanged, and the field must not be reassigned.
     */
    private LinkedList<PhotoEntity> photoEntities = new LinkedList<>();
    private CameraPickListener cameraListener;
    /**
     * Set when the camera is launched and read when its result arrives; it is set back to null
     * after each capture result is handled.
     */
    private File cameraFile = null;
    /**
     * MediaStore column values prepared before the camera launch; addCapturedPhoto does nothing
     * while this is null.
     */
    private ContentValues pendingValues;
    /**
     * Action string for the result intent, read from the launching intent's "action" extra.
     */
    private String resultAction = "";
    /**
     * Equal to cutType selects single-photo crop mode; any other value, null included, gives
     * multi-select mode.
     */
    private String type = "";        //类型

    private String cutType = "cut";            //直接裁剪
    private String noCutType = "noCut";        //不直接裁剪

    /**
     * Read from the "maxNumber" extra with a default of 0; with 0, any non-empty selection is over
     * the limit and confirm is refused.
     */
    private int maxNumber = 0;        //最多选中的数量

    /**
     * The handler is created on the thread that builds the activity and runs messages there; case
     * 0 matches the what of a plain new Message().
     */
    private Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Bundle data = msg.getData();
                    if (data != null) {
                        Intent intent = new Intent("com.calsatro.mall.9rx.service.action");
                        // Limits the service intent to this app's own package.
                        intent.setPackage(context.getPackageName());
                        intent.putExtra("CMD", "camera.content.resolver");
                        // Forwards the captured photo's name, path and added time to the service
                        // under CMD "camera.content.resolver".
                        intent.putExtra("values", (ContentValues) data.getParcelable("values"));
                        startService(intent);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityUtil.setFullScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_loader);
        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Plain capture: the new photo is added to the grid, and cameraFile is cleared so a later
        // result cannot reuse it.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {//拍照结束  需要保存图片
            addCapturedPhoto();
            cameraFile = null;            //清空路径
        } else if (requestCode == REQUEST_CAPTURE_CROP && resultCode == RESULT_OK) {
            // cameraFile is still needed by startCrop here, so it is cleared only after the crop
            // is launched.
            addCapturedPhoto();
            startCrop(Uri.fromFile(cameraFile), 150, 150);
            cameraFile = null;
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_OK) {//裁剪结束
            if (data != null) {
                // The crop intent asks for "return-data", so the cropped image comes back as a
                // Bitmap in the "data" extra.
                Bitmap header = data.getParcelableExtra("data");
                if (header != null) {
                    LogUtil.log("TAG", "获取头像不为空");
                    // The header update goes out as a broadcast, and the screen closes only when a
                    // bitmap was actually returned.
                    Intent intent = new Intent("com.calsatro.mall.main");
                    intent.putExtra("CMD", "update.header");
                    intent.putExtra("header", header);
                    context.sendBroadcast(intent);
                    finish();
                } else {
                    LogUtil.log("TAG", "获取头像为空");
                }
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK) {//预览  需要处理选中路径
            if (data != null) {
                // Example: if checked is [a, c] and the grid holds a, b and c, then a and c get
                // check true and b gets false, so the entity flags match the adapter's selection.
                ArrayList<String> checked = (ArrayList<String>) data.getSerializableExtra("checked");
                photoAdapter.setSelectedPaths(checked);
                for (PhotoEntity entity : photoEntities) {
                    if (checked.contains(entity.getPhotoPath())) {
                        entity.setCheck(true);
                    } else {
                        entity.setCheck(false);
                    }
                }
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        // Read before the adapter is built, because type decides which adapter constructor is
        // used.
        type = getIntent().getStringExtra("type");
        backLayout = (FrameLayout) findViewById(R.id.mBackLayout);
        confirmButton = (Button) findViewById(R.id.mButton);
        photoGrid = (GridView) findViewById(R.id.mGridView);
        cameraListener = new CameraPickListener();
        // In crop mode the adapter gets an extra false argument and confirm is hidden, since a tap
        // crops at once instead of adding to a selection.
        if (cutType.equals(type)) {
            photoAdapter = new PhotoGridAdapter(context, photoEntities, cameraListener, false);
            confirmButton.setVisibility(View.GONE);
        } else {
            photoAdapter = new PhotoGridAdapter(context, photoEntities, cameraListener);
            confirmButton.setVisibility(View.VISIBLE);
        }
        photoGrid.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
        // Runs after setAdapter, so its notifyDataSetChanged reaches the grid.
        loadLocalPhotos();

        backLayout.setOnClickListener(new PhotoLoaderClickListener());
        confirmButton.setOnClickListener(new PhotoLoaderClickListener());

        maxNumber = getIntent().getIntExtra("maxNumber", 0);
        resultAction = getIntent().getStringExtra("action");
    }

    /**
     * 加载本地图片
     */
    private void loadLocalPhotos() {
        // The list is replaced only when the filter finds at least one file; otherwise any
        // existing entries stay as they are.
        File photoDir = StorageConfig.photoDir;
        if (photoDir != null && photoDir.length() > 0) {
            File[] photos = photoDir.listFiles(new ImageFileFilter());
            if (photos != null && photos.length > 0) {
                // Cleared before refilling so that loading again does not add duplicates.
                photoEntities.clear();
                for (File photo : photos) {
                    PhotoEntity entity = new PhotoEntity();
                    entity.setPhotoName(photo.getName());
                    entity.setPhotoPath(photo.getAbsolutePath());
                    entity.setTimestamp(photo.lastModified());
                    photoEntities.add(entity);
                }
                // Order comes from TimestampComparator, which compares the lastModified values
                // stored just above.
                Collections.sort(photoEntities, new TimestampComparator());
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    //拍照之后需要做的事
    private void addCapturedPhoto() {
        // Builds an entity from pendingValues. If the camera file is non-empty, the photo is
        // compressed into a square thumbnail bitmap, a Picasso load is started whose target later
        // recycles that bitmap, and the values are sent to the handler for the service. The entity
        // is then put at the head of the list. Any exception is printed and swallowed, and the
        // grid is left unchanged.
        try {
            if (pendingValues != null) {
                PhotoEntity entity = new PhotoEntity();
                entity.setPhotoName(pendingValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME));   //文件名称
                entity.setPhotoPath(pendingValues.getAsString(MediaStore.Images.Media.DATA));    //文件路径
                entity.setTimestamp(pendingValues.getAsLong(MediaStore.Images.Media.DATE_ADDED));    //文件添加时间
                // Cleared so that a later result with no new camera launch cannot add the same
                // photo again.
                pendingValues = null;            //置空values
                if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {            //文件存在
                    // Width and height both use the adapter's item size, so the thumbnail is
                    // square; 80 * 1024 = 81920 is the last argument passed to the compressor.
                    int width = photoAdapter.getItemSize();
                    int halfWidth = photoAdapter.getItemSize();
                    byte[] bytes = ImageCompressor.compress(cameraFile, width, halfWidth, 80 * 1024);
                    LogUtil.log("TAG", "压缩之后大小-->" + bytes.length);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    entity.setBitmap(bitmap);
                    //使用Picasso回收内存
                    String photoUri = "file://" + entity.getPhotoPath();
                    // With both caching policies off, the file is decoded fresh;
                    // RecycleBitmapTarget then frees the compressed bitmap held by the entity.
                    Picasso.with(context).load(photoUri).resize(width, halfWidth)
                            .priority(Picasso.Priority.HIGH)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(new RecycleBitmapTarget(entity));

                    // A new ContentValues is built from the entity, because pendingValues was
                    // already set to null above.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, entity.getPhotoName());
                    values.put(MediaStore.Images.Media.DATA, entity.getPhotoPath());
                    values.put(MediaStore.Images.Media.DATE_ADDED, entity.getTimestamp());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("values", values);
                    Message message = new Message();
                    message.setData(bundle);
                    serviceHandler.sendMessage(message);
                }
                // Added at the head without re-sorting, so the new capture shows first.
                photoEntities.addFirst(entity);
                photoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //裁剪
    private void startCrop(Uri uri, int outputX, int outputY) {
        // Starts the system crop activity with a fixed 1:1 aspect at outputX by outputY.
        // Capture-and-crop passes 150 by 150 pixels; a tap in crop mode passes 80dp converted to
        // pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Receives the adapter's camera-cell and photo taps, and chooses a crop or a preview from
     * type.
     */
    private class CameraPickListener implements PhotoGridAdapter.OnPhotoActionListener {

        @Override
        public void onCameraClick() {
            if (StorageConfig.photoDir != null) {
                // The name has second precision, so two captures within the same second get the
                // same file name.
                String photoName = "IMG_" + StringHelper.getCurrentTime("yyyyMMdd_HHmmss") + ".jpg";
                cameraFile = FileUtils.createFile(StorageConfig.cameraDir, photoName);
                Uri photoUri = Uri.fromFile(cameraFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Filled before the launch so that addCapturedPhoto can build the entity when the
                // result returns.
                pendingValues = new ContentValues();
                pendingValues.put(MediaStore.Images.Media.DISPLAY_NAME, cameraFile.getName());
                pendingValues.put(MediaStore.Images.Media.DATA, cameraFile.getAbsolutePath());
                long timestamp = StringHelper.now();
                pendingValues.put(MediaStore.Images.Media.DATE_ADDED, timestamp);
                // EXTRA_OUTPUT makes the camera write the full image into cameraFile.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (cutType.equals(type)) {
                    startActivityForResult(intent, REQUEST_CAPTURE_CROP);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else {
                    startActivityForResult(intent, REQUEST_CAPTURE);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        }

        @Override
        public void onPhotoClick(int position) {
            if (cutType.equals(type)) {
                // Adapter positions run one ahead of list indexes, so position 1 maps to
                // photoEntities.get(0).
                PhotoEntity photoEntity = photoEntities.get(position - 1);
                int outputX = ActivityUtil.dp2px(context, 80);
                int outputY = ActivityUtil.dp2px(context, 80);
                File file = new File(photoEntity.getPhotoPath());
                Uri uri = Uri.fromFile(file);
                startCrop(uri, outputX, outputY);
            } else {
                Intent intent = new Intent(context, PhotoPreviewActivity.class);
                intent.putExtra("position", position - 1);
                // Intent extras are passed to the other activity in serialized form, so the
                // preview works on copies; selection changes come back only through the "checked"
                // result.
                intent.putExtra("photos", new ArrayList<>(photoEntities));
                intent.putExtra("checked", photoAdapter.getSelectedPaths());
                startActivityForResult(intent, REQUEST_PREVIEW);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    private class PhotoLoaderClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.mBackLayout:        //返回
                    finish();
                    break;
                case R.id.mButton:        //确定
                    ArrayList<String> selectedPaths = photoAdapter.getSelectedPaths();
                    // Example: with maxNumber 3, four selected paths show "最多选中3张" and the screen
                    // stays open; from one to three paths return a result.
                    if (selectedPaths.size() == 0) {
                        ToastUtils.show(context, "至少选中一张图片", Toast.LENGTH_SHORT);
                    } else if (selectedPaths.size() > maxNumber) {
                        ToastUtils.show(context, "最多选中" + maxNumber + "张", Toast.LENGTH_SHORT);
                    } else {
                        Intent intent = new Intent(resultAction);
                        intent.putExtra("checked", selectedPaths);
                        // Extras from the launching intent are copied after "checked", so a key of
                        // the same name in the launching intent replaces it.
                        putExtrasToIntent(intent);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * Accepts non-empty files whose last extension is png, jpg, jpeg, bmp or gif in any case. For
     * example, "a.JPG" passes, while "b.123" and "photo" are rejected.
     */
    private class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname == null || pathname.length() <= 0) {
                return false;
            }
            String filename = pathname.getName();
            int dotIndex = filename.lastIndexOf(".");
            if (dotIndex == -1) {
                return false;
            }
            // Takes the text after the last dot; "x." gives an empty suffix, which matches no
            // extension and is rejected.
            String suffixWithDot = filename.substring(dotIndex + 1, filename.length());
            if (StringHelper.isNumeric(suffixWithDot)) {
                return false;
            }
            String suffix = suffixWithDot.toLowerCase();
            if ("png".equals(suffix) || "jpg".equals(suffix) || "jpeg".equals(suffix) || "bmp".equals(suffix) || "gif".equals(suffix)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Picasso target used only to recycle the entity's compressed thumbnail once the load
     * finishes; the loaded bitmap itself is not kept.
     */
    private class RecycleBitmapTarget implements Target {

        private PhotoEntity entity;

        public RecycleBitmapTarget(PhotoEntity entity) {
            this.entity = entity;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (entity != null) {
                LogUtil.log("TAG", "加载完成");
                Bitmap oldBitmap = entity.getBitmap();
                if (oldBitmap != null) {
                    // Recycled and set to null together, so the entity never holds a recycled
                    // bitmap.
                    oldBitmap.recycle();
                    entity.setBitmap(null);
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

    }

    //公共放置参数
    private void putExtrasToIntent(Intent intent) {
        // Copies each launching extra whose value matches one of the listed types into the result
        // intent. The branches are tested in order, so a value goes to the first type it matches;
        // a String, for instance, goes to the String branch before the Serializable one.
        Bundle extras = getIntent().getExtras();
        Set<String> keys = extras.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Float) {
                    intent.putExtra(key, (Float) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof String) {
                    intent.putExtra(key, (String) value);
                } else if (value instanceof Serializable) {
                    intent.putExtra(key, (Serializable) value);
                } else if (value instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) value);
                } else if (value instanceof Byte[]) {
                    intent.putExtra(key, (Byte[]) value);
                } else if (value instanceof String[]) {
                    intent.putExtra(key, (String[]) value);
                } else if (value instanceof Long[]) {
                    intent.putExtra(key, (Long[]) value);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back finishes without setResult, so the caller gets RESULT_CANCELED. Other keys return
        // false and are left to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            flag = true;
            finish();
        }
        return flag;
    }
}
