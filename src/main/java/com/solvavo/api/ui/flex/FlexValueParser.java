package com.solvavo.api.ui.flex;

import android.content.res.Resources;

/**
 * A flex value is a long holding a float's bits in its high 32 bits and a unit code in its low 32
 * bits, so 0L is 0 without a unit and 9221120237041090560L, the bits of Double.NaN, is unset. A
 * value without a unit is read in the base given when it is resolved.
 */
public class FlexValueParser {
    public static final long PX = 268435456L;
    public static final long PERCENT = 536870912L;
    public static final long DP = 805306368L;
    public static final long PARENT_BASE = PERCENT;
    public static final long DEFAULT_UNIT = DP;
    public static final long UNSET = 9221120237041090560L;

    /**
     * Reads "50dp", "100%", "10px" or a bare number.
     */
    public static long parseValue(String value) {
        value = value.trim();
        long unit = 0;
        if (value.endsWith("%")) {
            unit = PERCENT;
        } else if (value.endsWith("dp")) {
            unit = DP;
        } else if (value.endsWith("px")) {
            unit = PX;
        }
        String number = value.replaceAll("(%|dp|px)$", "");
        return ((long) Float.floatToIntBits(Float.parseFloat(number)) << 32) | unit;
    }

    /**
     * A script value: a String, a Double without a unit, or null for unset.
     */
    public static long parseValue(Object value) {
        if (value instanceof String) {
            return parseValue((String) value);
        } else if (value instanceof Number) {
            return (long) Float.floatToIntBits(((Number) value).floatValue()) << 32;
        }
        return UNSET;
    }

    public static long parseValue(long value, long base, int parentSize) {
        return resolveValue(value, base, parentSize);
    }

    /**
     * Pixels: % of parentSize, dp times the display density, px as they are; unset gives 0.
     */
    public static long resolveValue(long value, long base, int parentSize) {
        float number = Float.intBitsToFloat((int) (value >>> 32));
        long unit = value & 0xffffffffL;
        if (unit == 0) {
            unit = base;
        }
        if (unit == PERCENT) {
            number = number * parentSize / 100f;
        } else if (unit == DP) {
            number = number * Resources.getSystem().getDisplayMetrics().density;
        }
        return Math.round(number);
    }
}
