package com.melmebex.taobaoer.utils;

import java.math.BigDecimal;

/**
 * Exact sums and differences of prices, without the rounding errors of doubles.
 */
public class Arith {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }
}
