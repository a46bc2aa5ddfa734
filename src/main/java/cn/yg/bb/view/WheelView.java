/*
 * A ScrollView picker whose items are single-line TextViews in a vertical LinearLayout. The list
 * is padded at both ends with offset blank rows, so the first and last real items can reach the
 * middle row. The view is sized to show offset*2+1 rows. After a finger lifts, scrollerTask checks
 * the scroll position every 50 ms until it stops, snaps to the nearest row, recolors the middle
 * row and calls the listener. selectedIndex always counts the blank rows, while getSeletedIndex
 * and setSeletion use positions without them.
 */
package cn.yg.bb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.yg.bb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下各留offset个空行，中间一行为选中项
 */
public class WheelView extends ScrollView {

    /**
     * 滚动停止后回调，selectedIndex含offset
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * The number of blank rows above and below. With 1, three rows show and the selected row is in
     * the middle.
     */
    private int offset = 1;
    /**
     * An index into items, blank rows included; with offset 1, the value 1 is the first real item.
     */
    private int selectedIndex = 1;
    /**
     * The height of one row, taken from the first TextView ever created and then kept; it is 0
     * until the first setItems call.
     */
    private int itemHeight = 0;
    /**
     * The last scroll position scrollerTask saw, used to tell when scrolling has stopped.
     */
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    private Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newY = getScrollY();
            // Still moving, for example during a fling, so the new position is recorded and
            // checked again 50 ms later.
            if (initialY != newY) {
                initialY = newY;
                postDelayed(scrollerTask, 50);
                return;
            }
            // Without a row height there is nothing to snap to.
            if (itemHeight == 0) {
                return;
            }
            // Rounds to the nearest row. For example, with itemHeight 60 and scrollY 130, divided
            // is 2 and remainder is 10, so the row stays 2; scrollY 160 gives remainder 40, which
            // is more than 30, so it rounds up to 3.
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            if (remainder > itemHeight / 2) {
                divided++;
            }
            // Clamps to the last real item and adds offset to turn it into an index into items.
            // For example, with 5 real items and offset 1, items has 7 entries and divided is
            // capped at 4, so selectedIndex is at most 5.
            selectedIndex = Math.min(divided, items.size() - offset * 2 - 1) + offset;
            // Row k reaches the middle at scroll y k*itemHeight, because the top visible row is
            // selectedIndex minus offset.
            smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
            refreshItemView();
            if (onWheelViewListener != null) {
                // Reports the padded index; subtract offset to get the position in the list that
                // was set.
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        // The LinearLayout wraps its rows, so its height grows with the item count and the
        // ScrollView scrolls over it.
        addView(views, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<String> list) {
        // For example, [a, b, c] with offset 1 becomes ["", a, b, c, ""].
        items = new ArrayList<>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        // Selects the first real item and scrolls to the top, which places that item in the middle
        // row.
        selectedIndex = offset;
        scrollTo(0, 0);
        refreshItemView();
        // Requests a layout so onMeasure can use the itemHeight that is now known.
        requestLayout();
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(16);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        // 12 dp of padding, converted to pixels with the screen density.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        // Only the first row is measured. Every row is taken to be that tall, since all rows are
        // single lines with the same text size and padding.
        if (itemHeight == 0) {
            tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    private void refreshItemView() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            // The selected row is drawn in R.color.green and every other row, blank rows included,
            // in R.color.text_light.
            tv.setTextColor(getResources().getColor(i == selectedIndex ? R.color.green : R.color.text_light));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight > 0) {
            // Forces the height to offset*2+1 rows; for example, 3 rows of 60 px gives 180. Before
            // the first row exists, the normal measure is used.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Polling starts only when the finger lifts, and ScrollView still runs any fling,
            // which scrollerTask waits out.
            initialY = getScrollY();
            postDelayed(scrollerTask, 50);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 选中第position项（不含offset），不回调
     */
    public void setSeletion(int position) {
        final int p = position;
        // position must lie within the list given to setItems; it is stored with the padding
        // added.
        selectedIndex = p + offset;
        refreshItemView();
        // The scroll is posted so it runs after layout, when the content is tall enough to scroll
        // that far. p*itemHeight puts row p+offset in the middle.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
    }

    public String getSeletedItem() {
        // selectedIndex already includes the padding, so it indexes items directly.
        return items.get(selectedIndex);
    }

    /**
     * 选中项的位置（不含offset）
     */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }
}
