/*
 * Feeds a ListView from one PpData. Position 0 is a header holding an optional banner and a grid
 * of shop icons; after it come goods rows, with a shop row after every five goods while shops
 * last. getCount, getItemViewType and getTypeIndex share the same arithmetic over blocks of six
 * positions, so they must change together. getView uses the type to pick one of three layouts and
 * holders, and uses the index to fetch the goods or shop entry. The adapter is its own click
 * listener: views are tagged with their entry when bound, and onClick reads the tag to open a web,
 * goods-detail or shop screen.
 */
package com.melmebex.taobaoer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jimiws.ppx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.melmebex.taobaoer.data.Data;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.ui.activity.GoodsDetailActivity;
import com.melmebex.taobaoer.ui.activity.ShopItemsActivity;
import com.melmebex.taobaoer.ui.activity.WebActivity;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

public class PpsgListAdpter extends BaseAdapter implements View.OnClickListener {
    /**
     * Rows come in blocks of shopSpacingCount + 1 = 6 positions: positions 6, 12, 18… are shop
     * rows and the other positions after 0 are goods. The same constant also sets the number of
     * gaps in the header grid's width formula.
     */
    private static final int shopSpacingCount = 5;//商品和品牌的间隔
    /**
     * Single source for every row; while it is null getCount returns 0.
     */
    private PpData ppData;
    private LayoutInflater factory;
    private Context context;
    private DisplayImageOptions options;

