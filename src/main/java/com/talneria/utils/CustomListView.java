/*
 * When expanded, onMeasure asks for the height of all rows and fixes it in the layout params.
 * Otherwise it measures like a plain ListView.
 */
package com.talneria.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// A ListView that, when expanded, grows to show all its rows inside a ScrollView.
public class CustomListView extends ListView {

    boolean expanded = false;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // MeasureSpec keeps the mode in the top two bits, so the largest usable size is
            // Integer.MAX_VALUE >> 2.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Storing the measured height needs existing layout params, i.e. the view must already
            // have a parent.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
