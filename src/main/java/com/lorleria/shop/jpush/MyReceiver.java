/*
 * Handles JPush broadcasts by their action. Registration events are ignored and custom messages
 * are only logged. A received notification picks a sound style from its alert text. An opened
 * notification relaunches the app when no task of this package is found. setSound and isRun are
 * helpers called only from onReceive, and the MediaPlayer field holds the player created by the
 * most recent beep.
 */
package com.lorleria.shop.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lorleria.shop.R;

import java.util.List;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Reassigned on each beep; the player releases itself when it finishes, so afterwards this
	 * reference points at a released player.
	 */
	private MediaPlayer mMediaPlayer;
	private static final String MY_PKG_NAME = "com.lorleria.shop";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the custom-message and notification branches read this bundle; registration and
		// unhandled actions never touch it.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册事件无需处理

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED
				.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			Log.e("=-----=",
					String.valueOf(bundle.getString(JPushInterface.EXTRA_MESSAGE)));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
			String content = bundle.getString("cn.jpush.android.ALERT");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Log.e("title==", String.valueOf(title));
			Log.e("content==", String.valueOf(content));
			Log.e("extras==", String.valueOf(extras));
			// Alerts containing "收到用户" play the bundled beep and keep lights only. Any other text
			// goes to setSound(context, true, true, false), which ends up as DEFAULT_ALL.
			if (content.contains("收到用户")) {
				setSound(context, false, false, true);
			} else {
				setSound(context, true, true, false);
			}
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			// The app counts as running when any of its tasks is listed, even in the background;
			// in that case opening the notification only logs.
			if (isRun(context, MY_PKG_NAME)) {
				Log.e("title==", "888888888888888");
			} else {
				// 启动应用
				Log.i("NotificationReceiver", "the app process is dead");
				// Relaunches through the package's launcher intent; FLAG_ACTIVITY_NEW_TASK is
				// needed because a receiver's context is not an Activity.
				Intent mainintent = context.getPackageManager().getLaunchIntentForPackage(MY_PKG_NAME);
				mainintent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mainintent);
			}

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 声音和震动
	 */
	public void setSound(Context context, boolean isOpenSound, boolean isOpenVibrate, boolean money) {
		// A fresh builder per call; whichever defaults it gets become the notification style JPush
		// uses by default.
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);

		/* 播放提示音 */
		if (money) {
			/* 初始化 media，放完即释放 */
			mMediaPlayer = MediaPlayer.create(context, R.raw.beep);
			mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
			mMediaPlayer.start();
			// The money flag overrides both other flags: the beep replaces the system sound, so
			// only lights are kept.
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
		} else {
			// Maps the flags (sound, vibrate) onto Notification defaults: false/true gives
			// vibrate, true/false gives sound, true/true gives all, and false/false gives lights.
			if (!isOpenSound && isOpenVibrate) {
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			} else if (isOpenSound && !isOpenVibrate) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			} else if (isOpenSound && isOpenVibrate) {
				builder.notificationDefaults = Notification.DEFAULT_ALL;
			} else if (!isOpenSound && !isOpenVibrate) {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			}
		}
		/* 设置通知样式：LEDS、vibration等  */
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}

	/**
	 * 判断是否在运行
	 */
	public boolean isRun(Context context, String pkgname) {
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Inspects at most 100 tasks. A task matches when its top or base activity belongs to
		// pkgname, and the first match ends the scan.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(pkgname) || info.baseActivity.getPackageName().equals(pkgname)) {
				isAppRunning = true;
				Log.i("ActivityService isRun()", info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
				break;
			}
		}
		Log.i("ActivityService isRun()", pkgname+" 程序  ...isAppRunning......"+isAppRunning);
		return isAppRunning;
	}
}
