// Stand-in for SmartRefreshLayout 1.x: a small working layout around its one content view.
// Pulling the content down while it is at its top calls onRefresh; pulling it up while it is at
// its end calls onLoadMore. The content stays moved until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private OnRefreshLoadMoreListener listener;
    private int state = IDLE;
    private float downY;
    private final int touchSlop;
    private final float trigger;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 50 * context.getResources().getDisplayMetrics().density;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Handles the drag itself by moving the one content view and draws no header or footer,
     * whereas the library shows a refresh header and a load-more footer while pulling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content == null) {
            return super.dispatchTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    if (dy > touchSlop && !content.canScrollVertically(-1)) {
                        state = PULL_DOWN;
                    } else if (dy < -touchSlop && !content.canScrollVertically(1)) {
                        state = PULL_UP;
                    }
                    if (state != IDLE) {
                        // the content stops handling this gesture
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (state == PULL_DOWN) {
                    content.setTranslationY(Math.max(0, dy / 2));
                    return true;
                }
                if (state == PULL_UP) {
                    content.setTranslationY(Math.min(0, dy / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) {
                    boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                    if (up && state == PULL_DOWN && content.getTranslationY() >= trigger) {
                        state = REFRESHING;
                        content.setTranslationY(trigger);
                        if (listener != null) {
                            listener.onRefresh(this);
                        }
                    } else if (up && state == PULL_UP && content.getTranslationY() <= -trigger) {
                        state = LOADING;
                        content.setTranslationY(-trigger);
                        if (listener != null) {
                            listener.onLoadMore(this);
                        }
                    } else {
                        reset();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void reset() {
        state = IDLE;
        View content = getChildAt(0);
        if (content != null) {
            content.setTranslationY(0);
        }
    }

    /**
     * A positive delay posts the reset and zero runs it at once, but either way the content jumps
     * straight back with no animation, where the library animates the header or footer closed.
     */
    private RefreshLayout finish(final int which, int delayed) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (state == which) {
                    reset();
                }
            }
        };
        if (delayed > 0) {
            postDelayed(r, delayed);
        } else {
            r.run();
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finish(REFRESHING, 0);
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        return finish(REFRESHING, delayed);
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finish(LOADING, 0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finish(LOADING, delayed);
    }
}
