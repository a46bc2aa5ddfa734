/*
 * Builds and starts the system intents for taking a photo, picking one from the gallery and
 * cropping, and copies a returned Uri into a local file. Both crop methods go through startCrop,
 * which passes the output Uri as EXTRA_OUTPUT and also as ClipData, so that the read and write
 * grant flags reach it. On Android N and later, file Uris are wrapped by FileProvider under
 * AUTHORITY. Results come back in the caller's onActivityResult under the requestCode it passed
 * in, and uriToFile then copies the image unless the Uri already names the target file.
 */
package cn.yg.bb.util;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import cn.yg.bb.base.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、相册选图、裁剪
 */
public class PhotoUtils {

    /**
     * FileProvider requires this to match the authority of a provider the app declares; otherwise
     * getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "cn.yg.bb.fileprovider";

    /**
     * 以时间命名的图片文件名
     */
    public static String getPhotoFileName() {
        // The pattern gives IMG_ followed by the date, the time and milliseconds, so names made on
        // one device sort by time and repeat only within the same millisecond.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.CHINA);
        return format.format(new Date()) + ".jpg";
    }

    /**
     * 拍照，照片写入output
     */
    public static void startCamera2(Activity activity, Uri output, int requestCode) {
        // Without CAMERA permission this only requests it, reusing requestCode, and returns.
        // Nothing here retries, so the caller has to call again once the permission is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // output is used exactly as given. From Android N on it has to be a content Uri, for
        // example one from FileProvider, because a file Uri in an intent throws
        // FileUriExposedException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // These flags let the camera app write the photo into output.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 从相册选图
     */
    public static void startPhotoPick(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 裁剪src，结果写入out
     */
    public static void startPhotoZoom(Activity activity, int requestCode, Uri src, File out, int aspectX, int aspectY) {
        Uri output;
        // From Android N on, file Uris may not leave the app, so out is wrapped as a content Uri;
        // older versions use the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            output = FileProvider.getUriForFile(activity, AUTHORITY, out);
        } else {
            output = Uri.fromFile(out);
        }
        startCrop(activity, requestCode, src, output, aspectX, aspectY);
    }

    /**
     * 裁剪拍照的图片，结果写回原文件
     */
    public static void startPhotoZoom2(Activity activity, int requestCode, Uri srcAndOut, int aspectX, int aspectY) {
        // The same Uri is both source and output, so the cropped image replaces the original
        // photo.
        startCrop(activity, requestCode, srcAndOut, srcAndOut, aspectX, aspectY);
    }

    private static void startCrop(Activity activity, int requestCode, Uri src, Uri output, int aspectX, int aspectY) {
        // If no app on the device handles this action, startActivityForResult throws
        // ActivityNotFoundException.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data set to false, the result is written to output instead of being returned
        // as a Bitmap extra, which keeps large images out of the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", "JPEG");
        // Grant flags cover an intent's data and ClipData Uris but not its extras, so output is
        // also put into ClipData so the crop app can write to it.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 把uri的内容复制到file；uri就是file本身时不复制
     */
    public static void uriToFile(Uri uri, File file) {
        // Copying a file onto itself would not work, because opening the target with
        // FileOutputStream truncates the source to zero bytes before it is read.
        if (isSameFile(uri, file)) {
            return;
        }
        try {
            File parent = file.getParentFile();
            // Missing folders are created first. If mkdirs fails, the FileOutputStream below
            // throws.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = MyApp.getContext().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            // Any failure is logged and not rethrown.
            e.printStackTrace();
        }
    }

    private static boolean isSameFile(Uri uri, File file) {
        if ("file".equals(uri.getScheme())) {
            return file.getAbsolutePath().equals(new File(uri.getPath()).getAbsolutePath());
        }
        try {
            // Any other Uri counts as the same file only if it equals the FileProvider Uri built
            // for file. getUriForFile throws IllegalArgumentException for a file outside the
            // provider's paths, and that case is treated as different.
            return uri.equals(FileProvider.getUriForFile(MyApp.getContext(), AUTHORITY, file));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * url的文件名
     */
    public static String getName(String url) {
        // Returns the text after the last slash; for example, "a/b.png" gives "b.png". With no
        // slash, lastIndexOf returns -1 and the whole url comes back.
        return url.substring(url.lastIndexOf("/") + 1);
    }
}
