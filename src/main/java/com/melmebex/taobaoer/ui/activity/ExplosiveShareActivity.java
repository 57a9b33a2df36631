package com.melmebex.taobaoer.ui.activity;

public class ExplosiveShareActivity {
}
