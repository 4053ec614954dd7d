/*
 * Process-wide helper that asks for read access to external storage from a stored activity.
 * checkAndRequestPermittions does nothing when the permission is already granted. When the system
 * says a rationale should be shown, it shows a short toast. Otherwise it opens the system request
 * dialog, and the answer reaches the activity's onRequestPermissionsResult with the given request
 * id.
 */
package com.calvinex.android.drawindiettimer.classic.preference;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MyRuntimePermissions {

    private Activity activity = null;
    private boolean initialized = false;

    public static MyRuntimePermissions getInstance() {
        return SingletonHolder.singleton;
    }

    private static class SingletonHolder {
        private final static MyRuntimePermissions singleton
                = new MyRuntimePermissions();
    }

    private MyRuntimePermissions() {}

    public void initialize(Activity a) {
        // 初期化更新
        activity = a;
        initialized = true;
    }

    private void checkInitialized() {
        // 初期化チェック
        if (!initialized) {
            throw new RuntimeException("ContentProviderUtil(s) is not initialized !");
        }
    }

    public void checkAndRequestPermittions(int requestId) {
        Log.d("debug", "checkAndRequestPermittions(requestId:" + requestId + ")********");
        // 初期化チェック
        checkInitialized();
        // READ_EXTERNAL_STORAGEパーミッション
        if(ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            // In this branch no request is issued; only the toast appears.
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE)){
                Toast.makeText(activity, "パーミッションがOFFになっています。", Toast.LENGTH_SHORT).show();
            } else {
                // The dialog is asynchronous, so this method returns before the user answers.
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestId);
            }
        }
    }
}
