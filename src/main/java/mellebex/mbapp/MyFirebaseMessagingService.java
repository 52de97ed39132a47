/*
 * Receives push messages from Firebase Cloud Messaging, turns each one that has a notification
 * payload into a local notification that opens SplashScreen, and keeps the device token registered
 * with the app's server. On creation it requests the instance ID token, and onNewToken passes
 * refreshed tokens on the same way; both go to sendRegistrationToServer. That method checks the
 * token saved under "token" in the default SharedPreferences: with none saved it registers the new
 * token, otherwise updateRegistrationToServer sends the old and new tokens together. Network calls
 * run on new threads, and the latest token is also kept in the shared DBConstant.FCM_TOKEN.
 */
package mellebex.mbapp;

import static android.content.ContentValues.TAG;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mellebex.mbapp.RestConsumer.HttpDelegate;
import mellebex.mbapp.Utils.DBConstant;

import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Channel id used on Android O and later both to create the channel once and to post each
     * notification to it.
     */
    String ID_CHANNEL = "MBProCenterIdChannel1234";
    private NotificationManager notifManager;
    NotificationCompat.Builder builder;
    /**
     * Set in onCreate before the token request starts; sendRegistrationToServer and the update
     * thread read preferences through it.
     */
    Context ctx;

    public void onCreate() {

        ctx = this;

        // The listener runs when the token lookup completes; a failed lookup is only logged, and
        // nothing is registered.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        sendRegistrationToServer(token);

                    }
                });


        super.onCreate();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            // The manager is looked up on the first notification message and kept for later ones.
            if (notifManager == null) {
                notifManager =
                        (NotificationManager) getSystemService
                                (Context.NOTIFICATION_SERVICE);
            }


            String title = remoteMessage.getNotification().getTitle();
            // A missing title or body becomes an empty string, so the builder always receives
            // text.
            if (title == null)
                title = "";
            String body = remoteMessage.getNotification().getBody();
            if (body == null)
                body = "";

            Intent intent = new Intent(this, SplashScreen.class);
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // clears the old task so a tap starts the app again at the splash screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With request code 0 and no flags, every notification gets the same PendingIntent for
            // this intent, which carries no extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created only when it does not exist yet, so the name, importance
                // and vibration set here apply from the first creation onward.
                if (notifManager.getNotificationChannel(ID_CHANNEL) == null) {
                    NotificationChannel notificationChannel =
                            new NotificationChannel(ID_CHANNEL, getString
                                    (R.string.channel_name), NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.setDescription(getString(R.string.channel_description));
                    notificationChannel.enableVibration(true);
                    notifManager.createNotificationChannel(notificationChannel);
                }

                builder = new NotificationCompat.Builder(this,
                        ID_CHANNEL)
                        .setSmallIcon
                                (R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            } else {
                // Before Android O there are no channels, so the builder is made without a channel
                // id.
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon
                                (R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                                R.mipmap.ic_launcher))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
            }


            // The current time's hash is the notification id, so messages arriving in different
            // milliseconds usually get separate notifications; two in the same millisecond share
            // an id, and the later one replaces the earlier.
            int id = new Date().hashCode();
            NotificationManager nManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);

            nManager.notify(id, builder.build());

        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }


    /**
     * The new token is saved before any server call, so the next call treats it as the old
     * registration whether or not this request succeeds.
     */
    private void sendRegistrationToServer(final String refreshedToken) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        String oldRegistration = prefs.getString("token", null);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putString("token", refreshedToken);
        editor.apply();

        // Example: on first run no token is saved, so the new one is registered; a later token
        // change finds the first token saved and sends an update with both.
        if (oldRegistration != null) {
            updateRegistrationToServer(oldRegistration, refreshedToken);
        } else {
            DBConstant.FCM_TOKEN = refreshedToken;

            // The request runs on its own thread because Android forbids network calls on the main
            // thread; only an HTTP 200 is logged, and other results are ignored.
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpDelegate postData = new HttpDelegate();
                    if (postData.registration(DBConstant.FCM_TOKEN).getHttpCode() == 200) {
                        Log.e("NEWS", "REGISTRATION OK");
                    }
                }

            });
            t1.start();
        }

    }

    private void updateRegistrationToServer(final String oldToken, final String refreshedToken) {
        // The shared field is set before the thread starts, and the thread reads it only when it
        // runs, so a token written in between is the one that gets sent.
        DBConstant.FCM_TOKEN = refreshedToken;

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpDelegate postData = new HttpDelegate();
                if (postData.updateRegistration(oldToken, DBConstant.FCM_TOKEN).getHttpCode() == 200) {
                    Log.e("NEWS", "REGISTRATION OK");
                } else {
                    // A non-200 update drops the stored token, so sendRegistrationToServer sends a
                    // first registration instead of another update.
                    PreferenceManager.getDefaultSharedPreferences(ctx).edit().remove("token").commit();
                    sendRegistrationToServer(DBConstant.FCM_TOKEN);
                }
            }

        });
        t1.start();
    }


}
