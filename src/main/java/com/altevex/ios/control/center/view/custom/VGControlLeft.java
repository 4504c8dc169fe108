/*
 * RelativeLayout that gives itself layout params wrapping its content width and filling the
 * parent's height.
 */
package com.altevex.ios.control.center.view.custom;

import android.content.Context;
import android.widget.RelativeLayout;

public class VGControlLeft extends RelativeLayout{

    public VGControlLeft(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }
}
