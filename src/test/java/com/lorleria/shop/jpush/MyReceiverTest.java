/*
 * Sends the push client's broadcasts through the application so that the receiver registered in
 * the manifest handles them, then checks what follows: custom messages are logged, the default
 * notification builder's defaults depend on the alert text, a MediaPlayer beep is played and
 * released, and opening a notification starts MainActivity. After every broadcast the main looper
 * is idled, so delivery finishes before any assertion runs. players() has to be called before the
 * pushes, because its create listener only sees players made after it is installed. The second
 * test calls the library's receiver directly, with no broadcast.
 */
package com.lorleria.shop.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.lorleria.shop.MainActivity;
import com.lorleria.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The push client's broadcasts, as it sends them to the receiver the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The category is set to the app's package name, which is how the client's broadcasts are
     * addressed. Idling the main looper runs the receiver before push returns.
     */
    private void push(Intent intent) {
        app.sendBroadcast(intent.addCategory(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The title and the empty JSON extras stay fixed, so only the alert text varies between calls,
     * and the alert is what the receiver branches on.
     */
    private Intent notification(String alert) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "店铺")
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, "{}");
    }

    /** The players made from here on; the beep plays for 300 ms. */
    private List<MediaPlayer> players() {
        // Without registered media info, ShadowMediaPlayer rejects a data source. This registers
        // the beep's raw resource URI with a 300 ms duration and a 0 ms preparation delay, so the
        // player can be prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.beep)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener is static on the shadow, so each call replaces the previous
        // listener, and the list only collects players created after this point.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }

    /**
     * A registration ID and then a custom message are pushed, followed by the payment alert and
     * then another alert. Only the payment alert may create a player.
     */
    @Test
    public void messagesAreLoggedAndNotificationsPickTheStyleWithTheBeepForUsersPayments() {
        List<MediaPlayer> players = players();
        BasicPushNotificationBuilder style = new BasicPushNotificationBuilder(app);
        JPushInterface.setDefaultPushNotificationBuilder(style);
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID));
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "hello"));
        // The message body is logged under the receiver's tag. The builder installed above must
        // survive both pushes unchanged.
        assertEquals("hello", ShadowLog.getLogsForTag("=-----=").get(0).msg);
        assertSame(style, JPushInterface.getDefaultPushNotificationBuilder());

        push(notification("收到用户付款 12 元"));
        // The payment alert narrows the defaults to lights only, leaving sound to the beep player,
        // which must already be in STARTED.
        assertEquals(Notification.DEFAULT_LIGHTS, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // Finishing playback must move the player to END, which ShadowMediaPlayer reaches on
        // release(). This shows the receiver releases the player when playback completes.
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

        push(notification("新品上架"));
        // Any other alert restores DEFAULT_ALL and creates no new player.
        assertEquals(Notification.DEFAULT_ALL, JPushInterface.getDefaultPushNotificationBuilder().notificationDefaults);
        assertEquals(1, players.size()); // only the beep needs a player
    }

    /**
     * The plain alert comes before the payment alert, so the single player counted below can only
     * belong to the payment alert.
     */
    @Test
    public void theLibrarysReceiverMakesAPlayerOnlyForTheBeepAndReleasesIt() {
        List<MediaPlayer> players = players();
        com.lorleria.shop.lib.common.jpush.MyReceiver receiver = new com.lorleria.shop.lib.common.jpush.MyReceiver();
        receiver.onReceive(app, new Intent(JPushInterface.ACTION_REGISTRATION_ID));
        receiver.onReceive(app, notification("新品上架"));
        receiver.onReceive(app, notification("收到用户付款 12 元"));
        assertEquals(1, players.size());
        shadowOf(players.get(0)).invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void openingANotificationStartsTheAppUnlessItHasATask() {
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a receiver's context
        // rather than from an activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // A running task is faked whose base and top activity are MainActivity. With that task in
        // place, opening a notification must start nothing.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
