package com.melmebex.taobaoer.data;

import com.melmebex.taobaoer.config.AppConstants;

/**
 * The addresses of the coupon part's first API (UserApi) and its second (UserApiV2), all under the one server setting
 * server_base_url, each named after its call.
 */
public class Constant {

    private static final String API = AppConstants.baseUrl.getBaseUrl() + "/tbk/";

    public static final String url_analysis = API + "analysis";
    public static final String url_analysisTime = API + "analysisTime";
    public static final String url_cgPassword = API + "cgPassword";
    public static final String url_checkYqm = API + "checkYqm";
    public static final String url_dayQuan = API + "dayQuan";
    public static final String url_detail = API + "detail";
    public static final String url_detailsShare = API + "detailsShare";
    public static final String url_dlorder = API + "dlorder";
    public static final String url_dlreward = API + "dlreward";
    public static final String url_editInfo = API + "editInfo";
    public static final String url_getcoupone = API + "getcoupone";
    public static final String url_lbt = API + "lbt";
    public static final String url_loginSystem = API + "loginSystem";
    public static final String url_main = API + "main";
    public static final String url_mynext = API + "mynext";
    public static final String url_quikShare = API + "quikShare";
    public static final String url_register = API + "register";
    public static final String url_search = API + "search";
    public static final String url_searchKeys = API + "searchKeys";
    public static final String url_supertype = API + "supertype";
    public static final String url_tbdetail = API + "tbdetail";
    public static final String url_tixian = API + "tixian";
    public static final String url_tixianhis = API + "tixianhis";
    public static final String url_typesList = API + "typesList";
    public static final String url_uploadimg = API + "uploadimg";
    public static final String url_userCenter = API + "userCenter";
    public static final String url_versionCheck = API + "versionCheck";
    public static final String url_gcontent = API + "gcontent";
    public static final String url_gcontentInfo = API + "gcontentInfo";
    public static final String url_getPpData = API + "getPpData";
    public static final String url_getPpInfoList = API + "getPpInfoList";
    public static final String url_getKfInfo = API + "getKfInfo";
    public static final String url_checkPhone = API + "checkPhone";
    public static final String url_setOrder = API + "setOrder";
    public static final String url_setWxOrder = API + "setWxOrder";
    public static final String url_checkOrder = API + "checkOrder";
    public static final String url_getLb = API + "getLb";
    /** Where WeChat pay tells the server of a paid order. */
    public static final String url_callbackWxOrder = API + "callbackWxOrder";
    /** WeChat pay's app, merchant and signing key, as the app's other WeChat calls name theirs. */
    public static final String APPID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
    public static final String signKey = "YOUR_WECHAT_PAY_KEY";
    /** Where the share posters' download link is asked for. */
    public static final String url_getShareUrl = AppConstants.baseUrl.getBaseUrl() + "/Patch/getUrl";
    /** The invite page and the shop page, each followed by the user's code. */
    public static final String url_shareApp = AppConstants.baseUrl.getBaseUrl() + "/share?code=";
    public static final String url_shareShop = AppConstants.baseUrl.getBaseUrl() + "/share?shop=1&code=";
    /** The member levels' page, followed by the user's code. */
    public static final String url_huiyuan = AppConstants.baseUrl.getBaseUrl() + "/huiyuan?code=";
}
