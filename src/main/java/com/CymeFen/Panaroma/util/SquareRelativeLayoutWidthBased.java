package com.CymeFen.Panaroma.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This RelativeLayout extension is width based, so the height will be
 * changed to the width size measured
 */
public class SquareRelativeLayoutWidthBased extends RelativeLayout {

    /**
     * Constructor1
     */
    public SquareRelativeLayoutWidthBased(Context context) {
        super(context);
    }

    /**
     * Constructor2
     */
    public SquareRelativeLayoutWidthBased(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor3
     */
    public SquareRelativeLayoutWidthBased(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Constructor4
     */
    public SquareRelativeLayoutWidthBased(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Width and height are made the same here
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is reused for the height, so both are measured under the same constraint,
        // e.g. EXACTLY 500 wide gives 500 high; the height spec passed in is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
