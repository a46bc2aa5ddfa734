/*
 * Wraps Android runtime permissions: the two check-and-request methods ask only for what is still
 * missing, and the other helpers read the answer and decide whether to show a rationale. A false
 * return from a request method means a system dialog is on its way, and the result arrives later
 * in the caller's onRequestPermissionsResult, where verifyPermissions checks the grant results.
 * The caller's list is copied, never changed.
 */
package cn.yg.bb.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionUtils {

    /**
     * Returns true only when every permission is already granted; otherwise it asks for just the
     * missing ones and returns false right away.
     */
    public static boolean checkAndRequestPermissions(Activity activity, ArrayList<String> permissions, int requestCode) {
        boolean permissionGranted = false;
        // filter unauthorized permissions
        List<String> permissionsToRequest = new ArrayList<>(permissions);
        // Removes through the iterator, because removing from the list while looping over it would
        // throw ConcurrentModificationException.
        for (Iterator<String> it = permissionsToRequest.iterator(); it.hasNext(); ) {
            String permission = it.next();
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                it.remove();
            }
        }

        // request permissions
        if (permissionsToRequest.size() == 0) {
            permissionGranted = true;
        } else {
            String[] strings = permissionsToRequest.toArray(new String[0]);
            ActivityCompat.requestPermissions(activity, strings, requestCode);
        }
        return permissionGranted;
    }

    /**
     * Same filtering as above, but checks with the activity and asks through the fragment, so the
     * answer goes to the fragment's onRequestPermissionsResult.
     */
    public static boolean checkAndRequestPermissions(Activity activity, Fragment fragment, ArrayList<String> permissions, int requestCode) {
        boolean permissionGranted = false;
        // filter unauthorized permissions
        List<String> permissionsToRequest = new ArrayList<>(permissions);
        for (Iterator<String> it = permissionsToRequest.iterator(); it.hasNext(); ) {
            String permission = it.next();
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                it.remove();
            }
        }

        // request permissions
        if (permissionsToRequest.size() == 0) {
            permissionGranted = true;
        } else {
            String[] strings = permissionsToRequest.toArray(new String[0]);
            fragment.requestPermissions(strings, requestCode);
        }
        return permissionGranted;
    }

    public static boolean verifyPermissions(int... grantResults) {
        // An empty result, which arrives when a request is interrupted, counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True as soon as any one permission needs a rationale; false for an empty argument list.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        boolean should = false;
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                should = true;
                break;
            }
        }
        return should;
    }

}
