package com.melmebex.taobaoer.bean.maindata;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the home list.
 */
public class GoodsItemBean extends BaseMainBean {
    public com.melmebex.taobaoer.bean.ShopDetailsBean d;
}
