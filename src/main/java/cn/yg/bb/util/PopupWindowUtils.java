/*
 * Dims an activity's whole window by setting its alpha, and sets it back to fully opaque when a
 * popup closes.
 */
package cn.yg.bb.util;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 弹窗背景变暗与恢复
 */
public class PopupWindowUtils {

    public static void setBackgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha runs from 0, fully transparent, to 1, opaque; for example, 0.5f dims the window by
        // half while a popup is showing.
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    public static void setOnDismissListener(final Activity activity, PopupWindow popupWindow) {
        // This replaces any dismiss listener the popup already had.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1.0f);
            }
        });
    }
}
