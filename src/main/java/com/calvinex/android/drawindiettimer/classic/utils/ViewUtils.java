/*
 * Lets a view's image and background be released: an ImageView's drawable is cleared first, then
 * any background is detached and removed.
 */
package com.calvinex.android.drawindiettimer.classic.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * View関連ユーティリティ
 *
 */
public class ViewUtils {

	/**
	 * Viewが保持している画像と背景を解放する
	 *
	 * @param view 対象View
	 */
	public static void cleanupView(View view) {
		// 画像を解放
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		// 背景を解放（アニメーションのコールバックも外す）
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackground(null);
		}
	}
}
