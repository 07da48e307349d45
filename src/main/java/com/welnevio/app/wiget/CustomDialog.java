/*
 * Shows a dialog without a title on a white background, whose content is one caller-built view
 * attached when the dialog is first created.
 */
package com.welnevio.app.wiget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Plain dialog without a title whose whole content is the view handed in; the caller wires the
 * buttons inside that view.
 */
public class CustomDialog extends Dialog {

    private View contentView;

    public CustomDialog(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
    }

    /**
     * The view is attached here and not in the constructor, so a dialog that is never shown does
     * not take the view away from another dialog built around it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; Android rejects feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(contentView);
    }
}
