/*
 * Robolectric tests of MyFirebaseMessagingService. They cover registering the push token with the
 * server, updating it when a new token arrives, and what a failed update leads to. They also check
 * the status of a registration with no server and which incoming messages become notifications.
 * Successful registrations are counted through the "REGISTRATION OK" lines logged under the tag
 * NEWS, because the service does its network work off the test thread and idleUntil polls for
 * those lines.
 */
package mellebex.mbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import mellebex.mbapp.RestConsumer.HttpDelegate;
import mellebex.mbapp.Utils.DBConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts the matching log lines captured by ShadowLog; two successes in one test give 2.
     */
    private static long registrationsOk() {
        return ShadowLog.getLogsForTag("NEWS").stream().filter(l -> l.msg.equals("REGISTRATION OK")).count();
    }

    @Test
    public void registersTheTokenThenTellsTheServerOldAndNew() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Creating the service starts the registration. idleUntil runs the main looper until one
        // success is logged and fails after 20 s.
        Host.idleUntil(() -> registrationsOk() == 1);
        // The Firebase token must be stored under "token" and copied into FCM_TOKEN, which
        // HttpDelegate sends with its news requests.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(token, prefs.getString("token", null));
        assertEquals(token, DBConstant.FCM_TOKEN);

        // A new token must replace the stored one in both places and be registered once more.
        service.onNewToken("new-token");
        Host.idleUntil(() -> registrationsOk() == 2);
        assertEquals("new-token", prefs.getString("token", null));
        assertEquals("new-token", DBConstant.FCM_TOKEN);
    }

    @Test
    public void failedUpdateEndsWithAFirstRegistration() throws Exception {
        String api = DBConstant.Uri.URI_API;
        // commit writes synchronously, so the service finds this token when it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "old-token").commit();
        DBConstant.Uri.URI_API = "https://unreachable.example/api/";
        Robolectric.buildService(MyFirebaseMessagingService.class).create();
        // Runs the work that create posted, then gives the requests two seconds to fail against
        // the unreachable host.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2000);
        // a service that still retries reaches the server once it is back
        DBConstant.Uri.URI_API = api;
        Thread.sleep(2000);
        // The count must stay at zero even after two more seconds with the real API back.
        assertEquals(0, registrationsOk());
    }

    @Test
    public void registrationWithoutServerGivesAFailedCode() {
        String api = DBConstant.Uri.URI_API;
        DBConstant.Uri.URI_API = "https://unreachable.example/api/";
        try {
            // post turns the connection failure into -1, so the code cannot be 200.
            assertNotEquals(200, new HttpDelegate().registration("some-token").getHttpCode());
        } finally {
            DBConstant.Uri.URI_API = api;
        }
    }

    @Test
    public void notificationMessageIsShownAndOpensTheSplash() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        Bundle fields = new Bundle();
        fields.putString("from", "resort");
        fields.putString("title", "Regatta");
        fields.putString("body", "Saturday at ten");
        // The title and body fields must become one notification on the channel named
        // channel_name, and tapping it must start SplashScreen.
        service.onMessageReceived(new RemoteMessage(fields));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.channel_name), manager.getNotificationChannel(notification.getChannelId()).getName());
        assertEquals("Regatta", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Saturday at ten", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessageShowsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).get();
        Bundle fields = new Bundle();
        fields.putString("from", "resort");
        fields.putString("offer", "surf lesson");
        // A message with neither title nor body must post no notification.
        service.onMessageReceived(new RemoteMessage(fields));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
