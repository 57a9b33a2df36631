/*
 * Holds one evaluation as it was read: its id, time, text, author name, avatar, score and image
 * list, each kept as given and reached through getters and setters.
 */
package com.calsatro.mall.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An evaluation of a goods item.
 */
public class CommentEntity implements Serializable {
    private String geval_id;
    /**
     * The time is kept as text; no format is parsed or checked here.
     */
    private String geval_addtime;
    private String geval_content;
    private String geval_frommembername;
    /**
     * This is null unless set, so an evaluation without images needs a null check before its list
     * is used.
     */
    private ArrayList<String> geval_image;
    /**
     * The score is text here but an int in EvaluationGoodsEntity, so moving a score between the
     * two needs parsing.
     */
    private String geval_scores;
    private String member_avatar;

    public String getGeval_id() {
        return geval_id;
    }

    public void setGeval_id(String geval_id) {
        this.geval_id = geval_id;
    }

    public String getGeval_addtime() {
        return geval_addtime;
    }

    public void setGeval_addtime(String geval_addtime) {
        this.geval_addtime = geval_addtime;
    }

    public String getGeval_content() {
        return geval_content;
    }

    public void setGeval_content(String geval_content) {
        this.geval_content = geval_content;
    }

    public String getGeval_frommembername() {
        return geval_frommembername;
    }

    public void setGeval_frommembername(String geval_frommembername) {
        this.geval_frommembername = geval_frommembername;
    }

    public ArrayList<String> getGeval_image() {
        return geval_image;
    }

    public void setGeval_image(ArrayList<String> geval_image) {
        this.geval_image = geval_image;
    }

    public String getGeval_scores() {
        return geval_scores;
    }

    public void setGeval_scores(String geval_scores) {
        this.geval_scores = geval_scores;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public void setMember_avatar(String member_avatar) {
        this.member_avatar = member_avatar;
    }
}
