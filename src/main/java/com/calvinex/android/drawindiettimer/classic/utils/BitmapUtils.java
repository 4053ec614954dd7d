/*
 * Builds android.graphics.Matrix transforms that undo an image's EXIF orientation and fit it to a
 * size, either baking them into a new JPEG or applying them live to an ImageView. The private path
 * is sequential: getResizedMatrix and getRotatedMatrix each append to the same caller-supplied
 * Matrix, and getTemporaryFile then decodes the full image, renders it through that Matrix and
 * writes the result out. setMatrix stands apart: it builds its own Matrix from an orientation
 * value and a target width, and resizes the view's layout params to match.
 */
package com.calvinex.android.drawindiettimer.classic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap関連ユーティリティ
 *
 */
public class BitmapUtils {

    public static String getPathFronUri(Uri uri){

        return null;
    }

    /**
     * Target length in pixels for the shorter side when getResizedMatrix downscales.
     */
    private static final int MAX_PIXEL = 1024;
    private Matrix getResizedMatrix(File imageFileObj, Matrix matrixObj){

        // サイズを変更するためのBitmapFactory.Optionsオブジェクト
        BitmapFactory.Options opt = new BitmapFactory.Options();

        //　画像の幅を取得する
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight, so a large file can be measured cheaply.
        BitmapFactory.decodeFile(imageFileObj.getPath(), opt);
        //　画像の幅・高さを取得する
        int nImageHeight = opt.outHeight;
        int nImageWidth = opt.outWidth;

        // Taking the larger ratio puts the shorter side on MAX_PIXEL, and the image shrinks only
        // when both sides exceed it; for 4000x3000 the ratios are 0.256 and 0.341, so 0.341 gives
        // about 1365x1024, while 2000x800 gives 1.28 and is left alone.
        float fScale = Math.max(((float) MAX_PIXEL) / ((float) nImageWidth), ((float) MAX_PIXEL) / ((float) nImageHeight));
        // Scales of 1 or more are ignored, so small images are never enlarged.
        if (fScale < 1) {
            matrixObj.postScale(fScale, fScale);
        }

        return matrixObj;
    }

