/*
 * Turns JSON responses into the app's entity objects for goods, home page, detail, reward,
 * withdrawal, order, category, coupon, share, feed, article and brand screens. Most methods read
 * fields with the org.json opt getters, so missing keys become 0, NaN or empty strings instead of
 * exceptions. parseGoodsList is the shared goods-array parser, reused by the home, detail, article
 * and brand parsers. Several methods also write into the shared UserData from Data.user(), or into
 * Data.save(), so parsing a response can change global state as well as return a value.
 */
package com.melmebex.taobaoer.data;

import android.text.Html;

import com.melmebex.taobaoer.data.entity.BannerData;
import com.melmebex.taobaoer.data.entity.CircleTypeData;
import com.melmebex.taobaoer.data.entity.CouponData;
import com.melmebex.taobaoer.data.entity.DayQuanData;
import com.melmebex.taobaoer.data.entity.DlOrderData;
import com.melmebex.taobaoer.data.entity.DlRewardData;
import com.melmebex.taobaoer.data.entity.GoodContentData;
import com.melmebex.taobaoer.data.entity.GoodInfoData;
import com.melmebex.taobaoer.data.entity.GoodsDetailData;
import com.melmebex.taobaoer.data.entity.LeftTypeData;
import com.melmebex.taobaoer.data.entity.MainData;
import com.melmebex.taobaoer.data.entity.PpData;
import com.melmebex.taobaoer.data.entity.ShareData;
import com.melmebex.taobaoer.data.entity.SuperTypeData;
import com.melmebex.taobaoer.data.entity.TxHisData;
import com.melmebex.taobaoer.data.entity.UserData;
import com.melmebex.taobaoer.utils.Arith;
import com.melmebex.taobaoer.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields; every method is static and creates new entity objects, and the only state touched
 * beyond the return value is reached through Data.
 */
public class JsonParse {

    /**
     * Returns nothing and fills the shared UserData in place. The top-level numbers are set even
     * when "userinfo" is absent. A missing double key reaches the setter as NaN cast to float, not
     * 0.
     */
    public static void parseUserData(JSONObject objMian){
        if(objMian!=null){
            UserData userData = Data.user();
            userData.setUserPercent((float) objMian.optDouble("daili_rate"));
            userData.setCurMonthMoney((float) objMian.optDouble("all_month_yg"));
            userData.setTodayMoney((float) objMian.optDouble("all_today_yg"));
            userData.setMyFansCount(objMian.optInt("team_count"));

            JSONObject userInfo = objMian.optJSONObject("userinfo");
            if(userInfo!=null){
                userData.setNick(userInfo.optString("nickname"));
                userData.setPicUrl(userInfo.optString("headerpic"));
                userData.setMyCode(userInfo.optString("invitation_code"));
                // The server row id is read as a long, so an id beyond the int range is kept
                // whole.
                userData.setTableId(userInfo.optLong("id"));
                userData.setWeixinName(userInfo.optString("wxnum"));
                userData.setRealName(userInfo.optString("name"));
                userData.setAlipayAccout(userInfo.optString("alipay"));
                userData.setPhoneNum(userInfo.optString("phone"));
                userData.setYuee((float)userInfo.optDouble("yue"));
                userData.setMember_level(userInfo.optInt("member_level"));
                userData.setMember_level_str(userInfo.optString("member_level_str"));
                // Only an integer value of exactly 1 sets the flag; 0, a missing key or any other
                // number clears it.
                userData.setGetLb(userInfo.optInt("receiving_address") == 1);
            }
        }
    }

