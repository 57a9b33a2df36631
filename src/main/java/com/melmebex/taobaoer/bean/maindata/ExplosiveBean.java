package com.melmebex.taobaoer.bean.maindata;

public class ExplosiveBean {
}
