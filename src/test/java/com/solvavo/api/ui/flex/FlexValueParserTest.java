/*
 * Robolectric tests run at hdpi, where 1 dp is 1.5 px, of FlexValueParser. A value is parsed to a
 * long and then resolved to pixels against a base and a parent size of 300.
 */
package com.solvavo.api.ui.flex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class FlexValueParserTest {
    private static long px(Object value, long base, int parentSize) {
        return FlexValueParser.resolveValue(FlexValueParser.parseValue(value), base, parentSize);
    }

    @Test
    public void unitsResolveToPixels() {
        assertEquals(150, px("50%", FlexValueParser.DEFAULT_UNIT, 300));
        assertEquals(15, px("10dp", FlexValueParser.PARENT_BASE, 300));
        // A leading space is accepted, and 10.5 px rounds to 11.
        assertEquals(11, px(" 10.5px", FlexValueParser.PARENT_BASE, 300));
    }

    @Test
    public void valueWithoutUnitIsReadInTheBase() {
        // A bare number takes the base's unit: 20 dp is 30 px at hdpi, and 20% of 300 is 60.
        assertEquals(30, px("20", FlexValueParser.DEFAULT_UNIT, 300));
        assertEquals(60, px("20", FlexValueParser.PARENT_BASE, 300));
        assertEquals(20, px(20.0, 268435456L, 300));
        assertEquals(0, FlexValueParser.parseValue(0, 268435456L, 300));
    }

    @Test
    public void nullIsUnsetAndUnsetResolvesToZero() {
        // Null and a Boolean both parse to one constant, which resolves to 0 px.
        assertEquals(9221120237041090560L, FlexValueParser.parseValue((Object) null));
        assertEquals(9221120237041090560L, FlexValueParser.parseValue(Boolean.TRUE));
        assertEquals(0, FlexValueParser.resolveValue(9221120237041090560L, FlexValueParser.PARENT_BASE, 300));
    }
}
