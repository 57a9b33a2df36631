package com.calsatro.mall.model.event;

public class MainEvent {
}
