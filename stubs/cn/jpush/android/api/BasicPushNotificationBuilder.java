package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's notification style: the Notification defaults (sound, vibration, lights) of later pushes.
 */
public class BasicPushNotificationBuilder {
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
