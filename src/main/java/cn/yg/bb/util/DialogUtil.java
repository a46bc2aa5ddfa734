/*
 * Keeps at most one progress dialog for the whole app in a static field. Showing a new one first
 * dismisses the old one, and cancelProgressDialog dismisses the dialog and clears the reference.
 */
package cn.yg.bb.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 全局共用的加载框，Http请求结束时关闭
 */
public class DialogUtil {

    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String msg, DialogInterface.OnCancelListener listener) {
        // Closing the previous dialog first keeps only one on screen, so no dialog is left without
        // a reference that could dismiss it.
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        // Touches outside the dialog don't close it, but the back key still cancels it, and that
        // calls listener.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            // dismiss can throw if the dialog's window is already gone, for example after its
            // activity has finished. The reference is cleared either way.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }
}
