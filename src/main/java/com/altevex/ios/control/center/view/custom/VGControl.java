/*
 * RelativeLayout that gives itself layout params filling its parent in both directions when it is
 * created.
 */
package com.altevex.ios.control.center.view.custom;

import android.content.Context;
import android.widget.RelativeLayout;

public class VGControl extends RelativeLayout{

    public VGControl(Context context) {
        super(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
    }
}