    public PpsgListAdpter(Context context){
        factory = LayoutInflater.from(context);
        this.context=context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_loading) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.default_loading)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.default_loading) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .build();
    }
    /**
     * Replaces the whole model, so the list rebuilds from position 0 with the new banner, shops
     * and goods.
     */
    public void updateData(PpData data){
        this.ppData=data;
        this.notifyDataSetChanged();
    }

    /**
     * Appends a page of goods to the current model; before updateData has set one, the goods are
     * dropped but the list is still refreshed. More goods can unlock more shop rows, since
     * getCount allows one shop row per five goods.
     */
    public void addGoodsList(ArrayList<GoodInfoData> datas){
        if(ppData!=null){
           ppData.addGoodsList(datas);
        }
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // Count is 0 with no model or no shops, and 1 (header only) when shops exist but goods do
        // not. Otherwise it is header + goods + one shop row per full five goods, capped at the
        // shop count. Example: 12 goods and 3 shops give 12/5 = 2 shop rows, so 1 + 2 + 12 = 15;
        // 12 goods and 1 shop give 1 + 1 + 12 = 14.
        int count = 0;
        if (ppData != null) {
            if (ppData.shopList != null && ppData.shopList.size() != 0) {
                if (ppData.goodsList != null && ppData.goodsList.size() != 0) {
                    int n = ppData.goodsList.size() / shopSpacingCount;
                    int nn = ppData.shopList.size();
                    if (n > nn) {
                        count = count + 1 + nn + ppData.goodsList.size();
                    } else {
                        count = count + 1 + n + ppData.goodsList.size();
                    }
                }else{
                    count=count+1;
                }
            }
        }
        return count;
    }

    /**
     * Maps a list position to an index into shopList (type 2) or goodsList (type 1); any other
     * type yields 0. A shop index is position/6 − 1, clamped to the last shop. A goods index
     * subtracts the header and the shop rows before it, whose count is position/6 capped at the
     * shop count. Example with 3 shops: position 12 is shop 1, position 13 is goods 13 − 1 − 2 =
     * 10, and position 7 is goods 5.
     */
    public int getTypeIndex(int position,int type){
        int index=0;
        if(type==2){
            index = position/(shopSpacingCount+1)-1;
            if(index>=ppData.shopList.size()){
                index=ppData.shopList.size()-1;
            }
        }else if(type==1){
            int tmp=position/(shopSpacingCount+1);
            if(tmp>ppData.shopList.size()){
                tmp=ppData.shopList.size();
            }
            index=position-1-tmp;
        }
        return index;
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an entry from ppData.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header. Any other position that is a multiple of 6 is a shop row while its
        // block number (position/6) does not exceed the shop count; past that, such positions
        // count as goods. Example with 1 shop: position 6 gives 2, while position 12 gives 1.
        if(position==0){
            return 0;
        }else{
            int n=0;
            int m=0;
            n=position/(shopSpacingCount+1);
            m=ppData.shopList.size();
            if (position%(shopSpacingCount+1)==0 &&n<=m){
                return 2;
            }else{
                return 1;
            }

        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three codes 0, 1 and 2 from getItemViewType. The ListView then hands a
        // convertView only to a row of the same type, so the holder casts in getView find the
        // holder class they expect.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        if(type==0){
            if(convertView==null){
                convertView = factory.inflate(R.layout.view_ppsg_top, null);

                TopViewHolder viewHolder=new TopViewHolder();
                viewHolder.shopsGroup=(LinearLayout)convertView.findViewById(R.id.ppsg_top_content);
                viewHolder.bannerGroup=(LinearLayout)convertView.findViewById(R.id.top_banner);
                viewHolder.bannerTitle=(TextView)convertView.findViewById(R.id.banner_title);
                viewHolder.bannerImg=(ImageView)convertView.findViewById(R.id.banner_img);
                convertView.setTag(viewHolder);
            }
            TopViewHolder viewHolder=(TopViewHolder)convertView.getTag();
            // The header, including its whole shop grid, is rebuilt on every bind.
            setTopData(viewHolder);
        }else if(type==1){
            if(convertView==null){
                convertView = factory.inflate(R.layout.view_ppsg_item_goods, null);

                GoodsViewHolder viewHolder=new GoodsViewHolder();
                viewHolder.title=(TextView)convertView.findViewById(R.id.title);
                viewHolder.subTitle=(TextView)convertView.findViewById(R.id.subTitle);
                viewHolder.quan=(TextView)convertView.findViewById(R.id.quanjine);
                viewHolder.price=(TextView)convertView.findViewById(R.id.pric);
                viewHolder.leftImg=(ImageView)convertView.findViewById(R.id.left_img);
                viewHolder.getinfo=(TextView)convertView.findViewById(R.id.get_info);
                viewHolder.selBg=(RelativeLayout)convertView.findViewById(R.id.sel_bg);
                convertView.setTag(viewHolder);
            }
            GoodsViewHolder viewHolder=(GoodsViewHolder)convertView.getTag();
            // Converts the list position to a goodsList index with the block arithmetic in
            // getTypeIndex.
            int index=getTypeIndex(position,type);
            GoodInfoData data=ppData.goodsList.get(index);
            setGoodsData(viewHolder,data);
        }else{
            if(convertView==null){
                convertView = factory.inflate(R.layout.view_ppsg_item_threegoods, null);

                ShopsViewHolder holder=new ShopsViewHolder();
                holder.ll1=(LinearLayout)convertView.findViewById(R.id.ll1);
                holder.ll2=(LinearLayout)convertView.findViewById(R.id.ll2);
                holder.ll3=(LinearLayout)convertView.findViewById(R.id.ll3);
                holder.title=(TextView)convertView.findViewById(R.id.pp_title);
                holder.subTitle=(TextView)convertView.findViewById(R.id.pp_subtitle);
                holder.img1=(ImageView)convertView.findViewById(R.id.goods_img1);
                holder.quan1=(TextView)convertView.findViewById(R.id.goods_quan1);
                holder.title1=(TextView)convertView.findViewById(R.id.goods_title1);
                holder.price1=(TextView)convertView.findViewById(R.id.goods_price1);
                holder.img2=(ImageView)convertView.findViewById(R.id.goods_img2);
                holder.quan2=(TextView)convertView.findViewById(R.id.goods_quan2);
                holder.title2=(TextView)convertView.findViewById(R.id.goods_title2);
                holder.price2=(TextView)convertView.findViewById(R.id.goods_price2);
                holder.img3=(ImageView)convertView.findViewById(R.id.goods_img3);
                holder.quan3=(TextView)convertView.findViewById(R.id.goods_quan3);
                holder.title3=(TextView)convertView.findViewById(R.id.goods_title3);
                holder.price3=(TextView)convertView.findViewById(R.id.goods_price3);
                holder.click_shop=(LinearLayout)convertView.findViewById(R.id.click_shop);
                convertView.setTag(holder);
            }
            ShopsViewHolder holder=(ShopsViewHolder)convertView.getTag();
            int index=getTypeIndex(position,type);
            PpData.PpShopData shopData=ppData.shopList.get(index);
            setShopsData(holder,shopData);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // This event is recorded for every click routed here, before the branch on view id; the
        // goods branch adds a second event.
        MobclickAgent.onEvent(context, "click_brand_specific");
        int viewID=view.getId();
        if(viewID==R.id.banner_img){
            Intent intent=new Intent(context, WebActivity.class);
            // Banner clicks open the banner page. bannerImg gets this listener only when
            // setTopData found a banner with a name.
            intent.putExtra("title",ppData.bannerData.getName());
            intent.putExtra("url",ppData.bannerData.getUrl());
            context.startActivity(intent);
        }else if(viewID==R.id.sel_bg){
            MobclickAgent.onEvent(context, "click_brandlist_specific");
            // The tag is the GoodInfoData set in setGoodsData and is passed whole as the data
            // extra, so that type must be Serializable or Parcelable for this putExtra to compile.
            Object obj=view.getTag();
            if(obj instanceof GoodInfoData){
                GoodInfoData data=(GoodInfoData) obj;
                Intent intent=new Intent();
                intent.setClass(context,GoodsDetailActivity.class);
                intent.putExtra("data",data);
                context.startActivity(intent);
            }
        }else{
            // Any other view arriving here is a shop icon from the header grid or a shop row's
            // click_shop block; both carry their PpShopData as tag, and other tags are ignored.
            Object obj=view.getTag();
            if(obj instanceof PpData.PpShopData){
                PpData.PpShopData shopData=(PpData.PpShopData)obj;
                Intent intent=new Intent();
                intent.setClass(context,ShopItemsActivity.class);
                intent.putExtra("title",shopData.title);
                intent.putExtra("icon",shopData.icon);
                intent.putExtra("subTitle",shopData.subTitle);
                intent.putExtra("id",shopData.id);
                context.startActivity(intent);
            }
        }
    }

    public void setTopData(TopViewHolder holder){
        // The banner block shows only when bannerData exists and has a name; otherwise the whole
        // banner group is hidden.
        if(ppData.bannerData!=null && ppData.bannerData.getName()!=null){
            holder.bannerGroup.setVisibility(View.VISIBLE);
            holder.bannerTitle.setText(String.format("%s",ppData.bannerData.getName()));
            ImageLoader.getInstance().displayImage(ppData.bannerData.getImgUrl(),holder.bannerImg,options);
            holder.bannerImg.setOnClickListener(this);
        }else{
            holder.bannerGroup.setVisibility(View.GONE);
        }
        // The holder may come from a recycled header, so old icons are removed before the grid is
        // built again; without this they would pile up on each bind.
        holder.shopsGroup.removeAllViews();
        int spacing=Common.Dp2Px(context,6);
        // Icon side w is half of what remains of 160dp after five 6dp gaps. Example: if 6dp
        // converts to 12px and 160dp to 320px, w = (320 − 60) / 2 = 130px. Each column is then
        // 142px wide and each icon cell is 130 × 142.
        int w=(Common.Dp2Px(context,160)-spacing*(shopSpacingCount))/2;
        // Shops are placed two per vertical column by stepping i by 2; with an odd shop count the
        // last column holds one icon.
        for(int i=0;i<ppData.shopList.size();i=i+2){
            PpData.PpShopData ppShopData=ppData.shopList.get(i);
            //LinearLayout Params
            LinearLayout ll=new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams llParams=new LinearLayout.LayoutParams(w+spacing, LinearLayout.LayoutParams.MATCH_PARENT);
            holder.shopsGroup.addView(ll,llParams);
            //RelativeLayout params
            RelativeLayout rel=new RelativeLayout(context);
            RelativeLayout.LayoutParams relParams=new RelativeLayout.LayoutParams(w, w+spacing);
            ll.addView(rel, relParams);

            //ImageView params
            ViewGroup.LayoutParams imageParams=new ViewGroup.LayoutParams(w, w);
            ImageView iv=new ImageView(context);
            iv.setBackgroundResource(R.drawable.select_white_bnt);
            rel.addView(iv,imageParams);
            ImageLoader.getInstance().displayImage(ppShopData.icon,iv,options);
            iv.setOnClickListener(this);
            // The tag carries the shop to onClick, which opens its item screen.
            iv.setTag(ppShopData);

            // Second shop of the column, present only if the list has an entry after i.
            if(i+1<ppData.shopList.size()){
                PpData.PpShopData ppShopData2=ppData.shopList.get(i+1);

                //RelativeLayout params
                RelativeLayout rel2=new RelativeLayout(context);
                RelativeLayout.LayoutParams relParams2=new RelativeLayout.LayoutParams(w, w+spacing);
                ll.addView(rel2, relParams2);

                //ImageView params
                ViewGroup.LayoutParams imageParams2=new ViewGroup.LayoutParams(w, w);
                ImageView iv2=new ImageView(context);
                iv2.setBackgroundResource(R.drawable.select_white_bnt);
                rel2.addView(iv2,imageParams2);
                ImageLoader.getInstance().displayImage(ppShopData2.icon,iv2,options);
                iv2.setOnClickListener(this);
                iv2.setTag(ppShopData2);
            }
        }
    }
    public void setGoodsData(GoodsViewHolder holder,GoodInfoData data){
        // Listener and tag are set on every bind, because a recycled row still holds the previous
        // entry's tag.
        holder.selBg.setOnClickListener(this);
        holder.selBg.setTag(data);
        holder.title.setText(data.getName());
        holder.getinfo.setVisibility(View.INVISIBLE);
        // A coupon value of 0 shows the no-coupon text; any other value is formatted with %d.
        if(data.getCoupon_value()==0){
            holder.quan.setText("无券");
        }else{
            holder.quan.setText(String.format("券%d元", data.getCoupon_value()));
        }
        holder.price.setText(StringUtil.floatStr(data.getPrice()));
        if(Data.user().isLogin() ) {
            // Estimated earnings = commission rate × user percent / 1,000,000 × price. Example:
            // rate 1500, percent 800 and price 20 give 1,200,000 / 1,000,000 × 20 = 24.0, shown as
            // 预估赚￥24.00.
            float userYonjin = data.getCommission_rate() *Data.user().getUserPercent()/1000000f*data.getPrice();
            if(userYonjin>0f) {
                holder.subTitle.setVisibility(View.VISIBLE);
                holder.subTitle.setText(String.format("预估赚￥%.2f", userYonjin));
            }else{
                // INVISIBLE rather than GONE keeps the row height the same whether or not earnings
                // show; logged-out users never see the figure.
                holder.subTitle.setVisibility(View.INVISIBLE);
            }
        }else{
            holder.subTitle.setVisibility(View.INVISIBLE);
        }
        ImageLoader.getInstance().displayImage(data.getImg_url(),holder.leftImg,options);
    }

    public void setShopsData(ShopsViewHolder holder,PpData.PpShopData data){
        // A shop with no goods hides its whole clickable block; otherwise the block is shown with
        // its first three goods at most.
        if(data.goodsList!=null && data.goodsList.size()!=0){
            holder.click_shop.setVisibility(View.VISIBLE);
            holder.click_shop.setOnClickListener(this);
            holder.click_shop.setTag(data);

            holder.title.setText(data.title);
            holder.subTitle.setText(data.subTitle);
            GoodInfoData item1 = data.goodsList.get(0);
            ImageLoader.getInstance().displayImage(item1.getImg_url(),holder.img1,options);
            // Coupon values here go through %s, so the text is the value's string form.
            holder.quan1.setText(String.format("领券立减%s元", item1.getCoupon_value()));
            holder.title1.setText(item1.getName());
            holder.price1.setText(String.format("￥%s", StringUtil.floatStr(item1.getPrice())));
            // ll2 and ll3 are shown or hidden on every bind, because a recycled row keeps the
            // visibility set for the previous shop.
            if(data.goodsList.size()>1) {
                holder.ll2.setVisibility(View.VISIBLE);
                GoodInfoData item2 = data.goodsList.get(1);
                ImageLoader.getInstance().displayImage(item2.getImg_url(), holder.img2, options);
                holder.quan2.setText(String.format("领券立减%s元",item2.getCoupon_value()));
                holder.title2.setText(item2.getName());
                holder.price2.setText(String.format("￥%s",StringUtil.floatStr(item2.getPrice())));
            }else{
                holder.ll2.setVisibility(View.GONE);
            }
            if(data.goodsList.size()>2) {
                holder.ll3.setVisibility(View.VISIBLE);
                GoodInfoData item3=data.goodsList.get(2);
                ImageLoader.getInstance().displayImage(item3.getImg_url(),holder.img3, options);
                holder.quan3.setText(String.format("领券立减%s元",item3.getCoupon_value()));
                holder.title3.setText(item3.getName());
                holder.price3.setText(String.format("￥%s",StringUtil.floatStr(item3.getPrice())));
            }else{
                holder.ll3.setVisibility(View.GONE);
            }
        }else{
            holder.click_shop.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the header's views; the icons inside shopsGroup are created in code, not looked up.
     */
    public static class TopViewHolder{
        LinearLayout shopsGroup;
        LinearLayout bannerGroup;
        TextView bannerTitle;
        ImageView bannerImg;
    }

    /**
     * Views of a shop row: title texts plus three goods slots (image, coupon, title, price) in
     * ll1, ll2 and ll3, all inside the clickable click_shop block.
     */
    public static class ShopsViewHolder{
        LinearLayout ll1,ll2,ll3;
        TextView title;
        TextView subTitle;
        ImageView img1;
        TextView quan1;
        TextView title1;
        TextView price1;
        ImageView img2;
        TextView quan2;
        TextView title2;
        TextView price2;
        ImageView img3;
        TextView quan3;
        TextView title3;
        TextView price3;
        LinearLayout click_shop;
    }

    /**
     * Views of one goods row; selBg is the clickable area tagged with the row's GoodInfoData.
     */
    public static class GoodsViewHolder{
        TextView title;
        TextView subTitle;
        TextView quan;
        TextView price;
        ImageView leftImg;
        TextView getinfo;
        RelativeLayout selBg;
    }
}
