package mellebex.mbapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import mellebex.mbapp.Utils.DBConstant;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests and the start: a device for each test, and the waiting. The app's
 * background work runs on real threads, and its results reach the main looper, which is run by hand.
 */
final class Host {

    /** The server's API, for tests that point the app elsewhere to put back. */
    static final String API = DBConstant.Uri.URI_API;

    private Host() {
    }

    /** A device of its own for each test: media info for the sound, a new push token, the server's API. */
    static void newDevice() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DBConstant.FCM_TOKEN = UUID.randomUUID().toString();
        DBConstant.Uri.URI_API = API;
    }

    /** Runs the main looper until done holds, for 20 s at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Waits for the AsyncTasks executed so far (they run one by one), then delivers their results. */
    static void finishAsyncTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's own threads end (News requests its posts after a delay), then its AsyncTasks. */
    static void settle() throws Exception {
        idleUntil(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getKey() != Thread.currentThread()
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith("mellebex.mbapp."))));
        finishAsyncTasks();
    }

    /** The buttons under view, in layout order. */
    static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        }
        for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
            found.addAll(buttons(((ViewGroup) view).getChildAt(c)));
        }
        return found;
    }
}