    private Matrix getRotatedMatrix(File imageFileObj, Matrix matrixObj){

        // 画像の回転・反転情報を取得するためのExifInterface
        ExifInterface exifObj ;
        try {
            exifObj = new ExifInterface(imageFileObj.getPath());
        } catch (IOException e) {
            e.printStackTrace();
            // If the EXIF data cannot be read, the matrix comes back unchanged and the image keeps
            // its stored orientation.
            return matrixObj;
        }

        // A missing tag reads as ORIENTATION_UNDEFINED, which falls through to the no-op cases
        // below.
        int nOrientation = exifObj.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        // Each case uses post operations, so the rotation or flip runs after any scale already in
        // the matrix; no translation is added because Bitmap.createBitmap positions the
        // transformed result itself.
        switch (nOrientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL :
                // 水平方向に反転する
                matrixObj.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180 :
                // 180度回転する
                matrixObj.postRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL :
                // 垂直方向に反転する
                matrixObj.postScale(1.0f, -1.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE :
                // 右90度回転させたあとに垂直方向に反転する
                matrixObj.postRotate(90.0f);
                matrixObj.postScale(1.0f, -1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90 :
                // 90度回転する（右90度回転）
                matrixObj.postRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE :
                // 左90度回転させたあとに垂直方向に反転する
                matrixObj.postRotate(-90.0f);
                matrixObj.postScale(1.0f, -1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270 :
                // 270度回転する（左90度回転）
                matrixObj.postRotate(-90.0f);
                break;
            case ExifInterface.ORIENTATION_NORMAL :
            case ExifInterface.ORIENTATION_UNDEFINED :
            default :
                break;
        }

        return matrixObj;
    }

    // 変形した画像を一時ファイルに保存して返す（保存に失敗した場合は元のファイル）
    private File getTemporaryFile(File imageFileObj, Matrix matrixObj){

        // Matrix情報に従って画像を変形してBitmapとして格納する
        Bitmap bmpObj = BitmapFactory.decodeFile(imageFileObj.getPath());
        int nSrcWidth = bmpObj.getWidth();
        int nSrcHeight = bmpObj.getHeight();
        // createBitmap sizes the new bitmap to the bounds of the transformed rectangle, and with
        // filter true it smooths the scaled pixels.
        bmpObj = Bitmap.createBitmap(bmpObj, 0, 0, nSrcWidth, nSrcHeight, matrixObj, true);

        // JPEGで保存する
        FileOutputStream foutObj ;
        try {
            // 画像を一時的に保存するファイル
            File tempFileObj = new File(System.getProperty("java.io.tmpdir"), "temp.jpg");
            foutObj = new FileOutputStream(tempFileObj);
            // Quality 100 keeps JPEG compression loss as low as the encoder allows.
            bmpObj.compress(Bitmap.CompressFormat.JPEG, 100, foutObj);
            foutObj.flush();
            foutObj.close();
            // The source file is swapped for the temporary one only after the write and close
            // succeed; on IOException the caller gets the untouched source file back.
            imageFileObj = tempFileObj;
        }
        catch(IOException e){
            e.printStackTrace();
        }

        return imageFileObj;

    }


    public static void setMatrix(ImageView ivInputObj, Bitmap bmpObj, int nOrientation, int nFixedSize){

        // The MATRIX scale type makes the view draw the bitmap through setImageMatrix instead of
        // fitting it itself.
        ivInputObj.setScaleType(ImageView.ScaleType.MATRIX);
        ivInputObj.setImageBitmap(bmpObj);

        int nSourceWidth = bmpObj.getWidth();
        int nSourceHeight = bmpObj.getHeight();

        // The view must sit in a CoordinatorLayout or this cast fails; the params are edited in
        // place and reapplied at the end.
        CoordinatorLayout.LayoutParams lpObj = (CoordinatorLayout.LayoutParams) ivInputObj.getLayoutParams();
        Matrix matrixObj = new Matrix();
        matrixObj.reset();
        float fScale;
        // In every handled case fScale makes the displayed width equal nFixedSize, and post
        // operations run in call order, so each translation moves the already scaled image back to
        // start at the view's top-left corner.
        switch(nOrientation){
            case ExifInterface.ORIENTATION_NORMAL :

                // 回転・反転はしない
                // fScaleで指定したサイズにwidth => nFixedSize

                fScale = (float) nFixedSize/(float)nSourceWidth;
                matrixObj.preScale(fScale, fScale);

                lpObj.width = (int) (fScale * nSourceWidth);
                lpObj.height = (int) (fScale * nSourceHeight);

                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL :

                // 上下に反転させる
                // fScaleで指定したサイズにwidth => nFixedSize

                fScale = (float) nFixedSize/(float)nSourceWidth;
                matrixObj.postScale(fScale, -fScale);
                // Scaling y by -fScale puts the image between -fScale*height and 0, and this shift
                // moves it back to the range 0 to fScale*height.
                matrixObj.postTranslate(0, fScale * nSourceHeight);

                lpObj.width = (int) (fScale * nSourceWidth);
                lpObj.height = (int) (fScale * nSourceHeight);

                break;
            case ExifInterface.ORIENTATION_ROTATE_180 :

                // 180度回転させる
                // fScaleで指定したサイズにwidth => nFixedSize

                // 中心で180度回転したあとに拡大/縮小する
                matrixObj.postRotate(180, (float) nSourceWidth / 2, (float) nSourceHeight / 2);
                // Rotating about the centre keeps the image on its original rectangle, so only
                // scaling is needed afterwards.
                fScale = (float) nFixedSize/(float)nSourceWidth;

                matrixObj.postScale(fScale, fScale);

                lpObj.width = (int) (fScale * nSourceWidth);
                lpObj.height = (int) (fScale * nSourceHeight);

                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL :

                // 左右に反転させる
                // fScaleで指定したサイズにwidth => nFixedSize

                fScale = (float) nFixedSize/(float)nSourceWidth;
                matrixObj.postScale(-fScale, fScale);
                matrixObj.postTranslate(fScale * nSourceWidth, 0);

                lpObj.width = (int) (fScale * nSourceWidth);
                lpObj.height = (int) (fScale * nSourceHeight);

                break;
            case ExifInterface.ORIENTATION_TRANSPOSE :

                // 左90度回転させたあとに上下に反転させる
                // fScaleで指定したサイズにwidth => nFixedSize
                // 回転・反転後、幅：高さは縦横逆転しているので注意

                matrixObj.postRotate(270, 0, 0);
                // For quarter turns the source height becomes the displayed width, so the scale
                // divides by nSourceHeight; with nFixedSize 600 and a 4000x3000 bitmap, fScale is
                // 0.2 and the view becomes 600x800.
                fScale = (float) nFixedSize/(float)nSourceHeight;

                // Rotating 270 maps (x, y) to (y, -x), and this scale turns that into (fScale*y,
                // fScale*x), already in the positive quadrant, so no translation follows.
                matrixObj.postScale(fScale, -fScale);

                lpObj.width = (int) (fScale * nSourceHeight);
                lpObj.height = (int) (fScale * nSourceWidth);

                break;
            case ExifInterface.ORIENTATION_ROTATE_90 :

                // 90度回転させる（右90度回転）
                // fScaleで指定したサイズにwidth => nFixedSize

                matrixObj.postRotate(90.0f, 0, 0);
                fScale = (float) nFixedSize/(float)nSourceHeight;
                matrixObj.postScale(fScale, fScale);
                // Rotating 90 maps (x, y) to (-y, x), so after scaling x runs from -fScale*height
                // to 0, and this shift moves it to the range 0 to fScale*height.
                matrixObj.postTranslate(fScale * nSourceHeight, 0);

                lpObj.width = (int) (fScale * nSourceHeight);
                lpObj.height = (int) (fScale * nSourceWidth);

                break;
            case ExifInterface.ORIENTATION_TRANSVERSE :

                // 右90度回転させたあとに上下に反転させる
                // fScaleで指定したサイズにwidth => nFixedSize

                matrixObj.postRotate(90.0f, 0, 0);
                fScale = (float) nFixedSize/(float)nSourceHeight;
                matrixObj.postScale(fScale, -fScale);

                // Rotation plus the negative y scale gives (-fScale*y, -fScale*x), so both axes
                // are shifted by the scaled size.
                matrixObj.postTranslate(fScale * nSourceHeight, fScale * nSourceWidth);

                lpObj.width = (int) (fScale * nSourceHeight);
                lpObj.height = (int) (fScale * nSourceWidth);

                break;
            case ExifInterface.ORIENTATION_ROTATE_270 :

                // 270度回転する（左90度回転）
                // fScaleで指定したサイズにwidth => nFixedSize

                matrixObj.postRotate(270.0f, 0, 0);
                fScale = (float) nFixedSize/(float)nSourceHeight;
                // Rotating 270 and then scaling gives (fScale*y, -fScale*x), so only y needs the
                // shift that follows.
                matrixObj.postScale(fScale, fScale);

                // 回転で外に出た分を表示範囲に戻す
                matrixObj.postTranslate(0, fScale * nSourceWidth);
                lpObj.width = (int) (fScale * nSourceHeight);
                lpObj.height = (int) (fScale * nSourceWidth);

                break;
            // For undefined or unknown values the matrix stays identity and the layout params are
            // reapplied unchanged, so the bitmap is drawn at its own pixel size.
            case ExifInterface.ORIENTATION_UNDEFINED :
            default :
                break;

        }

        // The layout params are applied before the matrix, and invalidate forces a redraw with the
        // new transform.
        ivInputObj.setLayoutParams(lpObj);
        ivInputObj.setImageMatrix(matrixObj);
        ivInputObj.invalidate();

    }

}
