/*
 * Handles push broadcasts from the JPush SDK by branching on the intent action. Custom messages
 * are only logged. A received notification picks sound, vibration or light defaults based on its
 * alert text. An opened notification starts the app's launch activity when no running task belongs
 * to the app package. setSound builds a BasicPushNotificationBuilder and installs it as the SDK's
 * default builder. isRun answers the "is the app running" question by scanning running tasks.
 */
package com.lorleria.shop.lib.common.jpush;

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

import com.lorleria.shop.lib.common.R;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	/**
	 * The package checked by isRun and used to look up the launch intent when a notification is
	 * opened.
	 */
	private static final String MY_PKG_NAME = "com.lorleria.shop";
	/**
	 * Holds the last player created by setSound. Each call with money set replaces it with a new
	 * player.
	 */
	private MediaPlayer mMediaPlayer;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		// Registration broadcasts match this branch and do nothing, so they never reach the
		// unhandled-action log.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			System.out.println("收到了自定义消息。消息内容是：" + bundle.getString("cn.jpush.android.MESSAGE"));
			Log.e("=-----=", String.valueOf(bundle.getString("cn.jpush.android.MESSAGE")));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);//得到通知title
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);//得新通知内容
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);//取出对应的键值对
			Log.e("title==", String.valueOf(title));
			Log.e("content==", String.valueOf(content));
			Log.e("extras==", String.valueOf(extras));
			// An alert containing this phrase goes to the beep path with (false, false, true). Any
			// other alert gets (true, true, false), which setSound maps to DEFAULT_ALL.
			if (content.contains("收到用户")) {
				setSound(context,false,false,true);

			} else {
				setSound(context,true,true,false);
			}
			System.out.println("收到了通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// If a task for the package exists, nothing is launched and only a log line is
			// written.
			if (isRun(context, MY_PKG_NAME)) {
				Log.e("title==", "888888888888888");
			} else {
				Log.i("NotificationReceiver", "the app process is dead");
				// FLAG_ACTIVITY_NEW_TASK is needed because a BroadcastReceiver context is not an
				// Activity. RESET_TASK_IF_NEEDED brings an existing task to its launch state.
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(MY_PKG_NAME);
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(launchIntent);
			}

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * When money is true, the two flags are ignored: the raw beep plays and only lights are set.
	 * Otherwise the four flag combinations map to vibrate, sound, all, or lights.
	 */
	public void setSound(Context context,boolean isOpenSound,boolean isOpenVibrate,boolean money){
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
		if (money){

			/* 初始化 media，放完即释放 */
			mMediaPlayer = MediaPlayer.create(context, R.raw.beep);
			// Releasing on completion frees the player once the beep ends, while mMediaPlayer
			// still refers to it.
			mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
			mMediaPlayer.start();
			builder.notificationDefaults = Notification.DEFAULT_LIGHTS; // 设置为呼吸灯闪烁

		}else{
			// Example: (false, true) gives vibrate only. (false, false) falls through to the final
			// else and gives lights only.
			if (isOpenSound == false && isOpenVibrate == true){//只开启震动
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE; // 设置为震动
			}else if(isOpenSound == true && isOpenVibrate == false){//只开启声音
				builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
			}else if (isOpenSound == true && isOpenVibrate == true){//全开
				builder.notificationDefaults = Notification.DEFAULT_ALL; // 设置为铃声、震动和呼吸灯
			}else {//都不开启
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS; // 设置为呼吸灯闪烁
			}
		}
		// The builder is installed as the default rather than applied to the notification that
		// triggered this call.
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}



	/**
	 * Returns true at the first task whose top or base activity belongs to pkgName. An empty task
	 * list gives false.
	 */
	public boolean isRun(Context context, String pkgName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 tasks are examined, so a matching task beyond that count is not seen.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.topActivity.getPackageName().equals(pkgName) || task.baseActivity.getPackageName().equals(pkgName)) {
				isAppRunning = true;
				Log.i("ActivityService isRun()", task.topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + task.baseActivity.getPackageName());
				break;
			}
		}
		Log.i("ActivityService isRun()", pkgName + " 程序  ...isAppRunning......" + isAppRunning);
		return isAppRunning;
	}
}
