/*
 * RelativeLayout that gives itself layout params filling the parent's width and wrapping its
 * content height.
 */
package com.altevex.ios.control.center.view.custom;

import android.content.Context;
import android.widget.RelativeLayout;

public class VGControlDown extends RelativeLayout{

    public VGControlDown(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }
}
