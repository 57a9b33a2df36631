/*
 * Holds the signed-in user's profile, invite codes, balances, level, UI refresh flags and
 * prize-delivery details in memory. Four identity fields (own invite code, nick, avatar URL, login
 * flag) are persisted through Data.save(): the constructor reads them back via initData, and their
 * setters write each new value through at once. The other fields live only in this object, and
 * saveToBundle and restoreFromBundle carry most of them across an Android instance-state save and
 * restore using matching string keys. The version-update fields, analysisTimeId, updateVerData,
 * leftTypeDatas and the two update flags are not written to the bundle, so they keep whatever the
 * restoring instance already holds.
 */
package com.melmebex.taobaoer.data.entity;

import android.os.Bundle;

import com.melmebex.taobaoer.data.Data;

import java.util.ArrayList;

public class UserData {
    private String myCode;
    private String defaultCode;//保底邀请码
    private String nick;
    private String picUrl;
    private boolean isLogin;//是否已登录
    private float yuee;//余额
    /**
     * Used by isLoadCenterData, where only a positive value counts as loaded.
     */
    private long tableId;
    private String weixinName;
    private String realName;
    private String alipayAccout;
    private String phoneNum;
    private String shareText;
    private boolean isVersionHasUpdate = false;//应用版本是否有更新
    /**
     * Starts as an empty string so getUpdateStr returns non-null until a caller sets null.
     */
    private String updateStr = "";
    /**
     * Starts at -1, so a caller can tell it apart from any id set later through setAnalysisTimeId.
     */
    private long analysisTimeId = -1;
    private boolean isShowLive;//是否显示直播

    private boolean isNeedUpdateMain;//主界面是否需要更新
    private boolean isNeedUpdatePPG;//排排购界面是否需要更新
    private float userPercent;//用户提成比例
    private UpdateVerData updateVerData;
    private ArrayList<LeftTypeData> leftTypeDatas;
    private String loadingPicUrl;

    //金额信息
    private float curMonthMoney;
    private float todayMoney;
    private int myFansCount;//我的粉丝数量

    //星级
    private String member_level_str;//星级字符串
    private int member_level;//星级数字 与上面对应

    //抽奖信息
    private boolean isGetLb;//是否已经抽奖了
    private DzGiftInfoData giftInfoData;

    /**
     * Loading the persisted fields here means a fresh instance already reflects the last stored
     * invite code, nick, avatar and login state; all other fields start at null, zero or false.
     */
    public UserData() {
        initData();
    }

    public float getCurMonthMoney() {
        return curMonthMoney;
    }

    public void setCurMonthMoney(float curMonthMoney) {
        this.curMonthMoney = curMonthMoney;
    }

    public float getTodayMoney() {
        return todayMoney;
    }

    public void setTodayMoney(float todayMoney) {
        this.todayMoney = todayMoney;
    }

    public int getMyFansCount() {
        return myFansCount;
    }

    public void setMyFansCount(int myFansCount) {
        this.myFansCount = myFansCount;
    }

    public String getMember_level_str() {
        return member_level_str;
    }

    public void setMember_level_str(String member_level_str) {
        this.member_level_str = member_level_str;
    }

    public int getMember_level() {
        return member_level;
    }

    public void setMember_level(int member_level) {
        this.member_level = member_level;
    }

    public boolean isShowLive() {
        return isShowLive;
    }

    public void setShowLive(boolean showLive) {
        isShowLive = showLive;
    }

    /**
     * Public, so calling it again overwrites those four in-memory values with whatever is stored.
     * The keys must stay identical to the ones the matching setters write ("myCode", "isLoginSys",
     * "mynick", "mypicurl"), or values saved by a setter will not be read back. defaultCode is not
     * loaded here, so it is null until setDefaultCode or a bundle restore.
     */
    public void initData() {
        myCode = Data.save().getSaveString("myCode");
        isLogin = Data.save().getSaveBool("isLoginSys");
        nick = Data.save().getSaveString("mynick");
        picUrl = Data.save().getSaveString("mypicurl");
    }


    public boolean isVersionHasUpdate() {
        return isVersionHasUpdate;
    }

    public void setIsVersionHasUpdate(boolean isVersionHasUpdate) {
        this.isVersionHasUpdate = isVersionHasUpdate;
    }

    public String getUpdateStr() {
        return updateStr;
    }

    public void setUpdateStr(String updateStr) {
        this.updateStr = updateStr;
    }

    public long getAnalysisTimeId() {
        return analysisTimeId;
    }

