/*
 * Shows a list of DayQuanData posts. Each row has an avatar, name, text, time, optional earnings,
 * a row of picture thumbnails and an optional nested comment list. getView binds rows through
 * setDatas. The adapter itself handles clicks for the share button, the thumbnails and the copy
 * buttons of the nested CommentAdpter, telling them apart by view id and reading the data it needs
 * from view tags. updataDatas replaces the list and addGoodsDatas appends to it.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.entity.DayQuanData;
import com.melmebex.taobaoer.ui.view.ListViewForScrollView;
import com.melmebex.taobaoer.ui.view.ShareHelper;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class QuanListAdpter extends BaseAdapter implements View.OnClickListener {
    /**
     * Null until data arrives, which getCount reports as 0; addGoodsDatas may adopt the caller's
     * list object itself.
     */
    private ArrayList<DayQuanData> datas;
    private LayoutInflater factory;
    private Context context;
    private DisplayImageOptions options;
    public QuanListAdpter(Context context){
        factory = LayoutInflater.from(context);
        this.context=context;
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_loading) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_loading)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_loading) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
    }

    /**
     * Stores the given list reference, replacing all rows.
     */
    public void updataDatas(ArrayList<DayQuanData> Data){
        this.datas=Data;
        this.notifyDataSetChanged();
    }

    /**
     * The first page becomes the list itself; later pages are appended to it in order.
     */
    public void addGoodsDatas(ArrayList<DayQuanData> Data){
        if(datas==null){
            datas=Data;
        }else{
            datas.addAll(Data);
        }
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Both branches tag oneShare with the current post, so a share click acts on the row as
        // bound now and not on the post the recycled view showed before.
        DayQuanData data=datas.get(i);
        if(view!=null){
            ViewHolder vh=(ViewHolder)view.getTag();
            vh.oneShare.setTag(data);
            setDatas(vh,data);
        }else{
            view = factory.inflate(R.layout.view_item_dayquan, null);
            ViewHolder vh =new ViewHolder();
            vh.img=(ImageView)view.findViewById(R.id.img);
            vh.name=(TextView)view.findViewById(R.id.name);
            vh.shouyi=(TextView)view.findViewById(R.id.shouyi);
            vh.oneShare=(TextView)view.findViewById(R.id.oneshare);
            // The listener is set only once, when the row is inflated; it still fits after
            // recycling because onClick reads the post from the tag.
            vh.oneShare.setOnClickListener(this);
            vh.content=(TextView)view.findViewById(R.id.content);
            vh.imgsLin=(LinearLayout)view.findViewById(R.id.imgLin);
            vh.addtime=(TextView)view.findViewById(R.id.addtime);
            vh.listViewForScrollView=(ListViewForScrollView)view.findViewById(R.id.quan_comment);
            view.setTag(vh);
            setDatas(vh,data);
            vh.oneShare.setTag(data);
        }
        return view;
    }

    public void setDatas(ViewHolder vh,DayQuanData data){
        // Nothing is rebound when data is null.
        if (data != null) {
            // A missing URL, an empty one or the literal text null falls back to the launcher icon
            // instead of loading.
            if (data.getImgUrl() == null || data.getImgUrl().equals("") || data.getImgUrl().equals("null")) {
                vh.img.setImageResource(R.mipmap.ic_launcher);
            } else {
                ImageLoader.getInstance().displayImage(data.getImgUrl(),vh.img,options);
            }
            vh.name.setText(data.getName());
            vh.content.setText(data.getContent());
            vh.addtime.setText(data.getAddTime());
            if(data.getShouyi()>0f) {
                vh.shouyi.setVisibility(View.VISIBLE);
                vh.shouyi.setText(String.format("预计收益：%s元", StringUtil.floatStr(data.getShouyi())));
            }else{
               vh.shouyi.setVisibility(View.INVISIBLE);
            }
            if (data.getPicurls() != null && data.getPicurls().size() > 0) {
                // Thumbnails are recreated on every bind, after removing those of a recycled row.
                // Each gets two keyed tags: the URL under R.id.img and the post under
                // R.id.day_quan. onClick's last branch reads both to open the zoom view.
                vh.imgsLin.removeAllViews();
                vh.imgsLin.setVisibility(View.VISIBLE);
                for (int m = 0; m < data.getPicurls().size(); m++) {
                    String tmpImg = (String) data.getPicurls().get(m);
                    ImageView imgView = new ImageView(context);
                    imgView.setTag(R.id.img,tmpImg);
                    imgView.setTag(R.id.day_quan, data);
                    // Each thumbnail is 95dp square, with 4dp of right padding as the gap between
                    // images.
                    int px = Common.Dp2Px(context, 95f);
                    int paddingRight = Common.Dp2Px(context, 4f);
                    LinearLayout.LayoutParams iParams = new LinearLayout.LayoutParams(px, px);
                    imgView.setLayoutParams(iParams);
                    imgView.setPadding(0, 0, paddingRight, 0);
                    vh.imgsLin.addView(imgView);
                    imgView.setOnClickListener(this);
                    ImageLoader.getInstance().displayImage(tmpImg,imgView,options);
                }
            }else{
                vh.imgsLin.setVisibility(View.GONE);
            }
            if(data.getComments()!=null && data.getComments().size()>0){
                vh.listViewForScrollView.setVisibility(View.VISIBLE);
                // A new CommentAdpter over the post's comments is attached on each bind.
                vh.listViewForScrollView.setAdapter(new CommentAdpter(data.getComments()));
            }else{
                vh.listViewForScrollView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id: the share button, a comment's copy button, and
        // otherwise a thumbnail.
        if(view.getId()==R.id.oneshare){
            MobclickAgent.onEvent(context, "click_dailypost_share");
            Object obj=view.getTag();
            if(obj!=null && obj instanceof DayQuanData){
                DayQuanData quanData=(DayQuanData)view.getTag();
                // The context is cast to Activity, so this adapter must be built with an Activity
                // for sharing to work. The post's picture URLs and text are passed on.
                ShareHelper.shareToQuan((Activity) context, quanData.getPicurls(), quanData.getContent(),null);
            }
        }else if(view.getId()==R.id.commentcopy){
                Object obj=view.getTag();
                if(obj!=null && obj instanceof String){
                    String text=(String)obj;
                    // The tag is the comment text set in CommentAdpter.getView.
                    Common.copyText(context, text);
                    ViewUtils.showToast(context, "评论已复制到粘贴板!");
                }
        }else{
            Object obj=view.getTag(R.id.day_quan);
            Object imgTag=view.getTag(R.id.img);
            if(obj!=null && obj instanceof DayQuanData && imgTag!=null && imgTag instanceof String){
                DayQuanData quanData=(DayQuanData)obj;
                String url=(String)imgTag;
                // Opens the zoom viewer on the tapped URL, with the post's full picture list.
                ImageZoom.show(context, url, quanData.getPicurls());
            }
        }
    }

    private static class ViewHolder{
        ImageView img;
        TextView shouyi;
        TextView name;
        TextView oneShare;
        TextView content;
        LinearLayout imgsLin;
        TextView addtime;
        ListViewForScrollView listViewForScrollView;
    }

    /**
     * Inner, non-static class: it reuses the outer inflater and registers the outer adapter as the
     * click listener for its copy buttons.
     */
    public class CommentAdpter extends BaseAdapter{
        private ArrayList<String> comments;
        public CommentAdpter(ArrayList<String> comment){
            comments=comment;
        }
        @Override
        public int getCount() {
            return comments!=null?comments.size():0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position, not the comment.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view==null){
                view= factory.inflate(R.layout.view_item_qauncomment, null);
                ViewHolderComment viewHolderComment=new ViewHolderComment();
                viewHolderComment.comment=(TextView)view.findViewById(R.id.comment);
                viewHolderComment.copyComment=(TextView)view.findViewById(R.id.commentcopy);
                viewHolderComment.copyComment.setOnClickListener(QuanListAdpter.this);
                view.setTag(viewHolderComment);
            }
            ViewHolderComment vh=(ViewHolderComment)view.getTag();

            String tmp=comments.get(i);
            vh.comment.setText(tmp);
            // Tagging the copy button with the comment text lets the outer onClick copy it.
            vh.copyComment.setTag(tmp);
            return view;
        }
    }

    private static class ViewHolderComment{
       TextView comment;
       TextView copyComment;
    }
}
