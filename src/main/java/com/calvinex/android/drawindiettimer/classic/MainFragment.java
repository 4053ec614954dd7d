/*
 * Runs a repeating draw-in and release exercise timer and manages a daily reminder alarm, keeping
 * every setting in MyLocalConfig. Choice dialogs edit the draw-in, release and repeat values shown
 * in text views, and prepare copies them into counters when Start is pressed. startClock then has
 * a background scheduler post a OneSecondRunnable to the main-thread handler every second; each
 * tick moves through the draw-in, release and idle phases with sounds, vibration and an image
 * cross-fade until the repeats run out. remainCount is the shared run state, positive while cycles
 * remain, 0 when idle or finished and -1 after Stop, and both onResume and each tick branch on it.
 * The notification checkbox arms or cancels an exact AlarmManager alarm for the next occurrence of
 * a chosen time of day, and the bookmark button opens a YouTube search that leads to an
 * interstitial ad on return.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.calvinex.android.drawindiettimer.classic.preference.MyLocalConfig;
import com.calvinex.android.drawindiettimer.classic.preference.MyRemoteConfig;
import com.calvinex.android.drawindiettimer.classic.utils.CommonUtils;
import com.calvinex.android.drawindiettimer.classic.utils.MyInterstitialAd;
import com.calvinex.android.drawindiettimer.classic.utils.ViewUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for the settings rows and buttons and as the checked-change listener
 * for the mute toggle; each handler branches on the view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener,CompoundButton.OnCheckedChangeListener {

    private LinearLayout layoutDrawInSeconds;
    private LinearLayout layoutReleaseSeconds;
    private LinearLayout layoutRepeatTimes;
    private CheckBox checkboxNotification;
    private TextView textviewDrawInSeconds;
    private TextView textviewReleaseSeconds;
    private TextView textviewRepeatTimes;
    private TextView textviewTotalCount;
    private TextView textviewState;
    private ToggleButton buttonMute;
    private Button buttonUsage;
    private Button buttonBookmark;
    private Button buttonStart;
    private Button buttonStop;
    private ImageView imageView;

    /**
     * A Vibrator pattern starts with an off delay and then alternates on and off durations, so
     * each pattern buzzes once with no delay: 250 ms at the start and end of a draw-in and 100 ms
     * on the seconds between. Passing -1 as the repeat index plays it only once.
     */
    private static final long[] V_PATTERN_START = {0, 250};
    private static final long[] V_PATTERN_DRAW = {0, 100};
    private static final long[] V_PATTERN_END = {0, 250};
    private Vibrator vibrator;
    private int mId = 0;

    /**
     * Taken from the image background by setStateRunning; ticks fade it forward at draw-in and
     * back at release, so it has to be assigned before the first tick, which startClock does.
     */
    private TransitionDrawable transitionDrawable;
    private SoundPool mSound;
    /**
     * Four stream ids, filled in setInitialDatas in the load order release, drawin, gong_start,
     * gong_end, so index 3 is the end gong and index 2 the start gong.
     */
    private int[] mSoundId;
    private List<Animator> animatorList = null;
    private AnimatorSet animatorSet = null;

    /**
     * Cleared again in onResume, so one trip out to YouTube shows at most one ad.
     */
    boolean youtubeFlag = false;  //youtubeに移動した時だけ広告を表示する


    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();

        // The empty bundle keeps getArguments non-null, which the log in onCreate needs.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DEBUG", "args=" + this.getArguments().toString() + "*******");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);
        // findViews has to run first, because setListeners and setInitialDatas dereference the
        // fields it fills.
        findViews(view);
        setAdapters();
        setListeners();
        setInitialDatas();
        return view;
    }


    @Override
    public void onDestroyView() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.imageView);
        ViewUtils.cleanupView(imageView);
        // onCreateView made this pool; each new view makes its own.
        mSound.release();
        System.gc();

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // A run still going ends with the fragment, so no tick reaches its views or activity.
        if (scheSrvc != null) {
            scheSrvc.shutdownNow();
        }
        // A null token removes every queued message and callback. shutdownNow only stops further
        // posts, while ticks already queued on the main thread would still run.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }




    protected void findViews(View view) {
        checkboxNotification = (CheckBox) view.findViewById(R.id.checkboxNotification);
        imageView = (ImageView)view.findViewById(R.id.imageView);
        textviewTotalCount = (TextView) view.findViewById(R.id.textviewTotalCount);
        layoutDrawInSeconds = (LinearLayout) view.findViewById(R.id.layoutDrawInSeconds);
        layoutReleaseSeconds = (LinearLayout) view.findViewById(R.id.layoutReleaseSeconds);
        layoutRepeatTimes = (LinearLayout) view.findViewById(R.id.layoutRepeatTimes);
        textviewDrawInSeconds = (TextView) view.findViewById(R.id.textviewDrawInSeconds);
        textviewReleaseSeconds = (TextView) view.findViewById(R.id.textviewReleaseSeconds);
        textviewRepeatTimes = (TextView) view.findViewById(R.id.textviewRepeatTimes);
        textviewState = (TextView) view.findViewById(R.id.textviewState);
        buttonMute = (ToggleButton)view.findViewById(R.id.buttonMute);
        buttonUsage = (Button) view.findViewById(R.id.buttonUsage);
        buttonBookmark = (Button) view.findViewById(R.id.buttonBookmark);
        buttonStart = (Button) view.findViewById(R.id.buttonStart);
        buttonStop = (Button) view.findViewById(R.id.buttonStop);
    }

    protected void setAdapters() {
    }

    protected void setListeners() {
        // The checkbox uses a plain click listener, so onClick sees the state after the tap has
        // already toggled it.
        checkboxNotification.setOnClickListener(this);
        layoutDrawInSeconds.setOnClickListener(this);
        layoutReleaseSeconds.setOnClickListener(this);
        layoutRepeatTimes.setOnClickListener(this);
        // Because this listener is attached before setInitialDatas calls setChecked, restoring the
        // saved mute state can fire onCheckedChanged, which just writes the same value back.
        buttonMute.setOnCheckedChangeListener(this);
        buttonUsage.setOnClickListener(this);
        buttonBookmark.setOnClickListener(this);
        buttonStart.setOnClickListener(this);
        buttonStop.setOnClickListener(this);
    }

    protected void setInitialDatas() {

        vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        //通知時刻の表示・設定
        checkboxNotification.setText(getString(R.string.notification_time, MyLocalConfig.getInstance().getNextTime()));
        // Only the stored flag decides whether an alarm is re-armed below, so each view creation
        // rearms an enabled reminder.
        checkboxNotification.setChecked(MyLocalConfig.getInstance().getNotificationFlag());

        //通知チェックがONの場合のみ予約を取り消して再予約し、テキストカラーを変更
        if (checkboxNotification.isChecked()) {
            String nextTime = MyLocalConfig.getInstance().getNextTime(); //現在予約されている時刻を取得
            //Stringは　00:00のようなフォーマット":"で分割しintに変換
            String strs[] = nextTime.split(":");
            // nextTime must hold an hour and a minute separated by a colon; otherwise the split or
            // parseInt throws here.
            int hour = Integer.parseInt(strs[0]);
            int min = Integer.parseInt(strs[1]);
            // Cancelling first means only one alarm for this PendingIntent stays pending.
            this.cancelNotification(); //重複を避けるために予約キャンセル
            //今日の現在時刻より起動時刻が過ぎている場合は,　翌日の起動時刻を予約
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Picks the next occurrence: at 21:30 a stored 07:00 is already past today, so a day
            // is added and the alarm lands at 07:00 tomorrow, while 22:15 stays today. A time
            // equal to now to the millisecond also stays today.
            if (new Date().getTime() > calendar.getTime().getTime()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            // The alarm fires once, so within this fragment it is only re-armed here and by the
            // time picker.
            reserveNotification(calendar.getTime());
            checkboxNotification.setTextColor(Color.BLACK);
        } else {
            checkboxNotification.setTextColor(Color.GRAY);
        }


        buttonMute.setChecked(MyLocalConfig.getInstance().getMute());


        // While stopped, the image shows this frame animation; setStateStopping installs it again
        // after each run.
        imageView.setBackgroundResource(R.drawable.ani_exp_play);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        drawable.start();

        textviewTotalCount.setText(getString(R.string.total_count, MyLocalConfig.getInstance().getTotalCount()));

        textviewDrawInSeconds.setText(Integer.toString(MyLocalConfig.getInstance().getDrawInSec()));
        textviewReleaseSeconds.setText(Integer.toString(MyLocalConfig.getInstance().getReleaseSec()));
        // These text views are what prepare parses at Start, so they must only ever hold integers,
        // which the config values and dialog choice lists guarantee.
        textviewRepeatTimes.setText(Integer.toString(MyLocalConfig.getInstance().getRepeatCount()));
        textviewState.setText( getString(R.string.label_stopped));

        mSoundId = new int[4];
        // The pool allows four simultaneous streams, one per loaded sound. load works
        // asynchronously, so a sound played before its load completes is not heard.
        mSound = new SoundPool(mSoundId.length, AudioManager.STREAM_MUSIC, 0);
        mSoundId[0] = mSound.load(getContext(), R.raw.release, 0);
        mSoundId[1] = mSound.load(getContext(), R.raw.drawin, 0);
        mSoundId[2] = mSound.load(getContext(), R.raw.gong_start, 0);
        mSoundId[3] = mSound.load(getContext(), R.raw.gong_end, 0);

        animatorList = new CopyOnWriteArrayList<>();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(textviewState, "alpha", 0.0f, 1.0f);
        anim1.setDuration(600);

        ObjectAnimator anim2 = ObjectAnimator.ofFloat(textviewState, "alpha", 1.0f, 0.0f);
        anim2.setDuration(400);

        animatorList.add(anim1);
        animatorList.add(anim2);
        animatorSet = new AnimatorSet();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen in step with a run that kept ticking in the background. 0 (idle or
        // finished) and -1 (manually stopped) both show the stopped state. A live run gets its
        // running controls back plus a fresh transition drawable that later ticks use.
        if (remainCount <= 0) {
            setStateStopping();
        } else {
            setStateRunning();
        }


        textviewTotalCount.setText(getString(R.string.total_count, MyLocalConfig.getInstance().getTotalCount()));

        // The flag is set only by callBookmark, so returning from other screens never shows the
        // ad.
        if(youtubeFlag) {
            youtubeFlag = false;

            MyInterstitialAd.getInstance().showAd(MyRemoteConfig.getInstance().getAdsIntervalExercise());
        }


    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (R.id.checkboxNotification == id) {
            // A tap that turns the box on is reverted at once and the time picker is shown
            // instead. The box only becomes checked again in onTimeSet, so cancelling the picker
            // leaves it unchecked.
            if (checkboxNotification.isChecked()) {
                checkboxNotification.setChecked(false);
                setNotificationTime();
            } else {
                this.cancelNotification();
                checkboxNotification.setTextColor(Color.GRAY);
            }
            // The picker is asynchronous, so after a turn-on tap this stores false. onTimeSet
            // stores true later if a time is chosen.
            MyLocalConfig.getInstance().setNotificationFlag(checkboxNotification.isChecked());
        } else if (R.id.layoutDrawInSeconds == id) {
            chooseDrawInSec();
        } else if (R.id.layoutReleaseSeconds == id) {
            chooseReleaseSec();
        } else if (R.id.layoutRepeatTimes == id) {
            chooseRepeatCount();
        } else if (R.id.buttonUsage == id) {
            ((MainActivity) getActivity()).callExplanation();
        } else if (R.id.buttonBookmark == id) {
            this.callBookmark();
        } else if (R.id.buttonStart == id) {
            // prepare has to run before startClock: the first tick arrives 1000 ms later and would
            // go straight to the finish branch if remainCount were still 0 or -1.
            this.prepare();
            this.startClock();
        } else if (R.id.buttonStop == id) {
            // Sets the manual-stop marker before stopping, so a tick that was already posted
            // returns without a count, the gong or time-up.
            remainCount = -1;
            setStateStopping();
            // A stopped run is not counted, so this only refreshes the label from the stored
            // total.
            textviewTotalCount.setText(getString(R.string.total_count, MyLocalConfig.getInstance().getTotalCount()));
        }

    }


    private void callNotification() {
        Intent intent = new Intent(this.getContext(), ExplaneActivity.class);
        PendingIntent pending = PendingIntent.getActivity(this.getContext(), mId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this.getContext())
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Let's draw-in !")
                .setContentText("It's time for draw-in diets.")
                // PendingIntent
                .setContentIntent(pending)
                // 通知をクリックしたら自動的にキャンセルする
                .setAutoCancel(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(getString(R.string.notification_channel_id));
        }
        Notification notification = builder.build();

        NotificationManager mNotificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);


        // Oreo Version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(
                    getString(R.string.notification_channel_id),
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            //LEDの色を指定
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.WHITE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        mNotificationManager.notify(1, notification);
    }

    private void setNotificationTime() {
        String nextTime = MyLocalConfig.getInstance().getNextTime(); //現在予約されている時刻を取得
        //Stringは　00:00のようなフォーマット":"で分割しintに変換
        String strs[] = nextTime.split(":");
        int hour = Integer.parseInt(strs[0]);
        int min = Integer.parseInt(strs[1]);
        // ダイアログを作成
        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int min) {
                //今日の現在時刻より起動時刻が過ぎている場合は,　翌日の起動時刻を予約
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Uses the same rule as setInitialDatas: a chosen time already past today is
                // scheduled for tomorrow.
                if (new Date().getTime() > calendar.getTime().getTime()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                //予約して設定したCheckboxとタイマーのプロパティを変更
                Date next = calendar.getTime();
                reserveNotification(next);
                // The stored string is read back right away so the label shows exactly what was
                // saved.
                MyLocalConfig.getInstance().setNextTime(CommonUtils.getHourMinuteString(next));
                String nextTime = MyLocalConfig.getInstance().getNextTime();
                Log.d("debug", " ****** 時刻選択＝" + nextTime + " ****** ");
                String txt = getString(R.string.notification_time, nextTime);
                checkboxNotification.setText(txt);
                // This is the only UI path that checks the box; it keeps the box, its colour and
                // the stored flag in agreement.
                checkboxNotification.setChecked(true);
                checkboxNotification.setTextColor(Color.BLACK);
                MyLocalConfig.getInstance().setNotificationFlag(true);
            }
        }, hour, min, true);
        // ダイアログ表示
        timePickerDialog.show();
    }


    private void chooseDrawInSec() {
        String now = textviewDrawInSeconds.getText().toString().trim();
        final String[] seconds = {"4", "8", "16", "32"};
        // If the current text matches none of the choices, the first entry is preselected; with
        // "16" shown, index 2 is preselected.
        int defaultIndex = 0;
        for (int i = 0; i < seconds.length; i++) {
            if (now.equals(seconds[i])) {
                defaultIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getString(R.string.select_draw_in_sec));
        builder.setSingleChoiceItems(seconds, defaultIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textviewDrawInSeconds.setText(seconds[which]);
                //次回計測用にSecondの値を変更
                MyLocalConfig.getInstance().setDrawInSec(Integer.parseInt(textviewDrawInSeconds.getText().toString()));
                dialog.cancel();
            }
        });
        builder.show();
    }


    private void chooseReleaseSec() {
        // Follows chooseDrawInSec with the same four choices, but for release seconds.
        String now = textviewReleaseSeconds.getText().toString().trim();
        final String[] seconds = {"4", "8", "16", "32"};
        int defaultIndex = 0;
        for (int i = 0; i < seconds.length; i++) {
            if (now.equals(seconds[i])) {
                defaultIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getString(R.string.select_release_sec));
        builder.setSingleChoiceItems(seconds, defaultIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textviewReleaseSeconds.setText(seconds[which]);
                //次回計測用にSecondの値を変更
                MyLocalConfig.getInstance().setReleaseSec(Integer.parseInt(textviewReleaseSeconds.getText().toString()));
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void chooseRepeatCount() {
        String now = textviewRepeatTimes.getText().toString().trim();
        // Repeat counts from 4 to 20 in steps of 4; a choice is stored immediately but only
        // affects the next Start, as with the seconds dialogs.
        final String[] times = {"4", "8","12", "16","20"};
        int defaultIndex = 0;
        for (int i = 0; i < times.length; i++) {
            if (now.equals(times[i])) {
                defaultIndex = i;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(getString(R.string.select_repeat_count));
        builder.setSingleChoiceItems(times, defaultIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                textviewRepeatTimes.setText(times[which]);
                //次回計測用にRepeatCountの値を変更
                MyLocalConfig.getInstance().setRepeatCount(Integer.parseInt(textviewRepeatTimes.getText().toString()));
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every tick runs there. That is what lets OneSecondRunnable update views and counters without
     * locking.
     */
    private Handler handler = new Handler();
    /**
     * Recreated on each Start; it only posts ticks and never touches fragment state itself.
     */
    private ScheduledExecutorService scheSrvc;
    private ScheduledFuture scheFuture;
    /**
     * drawIn, release and count hold the values for the current run. The remain fields count down
     * from them, and remainDrawIn and remainRelease are reset each cycle.
     */
    private int drawIn = 0;
    private int release = 0;
    private int count = 0;
    /**
     * Shared run state: positive while cycles remain, 0 before any run or after a natural finish,
     * -1 after the Stop button. onResume and the finish branch both depend on these meanings.
     */
    private int remainCount = 0;
    private int remainDrawIn = 0;
    private int remainRelease = 0;

    /**
     * Called from the Stop button, from onResume and from the finishing tick. A second cancel or
     * shutdown on the same future or executor has no further effect, so repeated calls are
     * harmless.
     */
    public void setStateStopping() {
        if (scheFuture != null) {
            // cancel(true) stops further scheduled runs; ticks already posted to the handler still
            // run and are handled by the remainCount checks.
            scheFuture.cancel(true);
        }
        if (scheSrvc != null) {
            scheSrvc.shutdown();
        }

        buttonStart.setEnabled(true);
        buttonStop.setEnabled(false);
        textviewState.setText( R.string.label_stopped);

        imageView.setBackgroundResource(R.drawable.ani_exp_play);
        AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
        drawable.start();

    }

    /**
     * Disabling Start keeps a second executor from being started while one is running.
     */
    private void setStateRunning() {
        textviewState.setText( R.string.label_draw_in);

        buttonStart.setEnabled(false);
        buttonStop.setEnabled(true);

        imageView.setBackgroundResource(R.drawable.ani);
        transitionDrawable = (TransitionDrawable) imageView.getBackground();
        // With cross-fade on, the first layer fades out while the second fades in, instead of
        // being drawn beneath it.
        transitionDrawable.setCrossFadeEnabled(true);
    }


    private void prepare() {
        // The text views are the only source of the run settings, so the dialogs and this method
        // have to agree on their format.
        drawIn = Integer.parseInt(textviewDrawInSeconds.getText().toString());
        release = Integer.parseInt(textviewReleaseSeconds.getText().toString());
        count = Integer.parseInt(textviewRepeatTimes.getText().toString());

        remainDrawIn = drawIn;
        remainRelease = release;
        // Each run starts with full counters; a leftover -1 from a manual stop is overwritten
        // here.
        remainCount = count;
    }

    private void startClock() {
        setStateRunning();
        // The first tick comes after a 1000 ms delay and then every 1000 ms at fixed rate. The
        // scheduler thread only posts a new OneSecondRunnable, so all counting happens on the
        // handler's thread.
        scheSrvc = Executors.newSingleThreadScheduledExecutor();
        scheFuture = scheSrvc.scheduleAtFixedRate(new Runnable() {
            public void run() {
                handler.post(new OneSecondRunnable());
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        //ボタンのサウンドフラグを永続化させる
        int id = compoundButton.getId();
        // The saved flag is read back only in setInitialDatas. Ticks read buttonMute directly, so
        // toggling mid-run affects the next sound.
        if (R.id.buttonMute == id) {//トグルボタンでした
            MyLocalConfig.getInstance().setMute(isChecked);
        }
    }


    /**
     * One tick of the timer. A cycle takes drawIn + release + 1 ticks. With 4 and 4: tick 1 starts
     * draw-in, ticks 2 to 4 count it down, tick 5 starts release, ticks 6 to 8 count it down, and
     * tick 9 resets the counters and counts the cycle. The branch order is what defines these
     * phases.
     */
    private class OneSecondRunnable implements Runnable {
        /**
         * Each tick is a new instance, but all of them share the fragment's counters. Only one
         * branch runs per tick, chosen in the order below.
         */
        public void run() {
            Log.d("debug", " ****** 秒間処理 開始 ******  R : " + remainCount + " In : " + remainDrawIn + " Out : " + remainRelease);


            // The finish check comes before any phase. remainCount reaches 0 on the idle tick after
            // the last release, so that release lasts as long as the others.
            if (remainCount <= 0) {
                // On a natural finish the scheduler is still live and is stopped here. After Stop
                // these calls repeat what setStateStopping already did.
                scheFuture.cancel(true);
                scheSrvc.shutdown();
                // A value of -1 comes only from the Stop button, which has already stopped the
                // timer. A manual stop adds no count and skips the end gong and the time-up screen.
                if (-1 >= remainCount) {
                    //手動停止の場合
                    return;
                }
                // Only a run that reaches 0 naturally adds to the stored total: 4 cycles of 4 and
                // 4 seconds finish on tick 37 (4 × 9 + 1) and add exactly 1.
                MyLocalConfig.getInstance().setTotalCount(MyLocalConfig.getInstance().getTotalCount() + 1);
                textviewTotalCount.setText(getString(R.string.total_count, MyLocalConfig.getInstance().getTotalCount()));
                setStateStopping();
                //SE
                if(!buttonMute.isChecked()) {
                    // The gongs play at volume 0.1 and rate 1.5 with loop 0, so once, while the
                    // per-second cues use 0.3 and normal rate.
                    mSound.play(mSoundId[3], 0.1f, 0.1f, 0, 0, 1.5f);
                }

                transitionDrawable.reverseTransition(500);
                ((MainActivity)getActivity()).callTimeUp();

                return;
            }

            // remainDrawIn equals drawIn only on the first tick of a cycle. count equals
            // remainCount only before the first cycle's idle tick decrements it, so the start gong
            // sounds once per run.
            if (drawIn <= remainDrawIn) {
                //初回のドローインの場合
                if(count == remainCount ) {
                    //Callファンファーレ
                    if(!buttonMute.isChecked()) {
                        mSound.play(mSoundId[2], 0.1f, 0.1f, 0, 0, 1.5f);
                    }
                }
                //イン！
                Log.d("debug", " ****** 秒間処理 ドローイン開始 ****** ");
                // Fades to the second layer over 500 ms, well inside the one-second tick.
                transitionDrawable.startTransition(500);
                textviewState.setText(getString(R.string.label_draw_in));
                doStartVibrate();
                remainDrawIn--;

            } else if (remainDrawIn > 0) {
                //ドローイン中
                Log.d("debug", " ****** 秒間処理 ドローイン中 ****** ");
                // remainDrawIn is 1 on the last draw-in tick, tick 4 with a draw-in of 4. That
                // tick plays the release cue and the long buzz instead of the short one.
                if (1 == remainDrawIn) {
                    //ドローインの最後
                    doEndVibrate();
                } else {
                    //ドローイン中
                    doDrawVibrate();
                }
                remainDrawIn--;
            } else if (release <= remainRelease) {
                //アウト！
                Log.d("debug", " ****** 秒間処理 リリース開始 ****** ");
                // Reached once draw-in is used up and release is still full. It fades the image
                // back, and ticks with remainRelease between 1 and release - 1 then only count
                // down.
                transitionDrawable.reverseTransition(500);
                textviewState.setText( getString(R.string.label_release));
                remainRelease--;
            } else if (remainRelease > 0) {
                Log.d("debug", " ****** 秒間処理 リリース中 ****** ");
                remainRelease--;
            } else {
                Log.d("debug", " ****** 秒間処理 ドローイン残とリリース残を初期化 ****** ");
                // A cycle counts as done once its release has ended.
                remainDrawIn = drawIn;
                remainRelease = release;
                // When this drops remainCount to 0, the next tick takes the finish branch.
                remainCount--;
            }
        }
    }


    /**
     * Runs on each cycle's first tick: it shows the draw-in label, plays the draw-in sound unless
     * muted, and gives a 250 ms buzz.
     */
    public void doStartVibrate() {
        textviewState.setText(R.string.label_draw_in);
        animatorSet.start();
        //SE再生
        if(!buttonMute.isChecked()) {
            mSound.play(mSoundId[1], 0.3f, 0.3f, 0, 0, 1.0f);
        }
        //バイブレータ開始
        vibrator.vibrate(V_PATTERN_START, -1);
    }

    /**
     * Runs on the middle draw-in ticks with only the short 100 ms buzz and no sound.
     */
    public void doDrawVibrate() {
        animatorSet.start();

        //バイブレータ開始
        vibrator.vibrate(V_PATTERN_DRAW, -1);
    }

    /**
     * Runs on the last draw-in tick, so the release label and sound come one tick before the
     * release branch, which sets the same label again.
     */
    public void doEndVibrate() {
        animatorSet.start();
        //SE再生
        if(!buttonMute.isChecked()) {
            mSound.play(mSoundId[0], 0.3f, 0.3f, 0, 0, 1.0f);
        }

        //バイブレータ開始
        vibrator.vibrate(V_PATTERN_END, -1);
        //ドローイン終了時点でアニメーションを停止
        animatorSet.cancel();
        // The label has to be set after the cancel so that the release text stays visible.
        textviewState.setText(R.string.label_release);

    }


    private void reserveNotification(Date next) {
        Log.d("debug", " ****** reserveNotification ****** ");
        Context context = getContext();
        // The PendingIntent built here and the one in cancelNotification match (same component,
        // request code 0), so cancelling removes this alarm. Setting again with it replaces any
        // earlier alarm.
        Intent intent = new Intent(context, NotifyService.class);
        //PendingIntentは複数回呼び出しても内部で一意のIntentとして作成される
        PendingIntent pending = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // setExact with RTC_WAKEUP fires at the given wall-clock millisecond and can wake the
        // device; it goes off once and does not repeat.
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        //起動アラームを次に発動するタイミングで予約
        am.setExact(AlarmManager.RTC_WAKEUP, next.getTime(), pending);
    }

    //起動アラームをキャンセル
    private void cancelNotification() {
        Log.d("debug", " ****** cancelNotification ****** ");
        // This has to build the same intent and request code as reserveNotification, or
        // AlarmManager.cancel would match nothing.
        Intent intent = new Intent(getContext(), NotifyService.class);
        PendingIntent pending = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
    }


    private void callBookmark() {
        // Set before the try, so both the YouTube app path and the browser fallback lead to an ad
        // on return.
        youtubeFlag = true; //戻った時に広告を表示する
        try { //アプリのYouTubeを呼び出す
            // A search intent limited to the YouTube package. If that app is missing,
            // startActivity throws ActivityNotFoundException and the catch opens the same search
            // text in a browser.
            Intent intent = new Intent(Intent.ACTION_SEARCH);
            intent.setPackage("com.google.android.youtube");
            intent.putExtra("query", getString(R.string.search_text));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) { //YoutubeのアプリがないとブラウザでURLを開く
            // The fallback URL is the bookmark_url string resource followed by the same search
            // text used for the app query.
            String url = getString(R.string.bookmark_url) + getString(R.string.search_text);
            Intent browser_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browser_intent);
        }
    }

}