    public void setAnalysisTimeId(long analysisTimeId) {
        this.analysisTimeId = analysisTimeId;
    }

    public UpdateVerData getUpdateVerData() {
        return updateVerData;
    }

    public void setUpdateVerData(UpdateVerData updateVerData) {
        this.updateVerData = updateVerData;
    }

    public ArrayList<LeftTypeData> getLeftTypeDatas() {
        return leftTypeDatas;
    }

    public void setLeftTypeDatas(ArrayList<LeftTypeData> leftTypeDatas) {
        this.leftTypeDatas = leftTypeDatas;
    }

    public String getMyCode() {
        return myCode;
    }

    /**
     * Prefers the user's own code and falls back to defaultCode only when myCode is null; an empty
     * myCode still wins because only null is checked. Example: myCode null, defaultCode "A1" gives
     * "A1"; myCode "B2" gives "B2" whatever defaultCode holds.
     */
    public String getEnaleCode() {
        return myCode != null ? myCode : defaultCode;
    }

    public String getDefaultCode() {
        return defaultCode;
    }

    public void setDefaultCode(String defaultCode) {
        this.defaultCode = defaultCode;
    }

    /**
     * Updates the field and the stored copy together, so a later initData or a new UserData
     * returns the same code.
     */
    public void setMyCode(String myCode) {
        this.myCode = myCode;
        Data.save().saveString("myCode", myCode);
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        Data.save().saveString("mynick", nick);
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        Data.save().saveString("mypicurl", picUrl);
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Stored under "isLoginSys", which is not the "isLogin" key used in the bundle; the two key
     * sets are separate and must not be mixed up.
     */
    public void setIsLogin(boolean login) {
        isLogin = login;
        Data.save().saveBool("isLoginSys", login);
    }

    public float getYuee() {
        return yuee;
    }

    public void setYuee(float yuee) {
        this.yuee = yuee;
    }

    public long getTableId() {
        return tableId;
    }

    public void setTableId(long tableId) {
        this.tableId = tableId;
    }

    public String getWeixinName() {
        return weixinName;
    }

    public void setWeixinName(String weixinName) {
        this.weixinName = weixinName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAlipayAccout() {
        return alipayAccout;
    }

    public void setAlipayAccout(String alipayAccout) {
        this.alipayAccout = alipayAccout;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * True only for tableId above zero; the default 0 or any negative id gives false.
     */
    public boolean isLoadCenterData() {
        return tableId > 0;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }


    public float getUserPercent() {
        return userPercent;
    }

    public void setUserPercent(float userPercent) {
        this.userPercent = userPercent;
    }

    public boolean isNeedUpdateMain() {
        return isNeedUpdateMain;
    }

    public boolean isNeedUpdatePPG() {
        return isNeedUpdatePPG;
    }

    /**
     * Sets both refresh flags to the same value in one call; setNeedUpdateMain and
     * setNeedUpdatePPG below change only one of them.
     */
    public void setNeedUpdateMainPPG(boolean isNeedUpdateMainPPG) {
        this.isNeedUpdateMain = isNeedUpdateMainPPG;
        this.isNeedUpdatePPG = isNeedUpdateMainPPG;
    }

    public void setNeedUpdateMain(boolean isNeedUpdateMain) {
        this.isNeedUpdateMain = isNeedUpdateMain;
    }

    public void setNeedUpdatePPG(boolean isNeedUpdatePPG) {
        this.isNeedUpdatePPG = isNeedUpdatePPG;
    }

    public String getLoadingPicUrl() {
        return loadingPicUrl;
    }

    public void setLoadingPicUrl(String loadingPicUrl) {
        this.loadingPicUrl = loadingPicUrl;
    }

    public boolean isGetLb() {
        return isGetLb;
    }

    public void setGetLb(boolean getLb) {
        isGetLb = getLb;
    }

    public DzGiftInfoData getGiftInfoData() {
        return giftInfoData;
    }

    public void setGiftInfoData(DzGiftInfoData giftInfoData) {
        this.giftInfoData = giftInfoData;
    }

    /**
     * Writes each bundled field under its own key; restoreFromBundle must read the same keys, so a
     * key rename has to be made in both methods.
     */
    public void saveToBundle(Bundle saveInstance) {

        saveInstance.putString("myCode", myCode);
        saveInstance.putString("defaultCode", defaultCode);
        saveInstance.putString("nick", nick);
        saveInstance.putString("picUrl", picUrl);
        saveInstance.putBoolean("isLogin", isLogin);


        saveInstance.putFloat("yuee", yuee);
        saveInstance.putLong("tableId", tableId);

        saveInstance.putString("weixinName", weixinName);
        saveInstance.putString("realName", realName);
        saveInstance.putString("alipayAccout", alipayAccout);
        saveInstance.putString("phoneNum", phoneNum);
        saveInstance.putString("shareText", shareText);
        saveInstance.putBoolean("isShowLive", isShowLive);
        saveInstance.putFloat("userPercent", userPercent);
        saveInstance.putString("loadingPicUrl", loadingPicUrl);

        saveInstance.putString("member_level_str", member_level_str);
        saveInstance.putInt("member_level", member_level);
        saveInstance.putFloat("curMonthMoney", curMonthMoney);
        saveInstance.putFloat("todayMoney", todayMoney);
        saveInstance.putInt("myFansCount", myFansCount);

        saveInstance.putBoolean("isGetLb", isGetLb);
        // The gift keys are written only when gift info exists, so with no gift the bundle holds
        // none of the "gift_" entries.
        if (giftInfoData != null) {
            saveInstance.putInt("gift_status", giftInfoData.getStatus());
            saveInstance.putString("gift_address", giftInfoData.getAddress());
            saveInstance.putString("gift_nick", giftInfoData.getKdNick());
            saveInstance.putString("gift_num", giftInfoData.getKdNum());
            saveInstance.putString("gift_name", giftInfoData.getName());
            saveInstance.putString("gift_phone", giftInfoData.getPhone());
            saveInstance.putString("gift_sendtime", giftInfoData.getSendTime());
        }
    }

    /**
     * Each read passes the field's current value as the fallback, so a key absent from the bundle
     * leaves that field unchanged. Because Bundle.getString also returns the fallback when null
     * was stored, a String saved as null does not clear the current value.
     */
    public void restoreFromBundle(Bundle saveInstace) {
        // Fields are assigned directly here instead of through the setters, so restored myCode,
        // nick, picUrl and isLogin are not written back to Data.save().
        myCode = saveInstace.getString("myCode", myCode);
        defaultCode = saveInstace.getString("defaultCode", defaultCode);
        nick = saveInstace.getString("nick", nick);
        picUrl = saveInstace.getString("picUrl", picUrl);
        isLogin = saveInstace.getBoolean("isLogin", isLogin);


        yuee = saveInstace.getFloat("yuee", yuee);
        tableId = saveInstace.getLong("tableId", tableId);

        weixinName = saveInstace.getString("weixinName", weixinName);
        realName = saveInstace.getString("realName", realName);
        alipayAccout = saveInstace.getString("alipayAccout", alipayAccout);
        phoneNum = saveInstace.getString("phoneNum", phoneNum);
        shareText = saveInstace.getString("shareText", shareText);
        isShowLive = saveInstace.getBoolean("isShowLive", isShowLive);
        userPercent = saveInstace.getFloat("userPercent", userPercent);
        loadingPicUrl = saveInstace.getString("loadingPicUrl", loadingPicUrl);

        member_level_str = saveInstace.getString("member_level_str", member_level_str);
        member_level = saveInstace.getInt("member_level", member_level);
        curMonthMoney = saveInstace.getFloat("curMonthMoney", curMonthMoney);
        todayMoney = saveInstace.getFloat("todayMoney", todayMoney);
        myFansCount = saveInstace.getInt("myFansCount", myFansCount);

        isGetLb = saveInstace.getBoolean("isGetLb", isGetLb);
        // After restore giftInfoData is always non-null, even when the bundle held no gift keys;
        // in that case every gift field keeps its current value, which for a newly created
        // DzGiftInfoData is that class's own default.
        if (giftInfoData == null) giftInfoData = new DzGiftInfoData();
        giftInfoData.setStatus(saveInstace.getInt("gift_status", giftInfoData.getStatus()));
        giftInfoData.setAddress(saveInstace.getString("gift_address", giftInfoData.getAddress()));
        giftInfoData.setKdNick(saveInstace.getString("gift_nick", giftInfoData.getKdNick()));
        giftInfoData.setKdNum(saveInstace.getString("gift_num", giftInfoData.getKdNum()));
        giftInfoData.setName(saveInstace.getString("gift_name", giftInfoData.getName()));
        giftInfoData.setPhone(saveInstace.getString("gift_phone", giftInfoData.getPhone()));
        giftInfoData.setSendTime(saveInstace.getString("gift_sendtime", giftInfoData.getSendTime()));
    }
}
