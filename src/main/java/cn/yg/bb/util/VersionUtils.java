/*
 * Reads the installed version and checks the server for a newer one. getVerInfo asks the server
 * for the latest version, compares its version_no with getVerCode and, if the server's is higher,
 * offers a dialog that enqueues the APK with DownloadManager and opens DownloadingActivity to
 * follow it. isShowToast lets a manual check report that the app is up to date while a background
 * check stays silent.
 */
package cn.yg.bb.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import cn.yg.bb.activity.start.DownloadingActivity;
import cn.yg.bb.base.MyAppConfig;
import cn.yg.bb.bean.mine.VersionBean;
import cn.yg.bb.http.Http;
import cn.yg.bb.http.JsonUtils;
import cn.yg.bb.http.URL;

import com.google.gson.Gson;

import java.io.File;

public class VersionUtils {

    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            // The package name is fixed; if it is not found the result is -1, so any server
            // version counts as newer.
            verCode = context.getPackageManager().getPackageInfo("cn.yg.bb", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Returns "" when the package is not found.
            verName = context.getPackageManager().getPackageInfo("cn.yg.bb", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    public static void getVerInfo(Context context, boolean isShowToast) {
        final String xservice = "getEdition";
        final String xmethod = "EditionMsg";
        // No body, only the method and service names; a failed request is ignored silently.
        Http.post(null, URL.DEV_URL, xmethod ,xservice, new Http.HttpResult() {
            @Override
            public void onFailed(String errorMsg) {

            }

            @Override
            public void onSuccess(String data) {
                // The payload is unwrapped from the response envelope, then parsed into
                // VersionBean.
                String msgData = JsonUtils.getContent(data);
                final VersionBean versionBean = new Gson().fromJson(msgData, VersionBean.class);
                if (getVerCode(context) < versionBean.getVersion_no()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Cannot be dismissed by back or outside touch; the user must pick a button.
                    builder.setCancelable(false);
                    builder.setTitle("新版本提示");
                    builder.setMessage("有新版本，前往下载？");
                    // The download action is on the negative button and "取消" on the positive one,
                    // which only closes the dialog.
                    builder.setNegativeButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The name carries the server version: version_no 12 gives
                            // "yghd_v12.apk".
                            String apkName = "yghd" + "_v" + versionBean.getVersion_no() + ".apk";
                            MyAppConfig.buildPath("cache");
                            File savedFile = new File(MyAppConfig.SDCARD_APP_ROOT + File.separator + "cache" + File.separator + apkName);
                            // An old file is removed so the download lands at exactly this name,
                            // which is passed on to DownloadingActivity.
                            if(savedFile.exists()){
                                savedFile.delete();
                            }
                            // With an empty or missing URL the dialog closes and nothing is
                            // downloaded.
                            if(versionBean.getDownload_url()!=null&&versionBean.getDownload_url().length()>0){
                                Uri uri = Uri.parse(versionBean.getDownload_url());
                                if(uri!=null){
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                    // The system notification is hidden; DownloadingActivity
                                    // follows progress through the id it is given.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
                                    request.setDestinationUri(Uri.fromFile(savedFile));
                                    DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                                    long downLoadId = dm.enqueue(request);

                                    Intent i1 = new Intent(context, DownloadingActivity.class);
                                    i1.putExtra("downLoadingId",downLoadId);
                                    i1.putExtra("apkName",apkName);
                                    context.startActivity(i1);
                                }
                            }
                        }
                    });
                    builder.setPositiveButton("取消", null);
                    builder.show();
                } else {
                    // Shown only for a check the user started; background checks stay silent.
                    if (isShowToast)
                        AndroidUtils.Toast(context, "已经是最新版本");
                }
            }
        });
    }

}
