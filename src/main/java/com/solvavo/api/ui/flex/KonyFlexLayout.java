package com.solvavo.api.ui.flex;

import android.content.Context;
import android.widget.FrameLayout;

import flexlayout.BlurSupport;

/**
 * Container of item templates, pull and push views and docked headers. It lays out its children
 * as a FrameLayout does.
 */
public class KonyFlexLayout extends FrameLayout {
    /**
     * Null when the container isn't blurred.
     */
    public BlurSupport konyBlur;
    private final LayoutParams flexLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    private boolean isTemplate;
    private int parentHeight;

    public KonyFlexLayout(Context context) {
        super(context);
        setLayoutParams(flexLayoutParams);
    }

    public LayoutParams getFlexLayoutParams() {
        return flexLayoutParams;
    }

    public void setAsTemplate(boolean isTemplate) {
        this.isTemplate = isTemplate;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    /**
     * Flex sizes beside the resolved width and height; FlexValueParser.UNSET leaves one unset.
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public long flexWidth = FlexValueParser.UNSET;
        public long flexHeight = FlexValueParser.UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
