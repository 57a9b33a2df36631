package com.calsatro.mall.model;

import com.calsatro.mall.model.enums.Regex;

/**
 * Checks a form's text against one of the patterns.
 */
public class RegexModel {
    public static boolean regex(String text, Regex regex) {
        return text != null && text.matches(regex.getPattern());
    }
}
