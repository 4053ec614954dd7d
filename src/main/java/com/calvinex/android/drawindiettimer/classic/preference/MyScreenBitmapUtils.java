/*
 * Fits a bitmap into an ImageView at the full screen width, rotating or mirroring it by an
 * orientation code from 1 to 8. initialize caches the display's real pixel size. setMatrix builds
 * a Matrix that turns the bitmap, scales it to the screen width and shifts it back into positive
 * coordinates, then resizes the view's CoordinatorLayout params to match.
 */
package com.calvinex.android.drawindiettimer.classic.preference;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MyScreenBitmapUtils {

    private Activity activity = null;
    private Point point = null;
    private boolean initialized = false;

    public static MyScreenBitmapUtils getInstance() {
        return MyScreenBitmapUtils.SingletonHolder.singleton;
    }

    private static class SingletonHolder {
        private final static MyScreenBitmapUtils singleton
                = new MyScreenBitmapUtils();
    }

    private MyScreenBitmapUtils() {}

    public void initialize(Activity a) {
        // 初期化更新
        activity = a;
        Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        point = new Point();
        // getRealSize includes the areas under system bars, so point.x is the full pixel width at
        // the time initialize ran.
        d.getRealSize(point);
        initialized = true;
    }

    private void checkInitialized() {
        // 初期化チェック
        if (!initialized) {
            throw new RuntimeException("MyScreenBitmapUtil(s) is not initialized !");
        }
    }

    // 向き・反転パターン(1〜8)に応じて画面幅に合わせた変換行列を設定する
    public void setMatrix(ImageView imageView, Bitmap bitmap, int orientation) {
        // 色々準備
        checkInitialized();
        // Every case scales so the displayed width equals base: by bitmap width when the image
        // stays upright, by bitmap height when it is turned a quarter.
        float base = point.x;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageBitmap(bitmap);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float mul;
        float add;
        float add2;
        // The view's parent must be a CoordinatorLayout, otherwise this cast throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams lpCoordinator = (CoordinatorLayout.LayoutParams) imageView.getLayoutParams();
        // 作業
        Matrix matrix = new Matrix();
        matrix.reset();
        switch (orientation) {
            // Example: a screen width of 1080 and a 540x720 bitmap give mul 2 and a 1080x1440
            // view.
            case 1:
                mul = base / width;
                matrix.preScale(mul, mul);
                // レイアウト用設定
                lpCoordinator.width = (int) (width * mul);
                lpCoordinator.height = (int) (height * mul);
                break;
            // The negative y scale mirrors top to bottom, placing the image at y from -height*mul
            // to 0; the translate by height*mul brings it back.
            case 4:
                mul = base / width;
                matrix.postScale(mul, mul * -1);
                add = height * mul;
                matrix.postTranslate(0, add);
                // レイアウト用設定
                lpCoordinator.width = (int) (width * mul);
                lpCoordinator.height = (int) add;
                break;
            // Rotating 180 degrees about the bitmap centre keeps it in the same bounds, so no
            // translate is needed.
            case 3:
                add = width / (float) 2;
                add2 = height / (float) 2;
                matrix.postRotate(180, add, add2);
                mul = base / width;
                matrix.postScale(mul, mul);
                // レイアウト用設定
                lpCoordinator.width = (int) (width * mul);
                lpCoordinator.height = (int) (height * mul);
                break;
            // Mirrors left to right; translating by width*mul moves the flipped image back to
            // start at x 0.
            case 2:
                mul = base / width;
                matrix.postScale(mul * -1, mul);
                add = width * mul;
                matrix.postTranslate(add, 0);
                // レイアウト用設定
                lpCoordinator.width = (int) add;
                lpCoordinator.height = (int) (height * mul);
                break;
            // Rotating 270 about the origin puts the image at y from -width to 0; the negative y
            // scale flips it to 0..width*mul, so no translate is needed.
            case 5:
                matrix.postRotate(270, 0, 0);
                mul = base / height;
                matrix.postScale(mul, mul * -1);
                // レイアウト用設定
                lpCoordinator.width = (int) (height * mul);
                lpCoordinator.height = (int) (width * mul);
                break;
            // Example: a 4000x3000 bitmap on a 1080 screen. Rotating 90 puts it at x -3000..0, mul
            // 0.36 makes that -1080..0, and the translate by 1080 gives a 1080x1440 view.
            case 6:
                matrix.postRotate(90, 0, 0);
                mul = base / height;
                matrix.postScale(mul, mul);
                add = height * mul;
                matrix.postTranslate(add, 0);
                // レイアウト用設定
                lpCoordinator.width = (int) add;
                lpCoordinator.height = (int) (width * mul);
                break;
            // Rotating 90 and then mirroring vertically leaves both axes negative, so both are
            // shifted by the scaled sizes.
            case 7:
                matrix.postRotate(90, 0, 0);
                mul = base / height;
                matrix.postScale(mul, mul * -1);
                add = height * mul;
                add2 = width * mul;
                matrix.postTranslate(add, add2);
                // レイアウト用設定
                lpCoordinator.width = (int) add;
                lpCoordinator.height = (int) add2;
                break;
            // Rotating 270 leaves y at -width..0; after scaling, the shift by width*mul puts the
            // top at 0.
            case 8:
                matrix.postRotate(270, 0, 0);
                mul = base / height;
                matrix.postScale(mul, mul);
                add = width * mul;
                matrix.postTranslate(0, add);
                // レイアウト用設定
                lpCoordinator.width = (int) (height * mul);
                lpCoordinator.height = (int) add;
                break;
        }
        // Setting the mutated params again requests a new layout. For a code outside 1 to 8 the
        // switch changed nothing, so the bitmap is drawn unscaled in the view's old size.
        imageView.setLayoutParams(lpCoordinator);
        imageView.setImageMatrix(matrix);
        imageView.invalidate();
    }
}
