package com.melmebex.taobaoer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The distributor's share settings: the user's level and the posters of the mall.
 */
public class DsConfigBean extends BaseBean {
    public D d;

    public static class D implements Serializable {
        public int level;
        public List<PosterBean.Poster> l;
    }
}
