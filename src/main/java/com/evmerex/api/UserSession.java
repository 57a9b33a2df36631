package com.evmerex.api;

public class UserSession {
}