    /**
     * Parses the item array of a search result that uses camel-case keys. It returns null for a
     * null array and an empty list for an empty one. Every element is assumed to be an object.
     */
    public static ArrayList<GoodInfoData> parseAliGoodsList(JSONArray jsonArray){
        if(jsonArray==null)return null;
        ArrayList<GoodInfoData> goodInfoDatas = new ArrayList<>();
        for(int i =0; i< jsonArray.length(); i++){
            JSONObject childObj = jsonArray.optJSONObject(i);
            GoodInfoData goodInfoData = new GoodInfoData();
            // -1 marks items that carry no server row id, unlike parseGoodsList, which copies
            // "id".
            goodInfoData.setSqlId(-1);
            goodInfoData.setIid(childObj.optLong("auctionId"));
            goodInfoData.setRenqi(childObj.optString("biz30day"));
            String imgPath = childObj.optString("pictUrl");
            // A picture path with no "http" in it, such as a protocol-relative one starting with
            // "//", gets "http:" put in front so it can be loaded as a full URL.
            if(imgPath!=null&&!imgPath.contains("http")){
                imgPath = String.format("http:%s", imgPath);
            }
            goodInfoData.setImg_url(imgPath);
            double oldPrice  = childObj.optDouble("zkPrice");
            goodInfoData.setOld_price((float) oldPrice);
            int couponData = childObj.optInt("couponAmount");
            goodInfoData.setCoupon_value(couponData);
            // Here the final price is derived rather than read: zkPrice 59.9 with couponAmount 10
            // gives Arith.sub(59.9, 10), stored as 49.9. parseGoodsList works the other way round.
            goodInfoData.setPrice((float)Arith.sub(oldPrice, couponData));
            // The Tmall flag is true only when userType is the string "1".
            goodInfoData.setIsTmail(childObj.optString("userType").equals("1"));
            // This source gives no commission, so the rate is forced to 0.
            goodInfoData.setCommission_rate(0);

            String tmp = childObj.optString("title");
            if(tmp!=null){
                // Html.fromHtml turns entities and strips markup such as highlight tags from the
                // title, and toString drops the styling spans.
                goodInfoData.setName(Html.fromHtml(tmp).toString());
            }else{
                goodInfoData.setName("");
            }
            goodInfoDatas.add(goodInfoData);
        }
        return goodInfoDatas;
    }

    /**
     * Shared parser for goods arrays in the app's own snake-case format. It is reused by
     * parseMainData, parseDetailData, parseGoodContentInfo, parsePpData and parsePpGoodsList. Null
     * input gives null and an empty array gives an empty list.
     */
    public static ArrayList<GoodInfoData> parseGoodsList(JSONArray jsonArray){
        if(jsonArray==null)return null;
        ArrayList<GoodInfoData> goodInfoDatas = new ArrayList<>();
        for(int i =0; i< jsonArray.length(); i++){
            JSONObject childObj = jsonArray.optJSONObject(i);
            GoodInfoData goodInfoData = new GoodInfoData();
            goodInfoData.setSqlId(childObj.optLong("id"));
            goodInfoData.setIid(childObj.optLong("num_iid"));
            goodInfoData.setRenqi(childObj.optString("volume"));
            goodInfoData.setImg_url(childObj.optString("pic_url"));
            float couponPrice  = (float) childObj.optDouble("coupon_price");
            goodInfoData.setPrice(couponPrice);
            int couponData = childObj.optInt("youhuiquan_je");
            goodInfoData.setCoupon_value(couponData);
            goodInfoData.setCommission_rate(childObj.optInt("commission_rate"));
            goodInfoData.setName(childObj.optString("short_title"));
            // The Tmall flag is true only when shop_type is "B".
            goodInfoData.setIsTmail(childObj.optString("shop_type").equals("B"));
            // The original price is rebuilt from the coupon price plus the coupon value. For
            // example, coupon_price 19.9 with youhuiquan_je 5 gives 24.9.
            goodInfoData.setOld_price((float)Arith.add(couponPrice , couponData));
            // With a null default, a missing key stays null. An empty string, or the text "null"
            // that a JSON null becomes, is turned into null too, so a null video URL means there
            // is no video.
            String tmp = childObj.optString("movie_url", null);
            if(tmp!=null&&(tmp.equals("")||tmp.equals("null"))){
                tmp = null;
            }
            goodInfoData.setVideoUrl(tmp);
            goodInfoDatas.add(goodInfoData);
        }
        return goodInfoDatas;
    }

