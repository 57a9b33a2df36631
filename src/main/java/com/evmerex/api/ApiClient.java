package com.evmerex.api;

public class ApiClient {
}
