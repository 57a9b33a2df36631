/*
 * Serves as one row of the mall's home list that can be written and read back with Java
 * serialization. Most fields are serialized by default, but specialTitle is an org.json
 * JSONObject, which does not implement Serializable, so it is marked transient and saved as its
 * JSON text by the private writeObject and readObject hooks. The two hooks must stay in step:
 * whatever writeObject appends after the default fields, readObject must read in the same order
 * and as the same type.
 */
package com.calsatro.mall.model.entity;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of the mall's home list; viewModel tells which section it shows and which field holds it.
 */
public class HomeDataEntity implements Serializable {
    /**
     * 0 unless set; no value is checked here, so a row whose number matches no case keeps all its
     * fields as set.
     */
    public int viewModel;
    /**
     * Public with no getter or setter, unlike most fields here, so code reaches it only through
     * direct field access.
     */
    public com.calsatro.mall.model.entity.homedata.HomeBreandBean homeBrand;
    public com.calsatro.mall.model.entity.homedata.AdvListResultBean advList;
    public com.calsatro.mall.model.entity.homedata.Home1ResultBean home1List;
    public com.calsatro.mall.model.entity.homedata.Home2ResultBean home2List;
    public com.calsatro.mall.model.entity.homedata.Home3ResultBean home3List;
    public com.calsatro.mall.model.entity.homedata.Home4ResultBean home4List;
    public com.calsatro.mall.model.entity.homedata.SpecialStaunchResultBean specialStaunchList;
    public com.calsatro.mall.model.entity.homedata.SpecialBeginResultBean specialBeginList;
    /**
     * specialPlateList and specialPlate share one type but are separate fields, so setting one
     * leaves the other unchanged.
     */
    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlateList;
    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlate;
    public com.calsatro.mall.model.entity.homedata.SpecialButtonResultBean specialButtonBean;
    /**
     * Marking it transient keeps default serialization from trying to write the JSONObject, which
     * would throw NotSerializableException; writeObject saves it as text instead.
     */
    public transient org.json.JSONObject specialTitle;
    /**
     * Like every non-transient field here, its type must be Serializable, or writing the row
     * throws NotSerializableException.
     */
    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item goodsBean;
    public XianshiEntity xianshiBean;
    public String xianshi_id;
    public String xianshi_explain;
    public String special_banner_mobile;

    public int getViewModel() {
        return viewModel;
    }

    public void setViewModel(int viewModel) {
        this.viewModel = viewModel;
    }

    public com.calsatro.mall.model.entity.homedata.AdvListResultBean getAdvList() {
        return advList;
    }

    public void setAdvList(com.calsatro.mall.model.entity.homedata.AdvListResultBean advList) {
        this.advList = advList;
    }

    public com.calsatro.mall.model.entity.homedata.Home1ResultBean getHome1List() {
        return home1List;
    }

    public void setHome1List(com.calsatro.mall.model.entity.homedata.Home1ResultBean home1List) {
        this.home1List = home1List;
    }

    public com.calsatro.mall.model.entity.homedata.Home2ResultBean getHome2List() {
        return home2List;
    }

    public void setHome2List(com.calsatro.mall.model.entity.homedata.Home2ResultBean home2List) {
        this.home2List = home2List;
    }

    public com.calsatro.mall.model.entity.homedata.Home3ResultBean getHome3List() {
        return home3List;
    }

    public void setHome3List(com.calsatro.mall.model.entity.homedata.Home3ResultBean home3List) {
        this.home3List = home3List;
    }

    public com.calsatro.mall.model.entity.homedata.Home4ResultBean getHome4List() {
        return home4List;
    }

    public void setHome4List(com.calsatro.mall.model.entity.homedata.Home4ResultBean home4List) {
        this.home4List = home4List;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialStaunchResultBean getSpecialStaunchList() {
        return specialStaunchList;
    }

    public void setSpecialStaunchList(com.calsatro.mall.model.entity.homedata.SpecialStaunchResultBean specialStaunchList) {
        this.specialStaunchList = specialStaunchList;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialBeginResultBean getSpecialBeginList() {
        return specialBeginList;
    }

    public void setSpecialBeginList(com.calsatro.mall.model.entity.homedata.SpecialBeginResultBean specialBeginList) {
        this.specialBeginList = specialBeginList;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean getSpecialPlateList() {
        return specialPlateList;
    }

    public void setSpecialPlateList(com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlateList) {
        this.specialPlateList = specialPlateList;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean getSpecialPlate() {
        return specialPlate;
    }

    public void setSpecialPlate(com.calsatro.mall.model.entity.homedata.SpecialPlateResultBean specialPlate) {
        this.specialPlate = specialPlate;
    }

    public com.calsatro.mall.model.entity.homedata.SpecialButtonResultBean getSpecialButtonBean() {
        return specialButtonBean;
    }

    public void setSpecialButtonBean(com.calsatro.mall.model.entity.homedata.SpecialButtonResultBean specialButtonBean) {
        this.specialButtonBean = specialButtonBean;
    }

    public org.json.JSONObject getSpecialTitle() {
        return specialTitle;
    }

    /**
     * The object is stored as given and is turned into text only when the row is serialized.
     */
    public void setSpecialTitle(org.json.JSONObject specialTitle) {
        this.specialTitle = specialTitle;
    }

    public com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item getGoodsBean() {
        return goodsBean;
    }

    public void setGoodsBean(com.calsatro.mall.model.entity.homedata.MallGoodsResultBean.Item goodsBean) {
        this.goodsBean = goodsBean;
    }

    public XianshiEntity getXianshiBean() {
        return xianshiBean;
    }

    public void setXianshiBean(XianshiEntity xianshiBean) {
        this.xianshiBean = xianshiBean;
    }

    public String getXianshi_id() {
        return xianshi_id;
    }

    public void setXianshi_id(String xianshi_id) {
        this.xianshi_id = xianshi_id;
    }

    public String getXianshi_explain() {
        return xianshi_explain;
    }

    public void setXianshi_explain(String xianshi_explain) {
        this.xianshi_explain = xianshi_explain;
    }

    public String getSpecial_banner_mobile() {
        return special_banner_mobile;
    }

    public void setSpecial_banner_mobile(String special_banner_mobile) {
        this.special_banner_mobile = special_banner_mobile;
    }

    /**
     * ObjectOutputStream calls this in place of the default write whenever this object is written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes every non-static, non-transient field first; readObject relies on that order.
        out.defaultWriteObject();
        // Appends the title's JSON text, or null when there is no title, so a missing title comes
        // back as null after the round trip; for example, a title of {"a":1} is written as that
        // string.
        out.writeObject(specialTitle == null ? null : specialTitle.toString());
    }

    /**
     * ObjectInputStream calls this in place of the default read; it must mirror writeObject.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores the default fields before the extra object, matching the write order; reading
        // the title first would take the wrong data.
        in.defaultReadObject();
        // Expects exactly the String or null that writeObject appended.
        String title = (String) in.readObject();
        try {
            // Parses the text back into a new JSONObject; a null title stays null without any
            // parsing.
            specialTitle = title == null ? null : new org.json.JSONObject(title);
        } catch (org.json.JSONException e) {
            // JSONException is not an IOException, so it is wrapped in InvalidObjectException, a
            // subclass of IOException that fits this method's declared exceptions and reports the
            // stream as bad.
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
