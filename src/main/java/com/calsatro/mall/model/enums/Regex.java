package com.calsatro.mall.model.enums;

/**
 * The forms' patterns: a mobile number is 11 digits starting with 1.
 */
public enum Regex {
    MOBILE("^1\\d{10}$");

    private final String pattern;

    Regex(String pattern) {
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }
}
