package com.calvinex.android.drawindiettimer.classic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.calvinex.android.drawindiettimer.classic.utils.MyAdsUtils;
import com.google.android.gms.ads.AdView;

/**
 * 完了画面（結果画面）
 *
 */
public class TimeUpActivity extends Activity implements View.OnClickListener {
	/** バンドルキー G-0.From ID */
	public static final String BNDL_KEY_ID_FROM_ID = "from_id";

	/** INTENT RESULT CODE G-0. 完了 */
	public static final int RES_CODE_DONE = 1;

	/**
	 * Result screen shown when the timer ends. Back returns RES_CODE_DONE to the caller.
	 */
	public static final int ACTIVITY_ID = 2;

	private TextView textviewTitle;

	private Button buttonBack;

	private long fromId = 0;

	private TextView textviewMessage;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_up);
		/** find views. */
		findViews();

		/** set adapters */
		setAdapters();

		/** set listeners */
		setListeners();

		/** set initial data from the local config. */
		setInitDatas();

		// The banner is loaded after the views and data are set up.
		AdView adView = (AdView) findViewById(R.id.adView);
		MyAdsUtils.loadBannerAd(adView);
	}

	/**
	 * find views.
	 */
	private void findViews() {
		textviewTitle = (TextView) findViewById(R.id.textviewTitle);
		buttonBack = (Button) findViewById(R.id.buttonBack);

	}

	/**
	 * set adapters.
	 */
	private void setAdapters() {
	}

	/**
	 * set listeners.
	 */
	private void setListeners() {
		buttonBack.setOnClickListener(this);
	}

	/**
	 * onResume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * set initial data: the title with the total count from the local config.
	 */
	private void setInitDatas() {
		// The total count fills the placeholder in time_is_up_for_training, so the argument type
		// must match that format.
		textviewTitle.setText(getString(R.string.time_is_up_for_training, MyLocalConfig.getInstance().getTotalCount()));
	}

	/**
	 * onClick.
	 */
	@Override
	public void onClick(View view) {
		// buttonBack is the only view registered with this listener.
		if (R.id.buttonBack == view.getId()) {
			backOriginalScreen();
		}
	}

	/**
	 * backOriginalScreen.
	 */
	private void backOriginalScreen() {
		// Leaving by the system back key instead gives the caller RESULT_CANCELED, not
		// RES_CODE_DONE.
		Intent data = new Intent();
		setResult(RES_CODE_DONE, data);
		finish();
	}
}
