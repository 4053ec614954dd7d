/*
 * Process-wide helper that launches the system document picker for images and turns a picked
 * document Uri into a file path from the MediaStore image table. initialize must store an Activity
 * before use, because the picker is started from it and the path lookup queries its
 * ContentResolver. The picker's answer arrives in that activity's onActivityResult under the
 * caller's request id.
 */
package com.calvinex.android.drawindiettimer.classic.preference;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

public class MyContentProviderUtils {

    private Activity activity = null;
    private boolean initialized = false;

    public static MyContentProviderUtils getInstance() {
        return MyContentProviderUtils.SingletonHolder.singleton;
    }

    private static class SingletonHolder {
        private final static MyContentProviderUtils singleton
                = new MyContentProviderUtils();
    }

    private MyContentProviderUtils() {}

    /**
     * Replaces any earlier activity; the singleton keeps only the most recent one.
     */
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

    /**
     * There is no initialization check here, so activity must already be set before this runs.
     */
    public void callOpenDocumentActivity(int requestId) {
        Log.d("debug", "callOpenDocumentActivity(requestId:" + requestId + ")********");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestId);
    }

    public String toFilePath(Uri uri) {
        // 初期化チェック
        checkInitialized();
        // イメージのファイルパスを取得
        String[] split = DocumentsContract.getDocumentId(uri).split(":");
        // Keeps the text after the last colon, so an id of "image:42" gives "42"; an id without a
        // colon is used whole.
        final String id = split[split.length - 1];
        //パス検索対象列
        final String[] columns = new String[]{MediaStore.Images.ImageColumns.DATA };
        //画像のID検索SQL
        final String select = MediaStore.Images.ImageColumns._ID + "=?";
        //画像のファイルパスを取得
        String absolutePath = null;
        Cursor cursor = null;
        try {
            // A SecurityException from the query is swallowed, which leaves cursor null and makes
            // the method return null.
            cursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                    columns,
                    select,
                    new String[] { id},
                    null
            );
        } catch (SecurityException e) {
            // 何もしない
        } finally {
            // カーソルが取得できたとき
            if (cursor != null) {
                // カーソルが移動できるとき 以下の処理を繰り返す
                if (cursor.moveToFirst()) {
                    // Walks every matching row and each one overwrites absolutePath, so the last
                    // row's path wins; no matching row leaves null.
                    do {
                        //ファイルの絶対パスを取得
                        absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return absolutePath;
    }
}
