package com.calsatro.mall.model.entity.homedata;

public class SpecialButtonResultBean {
}