    /**
     * Builds the home page model. With isOnlyGoods set, it returns after the goods list, which
     * suits follow-up pages where only more goods are needed.
     */
    public static MainData parseMainData(JSONObject objMian, boolean isOnlyGoods){
        if(objMian==null)return null;

        JSONObject objConfig = objMian.optJSONObject("config");
        // The config values are written to the shared user before the "data" check below. A
        // response with config but no data still updates the share text and live flag, even though
        // null is returned.
        if(objConfig!=null){
            Data.user().setShareText(objConfig.optString("share_title"));
            Data.user().setShowLive(objConfig.optInt("is_show_live") == 1);
        }
        MainData mainData = new MainData();
        JSONObject data = objMian.optJSONObject("data");
        if(data==null)return null;
        JSONArray jarrT = data.optJSONArray("shopinfo");
        // A missing shopinfo array leaves the goods as null, not an empty list.
        ArrayList<GoodInfoData> goodInfoDatas = parseGoodsList(jarrT);
        mainData.setGoods(goodInfoDatas);
        if(isOnlyGoods)return mainData;

        String newloginimg = objMian.optString("start_pic");
        // The splash picture is only replaced when the value is present, so a missing or JSON-null
        // start_pic keeps the previously stored URL.
        if(newloginimg != null && !newloginimg.equals("null") && !newloginimg.equals("")) {
            Data.user().setLoadingPicUrl(newloginimg);
        }
        // Re-reads "data", which is already known to be non-null here. The agent rate on this path
        // comes from inside "data", while parseUserData reads it from the top level of its object.
        Data.user().setUserPercent((float)(objMian.optJSONObject("data").optDouble("daili_rate")));


        JSONArray jarr = objMian.optJSONArray("lbt");
        ArrayList<BannerData> bannerDatas = new ArrayList<>();
        for(int i=0; jarr!=null&&i<jarr.length(); i++){
            JSONObject childObject = jarr.optJSONObject(i);
            BannerData bannerData = new BannerData();
            bannerData.setName(childObject.optString("title"));
            bannerData.setData_id(childObject.optLong("id"));
            bannerData.setImgUrl(childObject.optString("pic_url"));
            bannerData.setUrl(childObject.optString("url"));
            // A null default keeps a missing banner text distinguishable from an empty one.
            bannerData.setText(childObject.optString("text", null));
            bannerDatas.add(bannerData);
        }
        mainData.setBanners(bannerDatas);
        ArrayList<LeftTypeData> leftTypeDatas = new ArrayList<>();
        JSONArray jarr1 = objMian.optJSONArray("type");
        for(int i=0; jarr1!=null&&i<jarr1.length(); i++){
            JSONObject childObject = jarr1.optJSONObject(i);
            LeftTypeData leftTypeData = new LeftTypeData();
            leftTypeData.setIcon(childObject.optString("cateimg"));
            leftTypeData.setId(childObject.optLong("id"));
            leftTypeData.setName(childObject.optString("name"));
            String keywords = childObject.optString("keywords");
            // A category whose keywords are "more" gets id -1 in place of its real id, which marks
            // it as the entry that opens the full category list.
            if(keywords!=null&&keywords.equals("more")){
                leftTypeData.setId(-1);
            }
            leftTypeDatas.add(leftTypeData);
        }
        mainData.setTypeDatas(leftTypeDatas);
        // "zhuanchang_area" and "new_bk1" below are parsed the same way into CircleTypeData. They
        // go to setCircleTyps and setBkTyps, and either is left unset when its array is missing.
        JSONArray jcir = objMian.optJSONObject("data").optJSONArray("zhuanchang_area");
        if(jcir!=null){
            ArrayList<CircleTypeData> circleTypeDatas = new ArrayList<>();
            for(int i=0; i<jcir.length(); i++){
                JSONObject childObject = jcir.optJSONObject(i);
                CircleTypeData leftTypeData = new CircleTypeData();
                leftTypeData.setTitle(childObject.optString("name"));
                leftTypeData.setImgUrl(childObject.optString("img"));
                leftTypeData.setType(childObject.optInt("type"));
                leftTypeData.setLink(childObject.optString("url"));
                // Only is_login equal to 1 marks the entry as needing a login.
                leftTypeData.setNeedLogin(childObject.optInt("is_login") == 1);
                circleTypeDatas.add(leftTypeData);
            }
            mainData.setCircleTyps(circleTypeDatas);
        }
        jcir = objMian.optJSONObject("data").optJSONArray("new_bk1");
        if(jcir!=null){
            ArrayList<CircleTypeData> circleTypeDatas = new ArrayList<>();
            for(int i=0; i<jcir.length(); i++){
                JSONObject childObject = jcir.optJSONObject(i);
                CircleTypeData leftTypeData = new CircleTypeData();
                leftTypeData.setTitle(childObject.optString("name"));
                leftTypeData.setImgUrl(childObject.optString("img"));
                leftTypeData.setType(childObject.optInt("type"));
                leftTypeData.setLink(childObject.optString("url"));
                leftTypeData.setNeedLogin(childObject.optInt("is_login") == 1);
                circleTypeDatas.add(leftTypeData);
            }
            mainData.setBkTyps(circleTypeDatas);
        }
        JSONObject loadObj = objMian.optJSONObject("data").optJSONObject("load_data");
        if(loadObj!=null){
            int tmpUser = loadObj.optInt("count_user");
            int money = loadObj.optInt("count_money");
            // Both counters are saved only when both are positive. A response with zero or missing
            // values leaves the stored counts unchanged.
            if(tmpUser>0&&money>0){
                Data.save().saveInt("count_user", tmpUser);
                Data.save().saveInt("count_money", money);
            }
        }
        return mainData;
    }

