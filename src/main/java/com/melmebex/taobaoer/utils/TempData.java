/*
 * A plain holder of four reload flags, each false until its setter raises it. Reading a flag does
 * not clear it, so the screen that acts on one has to set it back to false itself, or it will
 * reload again each time it shows. Which instance the screens share is decided by the code that
 * creates it.
 */
package com.melmebex.taobaoer.utils;

/**
 * What the screens tell each other to reload when they show again.
 */
public class TempData {
    /**
     * The flags are independent, so raising one leaves the others unchanged.
     */
    private boolean needUpdateMain;
    private boolean needUpdatePpsg;
    private boolean needUpdateUserInfo;
    private boolean needUpdateMallCollectList;

    public boolean isNeedUpdateMain() {
        return needUpdateMain;
    }

    public void setNeedUpdateMain(boolean needUpdateMain) {
        this.needUpdateMain = needUpdateMain;
    }

    public boolean isNeedUpdatePpsg() {
        return needUpdatePpsg;
    }

    public void setNeedUpdatePpsg(boolean needUpdatePpsg) {
        this.needUpdatePpsg = needUpdatePpsg;
    }

    public boolean isNeedUpdateUserInfo() {
        return needUpdateUserInfo;
    }

    public void setNeedUpdateUserInfo(boolean needUpdateUserInfo) {
        this.needUpdateUserInfo = needUpdateUserInfo;
    }

    public boolean isNeedUpdateMallCollectList() {
        return needUpdateMallCollectList;
    }

    public void setNeedUpdateMallCollectList(boolean needUpdateMallCollectList) {
        this.needUpdateMallCollectList = needUpdateMallCollectList;
    }
}
