/*
 * Carries one posted entry: a name, an image URL, text content, a list of picture URLs, a time
 * string, a float amount and a list of comment strings. Besides the accessors, the static test and
 * tests methods assemble fixed sample entries, and tests calls test once for each element of its
 * list.
 */
package com.melmebex.taobaoer.data.entity;

import java.util.ArrayList;

public class DayQuanData {
    private String imgUrl;
    private String name;
    private String content;
    private ArrayList<String> picurls;
    private String addTime;
    private float shouyi;//收益
    private ArrayList<String> comments;

    /**
     * Builds one entry with a fixed name, content and time string. picurls gets three copies of
     * one URL, and comments gets three strings, the last two being the content itself. imgUrl
     * stays null and shouyi stays 0.
     */
    public static DayQuanData test() {
        DayQuanData data = new DayQuanData();
        data.setName("发券券");

        data.setContent("每次出门都担心孩子走丢😩每次出门都担心孩子走丢每次出门都担心孩子走丢每次出门都担心孩子走丢每次出门都担心孩子走丢");
        data.setAddTime("11/02 14:12");
        ArrayList<String> imgs = new ArrayList<>();
        imgs.add("https://img.alicdn.com/imgextra/i2/2056149209/TB22fa6airEK1JjSZFHXXcveXXa_!!2056149209.jpg");
        imgs.add("https://img.alicdn.com/imgextra/i2/2056149209/TB22fa6airEK1JjSZFHXXcveXXa_!!2056149209.jpg");
        imgs.add("https://img.alicdn.com/imgextra/i2/2056149209/TB22fa6airEK1JjSZFHXXcveXXa_!!2056149209.jpg");

        ArrayList<String> pl = new ArrayList<>();
        pl.add("12312312");
        pl.add(data.getContent());
        pl.add(data.getContent());

        data.setPicurls(imgs);
        data.setComments(pl);

        return data;
    }

    /**
     * Returns five distinct objects with equal values, since test() is called anew for each one;
     * changing one entry's lists does not touch the others.
     */
    public static ArrayList<DayQuanData> tests() {
        ArrayList<DayQuanData> datas = new ArrayList<>();
        datas.add(DayQuanData.test());
        datas.add(DayQuanData.test());
        datas.add(DayQuanData.test());
        datas.add(DayQuanData.test());
        datas.add(DayQuanData.test());
        return datas;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getPicurls() {
        return picurls;
    }

    public void setPicurls(ArrayList<String> picurls) {
        this.picurls = picurls;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public ArrayList<String> getComments() {
        return comments;
    }

    public void setComments(ArrayList<String> comments) {
        this.comments = comments;
    }

    public float getShouyi() {
        return shouyi;
    }

    public void setShouyi(float shouyi) {
        this.shouyi = shouyi;
    }
}