    /**
     * objMian must be non-null, and when "data" exists it must hold a "shopdetails" object. The
     * result is null only when "data" is missing.
     */
    public static GoodsDetailData parseDetailData(JSONObject objMian, boolean isTb){
        GoodsDetailData dataAll = new GoodsDetailData();
        JSONObject jsonData = objMian.optJSONObject("data");
        if(jsonData!=null){
            JSONObject detailData = jsonData.optJSONObject("shopdetails");
            // When isTb is true, the basic item fields are not read here. Only the picture list
            // and the related goods are filled, so those fields have to be set by the caller.
            if(!isTb) {
                dataAll.setSqlId(detailData.optLong("id"));
                dataAll.setIid(detailData.optLong("num_iid"));
                dataAll.setRenqi(detailData.optString("volume"));
                dataAll.setImg_url(detailData.optString("pic_url"));
                dataAll.setOld_price((float) detailData.optDouble("price"));
                dataAll.setPrice((float) detailData.optDouble("coupon_price"));
                dataAll.setCoupon_value(detailData.optInt("youhuiquan_je"));
                dataAll.setIsTmail(detailData.optString("shop_type").equals("B"));
                dataAll.setName(detailData.optString("short_title"));
                dataAll.setReason(detailData.optString("recommend_reason"));
            }
            ArrayList<BannerData> picUrls = new ArrayList<>();
            // Each gallery picture URL is wrapped in a BannerData with only the image set, so the
            // gallery can reuse the banner type. An empty or missing list gives an empty, non-null
            // list.
            JSONArray picJsonArr = detailData.optJSONArray("pic_list");
            if(picJsonArr!=null&&picJsonArr.length()>0){
                for(int i=0; i< picJsonArr.length(); i++){
                    String tmp = picJsonArr.optString(i);
                    BannerData bannerData = new BannerData();
                    bannerData.setImgUrl(tmp);
                    picUrls.add(bannerData);
                }
            }
            dataAll.setPic_urls(picUrls);
            JSONArray likeJsonArr = jsonData.optJSONArray("likeshop");
            // Related goods go through parseGoodsList, so a missing likeshop array gives null.
            dataAll.setLikeDatas(parseGoodsList(likeJsonArr));
        }else{
            dataAll = null;
        }
        return dataAll;
    }

