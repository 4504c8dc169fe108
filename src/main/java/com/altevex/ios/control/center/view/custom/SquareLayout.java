/*
 * RelativeLayout that is always as tall as it is wide, because it measures against its width spec
 * in both directions; the constructors only pass their arguments through to RelativeLayout.
 */
package com.altevex.ios.control.center.view.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    /**
     * The four-argument RelativeLayout constructor exists only from API 21, and the annotation
     * marks this for lint.
     */
    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    public SquareLayout(Context context, AttributeSet attributeSet, int defaultStyle, int defaultStyleResource) {
        super(context, attributeSet, defaultStyle, defaultStyleResource);
    }

    // Height follows the width spec so the layout stays square
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
