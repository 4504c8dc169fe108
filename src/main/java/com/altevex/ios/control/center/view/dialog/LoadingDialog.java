package com.altevex.ios.control.center.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.altevex.ios.control.center.R;

/**
 * Untitled progress dialog shown while apps load. A touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
    }
}
