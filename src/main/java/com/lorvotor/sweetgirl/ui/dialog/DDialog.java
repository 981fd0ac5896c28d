/*
 * Base class for the package's dialogs. Each constructor passes straight to Dialog, and onCreate
 * calls DensityHelper.resetDensity with 1080 right after the framework's own setup.
 */
package com.lorvotor.sweetgirl.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvotor.sweetgirl.app.DensityHelper;

public class DDialog extends Dialog {

    public DDialog(Context context) {
        super(context);
    }

    public DDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected DDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate before setContentView, so this reset is applied before
        // their layouts are inflated.
        DensityHelper.resetDensity(getContext(), 1080);
    }
}
