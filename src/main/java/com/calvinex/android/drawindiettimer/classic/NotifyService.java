/*
 * Posts a "time to draw-in" notification whenever this receiver gets a broadcast. Tapping the
 * notification opens ExplaneActivity and dismisses it. On Android O and later, the notification is
 * tied to a channel that is registered here just before posting.
 */
package com.calvinex.android.drawindiettimer.classic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

public class NotifyService extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

	    // 通知がタップされた時のIntentを定義
	    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
	            new Intent(context, ExplaneActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

	    // 通知オブジェクトを生成
		Notification.Builder notificationBuilder = new Notification.Builder(context)
			// 必須項目
			.setSmallIcon(R.drawable.ic_notification)
			.setContentTitle("Let's draw-in !")
			.setContentText("It's time for draw-in diets.")
			// tap時の動作
			.setContentIntent(pendingIntent)
			// タップで通知は消えるようにしたいのでこれを設定する
			.setAutoCancel(true);

		// Notification.Builder.setChannelId exists only from API 26, so older devices skip it;
		// they post without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationBuilder.setChannelId(context.getString(R.string.notification_channel_id));
		}
		Notification notification = notificationBuilder.build();

	    // マネージャを取得
	    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	    // On API 26+ a notification whose channel is not registered is not shown. This block
	    // therefore runs before notify, using the same channel id set on the builder. Registering
	    // an existing id again on each broadcast leaves that channel in place instead of adding
	    // another.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(context.getString(R.string.notification_channel_id),
					context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
			channel.enableLights(true);
			channel.setLightColor(Color.WHITE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
			manager.createNotificationChannel(channel);
		}

	    // 通知
	    manager.notify(3, notification);
	}
}
