package com.evmerex.api;

public class ApiCallback {
}
