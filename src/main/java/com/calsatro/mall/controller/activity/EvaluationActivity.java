/*
 * Shows an order's goods for review and sends one rating per item, then a store rating once every
 * item is rated. The order id comes from the intent, and the detail request's result arrives in
 * onResult, which builds one row per goods item in goodsList and holders. Each row has five star
 * views, a text field, an album picker and a submit button. Submitting checks the text and takes
 * the shared submitFlag. A worker thread builds the parameters and compressed image parts, and the
 * model sends them with a callback. On success the callback locks the row, and when no item still
 * has is_goods_evaluate 0 it sends the store evaluation. The photo picker's result reaches
 * whichever row's album view last reported itself through albumSelectedCallback.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soquick.util.JsonUtil2;
import cn.soquick.util.StringHelper;
import cn.soquick.tools.album.AlbumImage;
import cn.soquick.tools.album.PhotoActivity;
import cn.soquick.tools.album.view.AlbumSelectedView;

import com.google.gson.reflect.TypeToken;
import com.jimiws.push.R;
import com.squareup.picasso.Picasso;
import com.calsatro.mall.model.EvaluationModel;
import com.calsatro.mall.model.entity.EvaluationDetailEntity;
import com.calsatro.mall.model.entity.EvaluationGoodsEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.tracking.AppConstants2;
import com.calsatro.mall.util.ImageCompressor;
import com.melmebex.taobaoer.utils.ViewUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 发表评论
 */
public class EvaluationActivity extends Base1Activity {

    /**
     * Sends the detail, goods and store requests and reports each result to onResult or to the
     * callback passed with the request.
     */
    private EvaluationModel model;

