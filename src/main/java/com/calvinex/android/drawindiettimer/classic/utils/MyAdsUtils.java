package com.calvinex.android.drawindiettimer.classic.utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * AdMob広告関連ユーティリティ
 *
 */
public class MyAdsUtils {

	/**
	 * Bannerの広告をAdViewにロード
	 * 
	 * @param adView 広告View
	 */
	public static void loadBannerAd(AdView adView){
		loadBannerAd(adView, null, null);
	}

	/**
	 * Bannerの広告をAdViewにロード
	 * 
	 * @param adView 広告View
	 * @param size バナーサイズ
	 */
	public static void loadBannerAd(AdView adView, AdSize size){
		loadBannerAd(adView, size, null);
	}

	/**
	 * Bannerの広告をAdViewにロード
	 * 
	 * @param adView 広告View
	 * @param size バナーサイズ
	 * @param id Bannerユニット
	 */
	public static void loadBannerAd(AdView adView, AdSize size, String id){
		// 広告表示のリクエスト先（ＡｄＭｏｂ）へアクセスするためのリクエストを作成
		AdRequest adRequest = new AdRequest.Builder().build();
		// 広告サイズ
		if(size != null){
			// A null size or a null or empty id leaves whatever the view already has.
			adView.setAdSize(size);
		}
		// バナーユニット
		if(id != null && !"".equals(id)){
			adView.setAdUnitId(id);
		}

		// AdViewに広告を読み込む
		adView.loadAd(adRequest);
	}

}
