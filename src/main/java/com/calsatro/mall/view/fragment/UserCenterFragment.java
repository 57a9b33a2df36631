package com.calsatro.mall.view.fragment;

public class UserCenterFragment {
}