    /**
     * Unlike the goods parsers, a null or empty array gives null rather than an empty list.
     * Non-object elements are skipped.
     */
    public static ArrayList<DlRewardData> parseDlrewardList(JSONArray jsonArray){
        if(jsonArray==null||jsonArray.length()==0)return null;
        ArrayList<DlRewardData> datas = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            if(obj==null)continue;
            DlRewardData data = new DlRewardData();
            data.setName(obj.optString("name", ""));
            data.setPhone(obj.optString("phone", ""));
            // A 0 default is given here, so a missing amount becomes 0 rather than NaN.
            data.setMoney((float) obj.optDouble("money", 0));
            datas.add(data);
        }
        return datas;
    }

    /**
     * Same null-for-empty and skip-non-object rules as parseDlrewardList. Amount and status
     * default to 0 and the empty string.
     */
    public static ArrayList<TxHisData> parseTxHisList(JSONArray jsonArray){
        if(jsonArray==null||jsonArray.length()==0)return null;
        ArrayList<TxHisData> datas = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            if(obj==null)continue;
            TxHisData data = new TxHisData();
            data.setTime(obj.optString("tx_time", ""));
            data.setStatus(obj.optString("tx_statue", ""));
            data.setMoney((float)obj.optDouble("jine", 0));
            datas.add(data);
        }
        return datas;
    }

    /**
     * Same null-for-empty and skip rules. The pay and earning amounts have no default, so a
     * missing one becomes NaN.
     */
    public static ArrayList<DlOrderData> parseDlOrderList(JSONArray jsonArray){
        if(jsonArray==null||jsonArray.length()==0)return null;
        ArrayList<DlOrderData> datas = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            if(obj==null)continue;
            DlOrderData data = new DlOrderData();
            data.setImg(obj.optString("img"));
            data.setCreateTime(obj.optString("creat_time"));
            data.setFinishTime(obj.optString("complete_time"));
            data.setOrderNum(obj.optString("ordernum"));
            data.setTitle(obj.optString("title"));
            data.setPayMoney((float)obj.optDouble("pay"));
            data.setShouyiMoney((float)obj.optDouble("shouyi"));
            data.setStatus(obj.optString("orderstatue"));
            datas.add(data);
        }
        return datas;
    }

    /**
     * Builds a three-level category tree, and each level's children sit under the key "other". Top
     * categories hold subcategories, and subcategories hold tiles with an image and a name. Null
     * or empty input gives null, and every element at each level is assumed to be an object.
     */
    public static ArrayList<SuperTypeData> parseSuperTypeDatas(JSONArray jsonArray){
        if(jsonArray==null||jsonArray.length()==0)return null;
        ArrayList<SuperTypeData> datas = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            SuperTypeData superTypeData = new SuperTypeData();
            superTypeData.setTypeTitle(obj.optString("name"));
            superTypeData.setCateId(obj.optInt("id"));
            JSONArray subDatas = obj.optJSONArray("other");
            if(subDatas!=null&&subDatas.length()>0){
                ArrayList<SuperTypeData.SubTypeData> arrayList = new ArrayList<>();
                for(int j=0; j< subDatas.length(); j++){
                    JSONObject cobj = subDatas.optJSONObject(j);
                    SuperTypeData.SubTypeData ss = new SuperTypeData.SubTypeData();
                    ss.subTitle = cobj.optString("name");
                    // A subcategory has no id of its own and takes its parent's id, so every
                    // subcategory of category 12, for example, carries cateId 12.
                    ss.cateId = superTypeData.getCateId();
                    JSONArray tileArray = cobj.optJSONArray("other");
                    if(tileArray!=null&&tileArray.length()>0){
                        // The tile list is only created when tiles exist, so a subcategory without
                        // tiles keeps a null tileTypeDatas.
                        ss.tileTypeDatas = new ArrayList<>();
                        for(int k=0; k<tileArray.length(); k++){
                            JSONObject tobj = tileArray.optJSONObject(k);
                            SuperTypeData.TileTypeData st = new SuperTypeData.TileTypeData();
                            st.img = tobj.optString("cateimg");
                            st.title = tobj.optString("name");
                            ss.tileTypeDatas.add(st);
                        }
                    }
                    arrayList.add(ss);
                }
                superTypeData.setSubTypeDatas(arrayList);
            }
            datas.add(superTypeData);
        }
        return datas;
    }

    public static CouponData parseCouponData(JSONObject objMian){
        if(objMian==null)return null;
        CouponData data = new CouponData();
        // The "ehy" object is required; its coupon click URL is stored as-is.
        String tmp = objMian.optJSONObject("ehy").optString("coupon_click_url");
        data.setEhyUrl(tmp);
        data.setDailiRate((float)objMian.optDouble("daili_rate"));

        JSONArray ja = objMian.optJSONArray("daili_rate_new");
        // Only entries with level 0 or 1 are used, and other levels are ignored. A missing level
        // counts as 0. If a level repeats, the later entry overwrites the earlier one.
        if (ja != null && ja.length() > 0) {
            for (int i = 0; i < ja.length(); i++) {
                JSONObject child = ja.optJSONObject(i);
                if (child == null) continue;
                int level = child.optInt("level");
                if (level == 0) {
                    data.setDailiRate_level0((float)child.optDouble("daili_rate"));
                    data.setDailiRate_level0_str(child.optString("level_str"));
                } else if (level == 1) {
                    data.setDailiRate_level1((float)child.optDouble("daili_rate"));
                    data.setDailiRate_level1_str(child.optString("level_str"));
                }
            }
        }
        return data;
    }

    /**
     * Uses the keys title, describe, pic and url. The title and text default to the empty string
     * when missing.
     */
    public static ShareData parseQuikShareData(JSONObject objMian){
        if(objMian == null)return null;
        ShareData shareData = new ShareData();
        shareData.setTitle(objMian.optString("title", ""));
        shareData.setText(objMian.optString("describe", ""));
        shareData.setImg_path(objMian.optString("pic"));
        shareData.setLink(objMian.optString("url"));
        return shareData;
    }

    /**
     * Reads text1 and text instead of the quick-share keys, and sets no image.
     */
    public static ShareData parseDetailShareData(JSONObject objMian){
        if(objMian == null)return null;
        ShareData shareData = new ShareData();
        shareData.setTitle(objMian.optString("text1", ""));
        shareData.setText(objMian.optString("text", ""));
        shareData.setLink(objMian.optString("url"));
        return shareData;
    }

    /**
     * Parses feed posts; each element is assumed to be an object. A null array gives null and an
     * empty array gives an empty list.
     */
    public static ArrayList<DayQuanData> parseDayQuanDatas(JSONArray jsonArray){
        if(jsonArray==null)return null;
        ArrayList<DayQuanData> dayQuanDatas = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            DayQuanData data = new DayQuanData();
            data.setContent(obj.optString("title"));
            long addtime = obj.optLong("add_time", 0);
            // A missing add_time becomes 0 before StringUtil.timeStrMin formats it.
            data.setAddTime(StringUtil.timeStrMin(addtime));
            data.setName(obj.optString("qudao_name"));
            data.setImgUrl(obj.optString("qudao_pic"));
            data.setShouyi((float)obj.optDouble("qudao_shouyi", 0));

            JSONArray replays = obj.optJSONArray("replay");
            JSONArray pics = obj.optJSONArray("pic");
            // The reply and picture lists are only set when non-empty, so a post without them
            // keeps whatever the entity defaults to.
            if(replays!=null&&replays.length()>0){
                ArrayList<String> reps = new ArrayList<>();
                for(int j=0; j<replays.length(); j++){
                    String tmp = replays.optString(j);
                    reps.add(tmp);
                }
                data.setComments(reps);
            }
            if(pics!=null&&pics.length()>0){
                ArrayList<String> pis = new ArrayList<>();
                for(int j=0; j<pics.length(); j++){
                    String tmp = pics.optString(j);
                    pis.add(tmp);
                }
                data.setPicurls(pis);
            }
            dayQuanDatas.add(data);
        }
        return dayQuanDatas;
    }

    /**
     * Each element is assumed to be an object. Unlike parseGoodContentInfo, this reads the id but
     * not the body text.
     */
    public static ArrayList<GoodContentData> parseGoodContentList(JSONArray jsonArray){
        if(jsonArray==null)return null;
        ArrayList<GoodContentData> list = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject obj = jsonArray.optJSONObject(i);
            GoodContentData data = new GoodContentData();
            data.setId(obj.optLong("id"));
            data.setAddTime(obj.optLong("add_time"));
            data.setUrl(obj.optString("url"));
            data.setPicUrl(obj.optString("pic_url"));
            data.setAuthor(obj.optString("author"));
            data.setShareCount(obj.optInt("share"));
            data.setViewCount(obj.optInt("view"));
            data.setTitle(obj.optString("title"));
            list.add(data);
        }
        return list;
    }

    /**
     * The "info" object is required. The article id is not read here, so it is left as the entity
     * default.
     */
    public static GoodContentData parseGoodContentInfo(JSONObject objMian){
        if(objMian==null)return null;
        JSONObject infoObj = objMian.optJSONObject("info");
        GoodContentData data = new GoodContentData();
        data.setAddTime(infoObj.optLong("add_time"));
        data.setUrl(infoObj.optString("url"));
        data.setPicUrl(infoObj.optString("pic_url"));
        data.setAuthor(infoObj.optString("author"));
        data.setShareCount(infoObj.optInt("share"));
        data.setViewCount(infoObj.optInt("view"));
        data.setContent(infoObj.optString("text"));
        data.setTitle(infoObj.optString("title"));
        JSONArray dataArray = objMian.optJSONArray("items");
        // Goods are attached only when "items" is non-empty; otherwise setGoods is never called.
        if(dataArray!=null&&dataArray.length()>0){
            ArrayList<GoodInfoData> goodInfoDatas = parseGoodsList(dataArray);
            data.setGoods(goodInfoDatas);
        }
        return data;
    }

    /**
     * Collects three independent parts: brand shops with their own goods, an optional ad banner,
     * and a top-level goods list. Any part whose key is missing stays unset or null.
     */
    public static PpData parsePpData(JSONObject objMain){
        if(objMain==null) return null;
        PpData data = new PpData();
        JSONArray shopJsonArr = objMain.optJSONArray("brand");
        if(shopJsonArr!=null&&shopJsonArr.length()>0){
            // shopList is only created when the brand array has entries, so no brands means a null
            // shopList rather than an empty one.
            data.shopList = new ArrayList<>();
            for(int i=0; i<shopJsonArr.length(); i++){
                JSONObject shopInfo = shopJsonArr.optJSONObject(i);
                PpData.PpShopData shop = new PpData.PpShopData();
                shop.id = shopInfo.optLong("id");
                shop.icon = shopInfo.optString("pic_url");
                shop.title = shopInfo.optString("title");
                shop.subTitle = shopInfo.optString("short_title");

                JSONArray goodArray = shopInfo.optJSONArray("items");
                // Each shop's goods come from its own "items" array, separate from the top-level
                // "items" read below.
                shop.goodsList = parseGoodsList(goodArray);
                data.shopList.add(shop);
            }
        }
        JSONObject barJson = objMain.optJSONObject("ads");
        if(barJson!=null){
            data.bannerData = new BannerData();
            data.bannerData.setImgUrl(barJson.optString("pic"));
            data.bannerData.setName(barJson.optString("title"));
            data.bannerData.setUrl(barJson.optString("url"));
        }
        JSONArray goodArray = objMain.optJSONArray("items");
        data.goodsList = parseGoodsList(goodArray);
        return data;
    }

    /**
     * Reads only the top-level goods of a brand response, for paging. It returns null when the
     * object or its items array is missing.
     */
    public static ArrayList<GoodInfoData> parsePpGoodsList(JSONObject objMain){
        if(objMain==null) return null;
        JSONArray goodArray = objMain.optJSONArray("items");

        return parseGoodsList(goodArray);
    }

    /**
     * Scans the entries in order and stops at the first one whose statue is 1 and whose URL
     * contains "http". That entry's code becomes the user's default code, and true is returned.
     */
    public static boolean parseUrls(JSONArray urls){
        try {
            if(urls != null){
                for(int i=0; i<urls.length(); i++){
                    JSONObject object = urls.optJSONObject(i);
                    int statue = object.optInt("statue");
                    // A missing statue counts as 0, so such entries are skipped.
                    if(statue==1){
                        String url = object.optString("url");
                        if(url !=null&&url.contains("http")){
                            Data.user().setDefaultCode(object.optString("code"));
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }
}
