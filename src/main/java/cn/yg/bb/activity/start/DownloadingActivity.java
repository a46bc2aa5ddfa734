/*
 * Shows the progress of a DownloadManager download whose id and APK file name arrive as intent
 * extras, then hands the finished APK to the system installer. A TimerTask polls DownloadManager
 * once a second on the Timer's background thread and sends the percentage to the main-thread
 * handler as the message's what value. The handler updates the bar and label. When the value
 * reaches 100 it cancels the timer, opens the APK in the cache folder under
 * MyAppConfig.SDCARD_APP_ROOT, and clears the activity stack through MyActivityManager.
 */
package cn.yg.bb.activity.start;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.yg.bb.R;
import cn.yg.bb.base.BaseActivity;
import cn.yg.bb.base.MyActivityManager;
import cn.yg.bb.base.MyAppConfig;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingActivity extends BaseActivity {

    private long downLoadingId;
    private String apkName;

    private ProgressBar progressBar;
    private TextView progressTv;

    private Timer timer=new Timer();
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_downloading);

        downLoadingId=getIntent().getLongExtra("downLoadingId",0);
        apkName=getIntent().getStringExtra("apkName");
        // initView schedules the poll before the handler below is assigned. This works only
        // because the first run is delayed by 1000 ms, so keep that delay, or create the handler
        // first.
        initView();

        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress=msg.what;
                progressBar.setProgress(progress);
                progressTv.setText(progress+"%");

                if(progress>=100){
                    progressBar.setProgress(100);
                    progressTv.setText("100%");
                    // Cancelling the timer here stops further polls, so later ticks do not keep
                    // reporting 100 and reopening the installer.
                    timer.cancel();

                    openFileByPath( MyAppConfig.SDCARD_APP_ROOT + File.separator +"cache" + File.separator +apkName);
                    MyActivityManager.clearActivities();
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        // Leaving this screen by any route also clears the tracked activities and stops polling,
        // so no poll outlives the activity.
        MyActivityManager.clearActivities();
        timer.cancel();
        super.onDestroy();
    }

    private void initView(){
        progressBar = (ProgressBar) findViewById(R.id.progressBar_downloading);
        progressTv = (TextView) findViewById(R.id.tv_progress);

        timer=new Timer();
        timer.schedule(task,1000,1000);
    }

    TimerTask task = new TimerTask(){
        @Override
        public void run() {

            // Each tick reads the single row for downLoadingId and takes the bytes downloaded so
            // far and the total size.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadingId);

            DownloadManager downloadManager= (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            cursor.moveToFirst();//移动到初始位
            long size = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));//下载文件已经大小
            long totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//下载文件总大小
            long status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));//下载文件状态
            cursor.close();

            // A tick is skipped until the total size is positive, which also avoids dividing by
            // zero. For example, 2,500,000 of 10,000,000 bytes gives 2,500,000*100/10,000,000 =
            // 25, sent as what=25.
            if(totalSize>0){
                long progress=size*100/totalSize;
                Log.e("size",""+size);
                Log.e("totalSize",""+totalSize);
                Log.e("progress",""+progress);
                handler.sendEmptyMessage((int) progress);
            }

        }
    };


    public void openFileByPath(String path){
        if (path != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            try {
                Uri uri;
                // Above API 23 the file is shared through the FileProvider authority as a content
                // URI, and the installer is granted read access to it. Older versions pass a plain
                // file URI. Any failure, such as a path outside the provider's configured roots,
                // is only printed.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(this, "cn.yg.bb.fileprovider", new File(path));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{
                    uri = Uri.fromFile(new File(path));
                }
                intent.setDataAndType(uri,"application/vnd.android.package-archive");
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
