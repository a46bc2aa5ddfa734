/*
 * A ViewPager whose height follows one registered page. Pages register their root views by
 * position, and resetHeight chooses which one counts and requests a new layout. onMeasure then
 * measures that view with no height limit and fixes the pager's height to the result.
 */
package cn.yg.bb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 高度随当前页变化的ViewPager：各页用setObjectForPosition登记自己的根布局，resetHeight切换到某页的高度。
 */
public class MyViewPager extends ViewPager {

    /**
     * Registered views stay in the map, and registering again at the same position replaces the
     * old view.
     */
    private Map<Integer, View> objects = new HashMap<>();
    /**
     * The position whose view sets the height; it starts at 0.
     */
    private int current = 0;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        objects.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A normal measure comes first, so the pager has its own size before the chosen page is
        // measured.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = objects.get(current);
        if (view != null) {
            // UNSPECIFIED lets the page report its full content height; for example, 900 px of
            // content gives 900 even inside a shorter parent.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // If no view is registered or it measures 0 high, the first measure stands.
            if (view.getMeasuredHeight() > 0) {
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }
}