    /**
     * renderGoodsList appends one holder per item in goodsList order, so index i in goodsList and
     * in holders refers to the same row; submit results use that index to find both.
     */
    private List<EvaluationGoodsEntity> goodsList=new ArrayList<>();
    private List<GoodsViewHolder> holders=new ArrayList<>();
    private LinearLayout goodsContainer;
    private String orderId;
    private EvaluationDetailEntity detail;
    /**
     * The album view that last reported onAlbumSelected through albumSelectedCallback;
     * onActivityResult hands camera and album results to it, and drops them while it is still
     * null.
     */
    private AlbumSelectedView albumView;
    private AlbumViewCapture albumSelectedCallback=new AlbumViewCapture();
    /**
     * Allows one goods submission at a time. It is set in submitGoodsComment and cleared when a
     * submit result arrives.
     */
    private SubmitFlag submitFlag=new SubmitFlag(false);
    /**
     * Compressed upload copies, deleted after a successful submit. A CopyOnWriteArrayList lets the
     * upload thread add files while the cleanup thread iterates without a
     * ConcurrentModificationException.
     */
    private List<File> tempFiles=new CopyOnWriteArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
    }

    @Override
    protected void initContent() {
        setHeaderTitle("发表评价");
        // The model must exist before loadDetail runs, because loadDetail calls it straight away.
        model=new EvaluationModel(context);
        orderId=getIntent().getStringExtra("order_id");
        goodsContainer=findViewById(R.id.mLlGoodsContainer);
        loadDetail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled camera or picker, are ignored.
        if (resultCode==RESULT_OK){
            // 1000: photo taken with the camera, 1001: photos picked from the album
            if (requestCode==1000){
                if (albumView!=null){
                    albumView.onPhotoTaken();
                }
            }else if (requestCode==1001){
                ArrayList<AlbumImage> photoImages= (ArrayList<AlbumImage>) data.getSerializableExtra("images");
                if (albumView!=null){
                    albumView.addImages(photoImages);
                }
            }
        }
    }

    private void loadDetail(){
        model.getEvaluationDetail(orderId,this);
    }

    private void submitStore(Map<String,String> params){
        model.submitStoreEvaluation(params,this);
    }

    @Override
    public void onResult(int status, Object request, JSONObject response, Object extra) {
        try {
            Bundle bundle= (Bundle) extra;
            final String method=bundle.getString("method");
            if ("getEvaluationDetail".equals(method)){
                // Status 1 is treated as success throughout this class.
                if (status==1&&response!=null){
                    Type type = new TypeToken<EvaluationDetailEntity>(){}.getType();
                    detail= (EvaluationDetailEntity) JsonUtil2.fromJson(response.toString(),type);
                    EvaluationGoodsEntity[] goodsEntities=detail.getEvaluate_info();
                    // If the detail has no items, goodsList and the container are left as they
                    // were.
                    if (goodsEntities!=null&&goodsEntities.length>0){
                        goodsList.clear();
                        for (EvaluationGoodsEntity goodsEntity:goodsEntities){
                            goodsList.add(goodsEntity);
                        }
                        renderGoodsList();
                    }
                }
            }else if ("submitGoodsEvaluation".equals(method)){
                if (loadingDialog!=null&&loadingDialog.isShowing()){
                    loadingDialog.cancel();
                }
                // Cleared before the status check, so a failed submit can be retried.
                submitFlag.submitting=false;
                if (status==1){
                    ViewUtils.Companion.toast(context,"商品评价成功");
                    // The index that submitGoodsComment stored in the request bundle.
                    int position=bundle.getInt("position");
                    GoodsViewHolder holder=holders.get(position);
                    EvaluationGoodsEntity goodsEntity=goodsList.get(position);
                    if (goodsEntity!=null){
                        goodsEntity.setIs_goods_evaluate(1);
                    }
                    for (ImageView imageView:holder.starViews){
                        imageView.setOnClickListener(null);
                    }
                    holder.contentEdit.setEnabled(false);
                    holder.contentEdit.setMinHeight(0);
                    holder.contentEdit.setMinimumHeight(0);
                    // A row that has photos keeps them visible but read-only; a row without photos
                    // hides the album view.
                    if (holder.albumView.getImageList().size()>0){
                        holder.albumView.disableEdit();
                    }else{
                        holder.albumView.setVisibility(View.GONE);
                    }
                    holder.submitButton.setVisibility(View.GONE);
                    // Set to 0 as soon as any item is still unrated. For example, with three items
                    // rated 1, 1 and 0 it becomes 0 and no store evaluation is sent.
                    int is_all_evaluate=1;
                    for (EvaluationGoodsEntity entity:goodsList){
                        if (entity.getIs_goods_evaluate()==0){
                            is_all_evaluate=0;
                            break;
                        }
                    }
                    if (is_all_evaluate==1){
                        // The store evaluation always sends 5 for all three store credits.
                        Map<String,String> params=new HashMap<>();
                        params.put("order_id",orderId);
                        params.put("store_desccredit","5");
                        params.put("store_servicecredit","5");
                        params.put("store_deliverycredit","5");
                        submitStore(params);
                    }
                }else{
                    ViewUtils.Companion.toast(context,"商品评价失败");
                }
            }else if ("submitStoreEvaluation".equals(method)){
                // The activity result is set to RESULT_OK with evaluation_state "1" whatever the
                // status, and the activity is not finished here.
                Intent intent=new Intent();
                intent.putExtra("evaluation_state","1");
                intent.putExtra("order_id",orderId);
                setResult(RESULT_OK,intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderGoodsList(){
        // Returns early on an empty list, so the container keeps its old rows.
        if (goodsList==null||goodsList.isEmpty()){
            return;
        }
        goodsContainer.removeAllViews();
        for (EvaluationGoodsEntity goodsEntity:goodsList){
            View convertView=View.inflate(context,R.layout.adapter_evaluation,null);
            GoodsViewHolder holder=new GoodsViewHolder();
            holder.goodsImage=convertView.findViewById(R.id.mIvGoodsImage);
            holder.starViews=new ImageView[5];
            holder.starViews[0]=convertView.findViewById(R.id.mIvStart1);
            holder.starViews[1]=convertView.findViewById(R.id.mIvStart2);
            holder.starViews[2]=convertView.findViewById(R.id.mIvStart3);
            holder.starViews[3]=convertView.findViewById(R.id.mIvStart4);
            holder.starViews[4]=convertView.findViewById(R.id.mIvStart5);
            holder.contentEdit=convertView.findViewById(R.id.mEditContent);
            holder.albumView=convertView.findViewById(R.id.mAlbumSelectedView);
            holder.submitButton=convertView.findViewById(R.id.mButton);
            // Picasso loads the goods image into the row asynchronously.
            Picasso.with(context).load(goodsEntity.getGoods_image()).into(holder.goodsImage);
            // An item that is already rated gets a read-only row: no star or button listeners, the
            // text is shown disabled, and the submit button is hidden.
            if (goodsEntity.getIs_goods_evaluate()==1){
                holder.submitButton.setVisibility(View.GONE);
                // the stored score is 1-based, setStarScore takes the star index
                setStarScore(goodsEntity.getGeval_scores()-1,goodsEntity,holder);
                holder.contentEdit.setEnabled(false);
                holder.contentEdit.setText(goodsEntity.getGeval_content());
                holder.contentEdit.setMinHeight(0);
                holder.contentEdit.setMinimumHeight(0);
                ArrayList<String> images=goodsEntity.getGeval_image();
                if (images==null||images.isEmpty()){
                    holder.albumView.setVisibility(View.GONE);
                }else{
                    // Saved image paths are shown as items that cannot be checked or removed; the
                    // click listener still allows a preview.
                    List<AlbumImage> displays=new ArrayList<>();
                    for (String path:images){
                        AlbumImage albumImage=new AlbumImage();
                        albumImage.setPath(path);
                        albumImage.setCheckable(false);
                        albumImage.setRemovable(false);
                        displays.add(albumImage);
                    }
                    holder.albumView.setImages(displays);
                    holder.albumView.setOnAlbumViewClickListener(new AlbumPhotoClickListener(holder.albumView));
                }
            }else{
                // New items start at score 5 until a star is tapped. The star images are not
                // redrawn here, so their first look comes from the layout.
                goodsEntity.setGeval_scores(5);
                for (int i=0;i<holder.starViews.length;i++){
                    // Each star gets its own listener over the same entity and holder, and onClick
                    // picks the score from the view id.
                    holder.starViews[i].setOnClickListener(new StarClickListener(goodsEntity,holder));
                }
                holder.submitButton.setOnClickListener(new StarClickListener(goodsEntity,holder));
                // All editable rows share one callback, so the row that reported last becomes the
                // target of onActivityResult.
                holder.albumView.setOnAlbumSelectedCallback(albumSelectedCallback);
                holder.albumView.setOnAlbumViewClickListener(new AlbumPhotoClickListener(holder.albumView));
            }
            holders.add(holder);
            goodsContainer.addView(convertView);
        }
    }

    /**
     * Takes a 0-based star index, lights stars 0 to score, and stores score+1. For example, 2
     * lights three stars and stores 3; -1 lights none and stores 0.
     */
    private void setStarScore(int score,EvaluationGoodsEntity goodsEntity,GoodsViewHolder holder){
        for (int i=0;i<holder.starViews.length;i++){
            if (i<=score){
                holder.starViews[i].setImageResource(R.mipmap.icon_evaluate_star_selected);
            }else{
                holder.starViews[i].setImageResource(R.mipmap.icon_evaluate_star_normal);
            }
        }
        goodsEntity.setGeval_scores(score+1);
    }

    private boolean validateContent(GoodsViewHolder holder){
        boolean validate=true;
        String content=holder.contentEdit.getText().toString();
        // TextUtils.isEmpty is true only for null or zero length, so text made only of spaces
        // passes.
        if (TextUtils.isEmpty(content)){
            ViewUtils.Companion.toast(context,"评价内容不能为空");
            validate=false;
        }
        return validate;
    }

    /**
     * Checks the text, takes the submit flag, shows the loading dialog, then builds and sends the
     * request on a new thread. The result comes back to the anonymous callback below.
     */
    public void submitGoodsComment(final EvaluationGoodsEntity goodsEntity, final GoodsViewHolder holder){
        if (validateContent(holder)==false){
            return;
        }
        // The check and the set happen under one lock, so after a quick double tap only the first
        // call goes on and the second returns without a message.
        synchronized (submitFlag){
            if (!submitFlag.submitting){
                submitFlag.submitting=true;
            }else{
                return;
            }
        }
        if (loadingDialog!=null&&!loadingDialog.isShowing()){
            loadingDialog.show("正在提交...");
        }
        // The comment text is read here on the calling thread, before the worker starts.
        final String content=holder.contentEdit.getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String,String> params=new HashMap<>();
                params.put("order_id",goodsEntity.getOrder_id());
                params.put("goods_id",goodsEntity.getGoods_id());
                // The score goes as a decimal string, for example 3 becomes "3".
                params.put("score",goodsEntity.getGeval_scores()+"");
                params.put("comment",content);
                params.put("anony","0");
                List<AlbumImage> images=holder.albumView.getImageList();
                List<MultipartBody.Part> parts=new ArrayList<>();
                for (int i=0;i<images.size();i++){
                    AlbumImage imageLocal=images.get(i);
                    File sourceFile=new File(imageLocal.getPath());
                    // Missing files are skipped, but i still counts, so part names can have gaps:
                    // with three images and the second missing, the parts are evaluate_pic1 and
                    // evaluate_pic3.
                    if (sourceFile!=null&&sourceFile.exists()){
                        String name = "evaluate_pic"+(i+1);
                        int dot = sourceFile.getName().lastIndexOf(".");
                        // Takes the text after the last dot. If there is no dot, lastIndexOf gives
                        // -1 and the whole file name becomes the extension.
                        String ext = sourceFile.getName().substring(dot + 1, sourceFile.getName().length());
                        // The upload name is the current time in milliseconds, an underscore, two
                        // random characters and the extension.
                        String fileName = new Date().getTime() + "_" + StringHelper.randomString(2) + "." + ext;
                        // Only a "png" extension, in any case, is sent as image/png; every other
                        // extension is labelled image/jpeg.
                        String mediaType="png".equals(ext.toLowerCase())?"image/png":"image/jpeg";
                        // The part uploads a compressed copy written to AppConstants2.IMAGES_DIR
                        // under fileName, not the source file.
                        File file=ImageCompressor.compress(sourceFile,800,800,100*1024, AppConstants2.IMAGES_DIR,fileName);
                        RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
                        MultipartBody.Part part=MultipartBody.Part.createFormData(name, fileName, requestBody);
                        tempFiles.add(file);
                        parts.add(part);
                    }
                }
                Bundle bundle=new Bundle();
                // The result handler uses this goodsList index to find the matching holder and
                // entity.
                bundle.putInt("position",goodsList.indexOf(goodsEntity));
                model.submitGoodsEvaluation(params, parts, bundle, new BaseMallCallback() {
                    @Override
                    public void onResult(int status, @NotNull Object request, @Nullable JSONObject response, @NotNull Object extra) {
                        try {
                            Bundle bundle=(Bundle) extra;
                            final String method=bundle.getString("method");
                            if ("submitGoodsEvaluation".equals(method)){
                                if (loadingDialog!=null&&loadingDialog.isShowing()){
                                    loadingDialog.cancel();
                                }
                                // Cleared before the status check, so a failed submit can be
                                // retried.
                                submitFlag.submitting=false;
                                if (status==1){
                                    ViewUtils.Companion.toast(context,"商品评价成功");
                                    int position=bundle.getInt("position");
                                    // This lookup relies on holders and goodsList sharing the same
                                    // order.
                                    GoodsViewHolder holder=holders.get(position);
                                    EvaluationGoodsEntity goodsEntity=goodsList.get(position);
                                    if (goodsEntity!=null){
                                        goodsEntity.setIs_goods_evaluate(1);
                                    }
                                    for (ImageView imageView:holder.starViews){
                                        imageView.setOnClickListener(null);
                                    }
                                    holder.contentEdit.setEnabled(false);
                                    holder.contentEdit.setMinHeight(0);
                                    holder.contentEdit.setMinimumHeight(0);
                                    if (holder.albumView.getImageList().size()>0){
                                        holder.albumView.disableEdit();
                                    }else{
                                        holder.albumView.setVisibility(View.GONE);
                                    }
                                    holder.submitButton.setVisibility(View.GONE);
                                    int is_all_evaluate=1;
                                    for (EvaluationGoodsEntity entity:goodsList){
                                        if (entity.getIs_goods_evaluate()==0){
                                            is_all_evaluate=0;
                                            break;
                                        }
                                    }
                                    // A store evaluation is sent only when every item in goodsList
                                    // has been rated.
                                    if (is_all_evaluate==1){
                                        Map<String,String> params=new HashMap<>();
                                        params.put("order_id",orderId);
                                        params.put("store_desccredit","5");
                                        params.put("store_servicecredit","5");
                                        params.put("store_deliverycredit","5");
                                        submitStore(params);
                                    }
                                    // remove the compressed copies made for the upload
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Deletes every file collected so far, including
                                            // copies from earlier successful submits of other
                                            // rows. Errors on a single file are ignored, so the
                                            // loop goes on to the rest.
                                            if (tempFiles!=null&&tempFiles.size()>0){
                                                for (File file:tempFiles){
                                                    if (file!=null){
                                                        try {
                                                            if (file.exists()){
                                                                file.delete();
                                                            }
                                                        } catch (Exception e) {

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }).start();
                                }else{
                                    ViewUtils.Companion.toast(context,"商品评价失败");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The views of one rendered row. starViews[i] is the view with id mIvStart(i+1).
     */
    private static class GoodsViewHolder{
        ImageView goodsImage;
        ImageView[] starViews;
        EditText contentEdit;
        AlbumSelectedView albumView;
        Button submitButton;
    }

    /**
     * One listener type serves the five stars and the submit button of a row, chosen by the
     * clicked view's id.
     */
    private class StarClickListener implements View.OnClickListener{

        private EvaluationGoodsEntity goodsEntity;
        private GoodsViewHolder holder;

        public StarClickListener(EvaluationGoodsEntity goodsEntity, GoodsViewHolder holder) {
            this.goodsEntity = goodsEntity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Star ids map to the 0-based indexes 0 to 4, which setStarScore stores as scores 1 to
            // 5.
            switch (v.getId()){
                case R.id.mIvStart1:
                    setStarScore(0,goodsEntity,holder);
                    break;
                case R.id.mIvStart2:
                    setStarScore(1,goodsEntity,holder);
                    break;
                case R.id.mIvStart3:
                    setStarScore(2,goodsEntity,holder);
                    break;
                case R.id.mIvStart4:
                    setStarScore(3,goodsEntity,holder);
                    break;
                case R.id.mIvStart5:
                    setStarScore(4,goodsEntity,holder);
                    break;
                case R.id.mButton:
                    submitGoodsComment(goodsEntity,holder);
                    break;
            }
        }
    }

    /**
     * Records which album view reported a selection, so onActivityResult knows which row gets the
     * photos.
     */
    private class AlbumViewCapture implements AlbumSelectedView.OnAlbumSelectedCallback {

        @Override
        public void onAlbumSelected(AlbumSelectedView view) {
            albumView=view;
        }
    }

    private class AlbumPhotoClickListener implements AlbumSelectedView.OnPhotoClickListener{

        private AlbumSelectedView albumView;

        public AlbumPhotoClickListener(AlbumSelectedView view){
            albumView=view;
        }

        @Override
        public void openPhotoPreview(int index) {
            if (albumView!=null){
                List<AlbumImage> imageLists=albumView.getImageList();
                if (imageLists!=null&&!imageLists.isEmpty()){
                    ArrayList<String> urls=new ArrayList<>();
                    for (AlbumImage image:imageLists){
                        if (!image.getPath().startsWith("http")){
                            urls.add("file://"+image.getPath());
                        }else{
                            urls.add(image.getPath());
                        }
                    }
                    Intent intent=new Intent(context, PhotoActivity.class);
                    intent.putExtra("imageUrls",urls);
                    intent.putExtra("index",index);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A mutable object used both as the lock and as the flag. The flag is set while the lock is
     * held, but the result handlers clear it without the lock.
     */
    private static class SubmitFlag {
        public boolean submitting;

        public SubmitFlag(boolean submitting) {
            this.submitting = submitting;
        }
    }
}
