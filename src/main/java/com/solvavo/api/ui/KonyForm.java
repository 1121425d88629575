package com.solvavo.api.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that holds a form's widgets: one screen of the app.
 */
public class KonyForm extends FrameLayout {
    public KonyForm(Context context) {
        super(context);
    }
}
