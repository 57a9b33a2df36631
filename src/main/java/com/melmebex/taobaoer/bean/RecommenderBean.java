package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The recommenders the user may apply to.
 */
public class RecommenderBean extends BaseBean {
    public List<Items> items;

    /** A recommender: avatar, nickname, id and member level. */
    public static class Items implements Serializable {
        public String avatar;
        public String nikename;
        public String userid;
        public UserBean.Level level;
    }
}
