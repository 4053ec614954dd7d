/*
 * Rations interstitial ads for the app through one shared instance that holds the context, the ad
 * object and the time an ad was last shown. initialize must run first: it creates the ad and sets
 * lastTime, and showAd throws through checkInitialized while lastTime is still null. showAd starts
 * a load only when more than adInterval seconds have passed; the ad is shown and lastTime is moved
 * in the load callback, not in showAd itself.
 */
package com.calvinex.android.drawindiettimer.classic.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

/**
 * インタースティシャル広告
 *
 */
public class MyInterstitialAd {

	/** 最後にインタースティシャル広告を表示した時刻 */
	private Date lastTime = null;
	/** コンテキスト */
	private Context context;
	/** インタースティシャル広告 */
	private InterstitialAd interstitialAd;

	//==================================
	// 該当クラスのインスタンスを取得
	//==================================
	/**
	 * シングルトンクラスのインスタンスの取得
	 *
	 * @return 唯一のインスタンス
	 */
	public static MyInterstitialAd getInstance() {
		// The holder class is initialized on first access, so the instance is created lazily, and
		// JVM class initialization ensures that creation happens once.
		return MyInterstitialAd.SingletonHolder.singleton;
	}

	/** 本クラスのLazy Holder (Thread Safe) */
	private static class SingletonHolder {

		/** 本クラスの唯一のインスタンス */
		private static final MyInterstitialAd singleton = new MyInterstitialAd();

	}

	/**
	 * インスタンス化の禁止
	 */
	private MyInterstitialAd() {
	}

	/**
	 * 初期化（アプリ起動時に呼び出す）
	 * 
	 * @param context コンテキスト
	 * @param interstitialId インタースティシャル広告ID
	 */
	public void initialize(Context context, String interstitialId){
		this.context = context;
		// アプリ起動後早めに広告が表示されるようにlastTimeを60秒前にずらしておく
		lastTime = new Date(new Date().getTime() - 60 * 1000);
		// Calling initialize again replaces the ad object and resets lastTime.
		interstitialAd = new InterstitialAd(this.context);
		interstitialAd.setAdUnitId(interstitialId);
	}

	/**
	 * インタースティシャル広告を表示する
	 * 
	 * @param adInterval 次に表示する時間までのインターバル（秒）
	 */
	public void showAd(long adInterval) {

		// 初期化済みかチェック
		checkInitialized();

		// 前回のインタースティシャル表示から指定の秒数が経過してるかチェック
		// Dateを秒に直す
		long previousTime = this.lastTime.getTime() / 1000;
		long currentTime = new Date().getTime() / 1000;
		Log.d("debug", "(" + currentTime + " - " + previousTime + ") > " + adInterval + "...... *******");
		// Both times are truncated to whole seconds and the test is strict; right after initialize
		// the gap is 60, so an interval of 30 passes but one of 60 does not.
		if (currentTime - previousTime > adInterval) {
			// 十分時間が経過しているので、広告を表示する
			Log.d("debug", "Show time...... *******");

			// 広告表示のリクエスト先（ＡｄＭｏｂ）へアクセスするためのリクエストを作成
			AdRequest interstitialRequest = new AdRequest.Builder().build();
			// 読み込み完了時に広告を表示する
			interstitialAd.setAdListener(new AdListener(){
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						// lastTime moves only once an ad is actually shown, so each showAd call
						// made while a load is still pending starts another load.
						lastTime = new Date();
					} else {
						Log.d("debug", "Interstitial ad was not ready to be shown...... ");
					}
				}
			});
			// 広告を読み込む（ここの段階では画面表示されない）
			interstitialAd.loadAd(interstitialRequest);
		}
	}

	/** 初期化済みかチェック */
	private void checkInitialized() {
		// lastTimeが初期化されているかを確認
		if (lastTime == null) {
			throw new RuntimeException("RemoteConfig is not initialized !");
		}
	}

}
