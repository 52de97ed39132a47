/*
 * Robolectric tests of the News screen against the server. They cover listing the posts, marking
 * them read so the home badge clears, opening a tapped post in NewsDialogFragment, reuse of list
 * rows, and keeping the list when a reload fails. setUp gives each test a fresh token, so every
 * post starts unread. tearDown puts the API back and lets the app's threads and AsyncTasks end
 * before the next test.
 */
package mellebex.mbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import mellebex.mbapp.Dialog.NewsDialogFragment;
import mellebex.mbapp.Pojo.NewsItemObj;
import mellebex.mbapp.RestConsumer.HttpDelegate;
import mellebex.mbapp.Utils.DBConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Host.newDevice();
    }

    @After
    public void tearDown() throws Exception {
        DBConstant.Uri.URI_API = Host.API;
        Host.settle();
    }

    /**
     * setup runs the activity up to resumed, and finishing the AsyncTasks delivers the posts to
     * the list.
     */
    private static ActivityController<News> openNews() throws Exception {
        ActivityController<News> news = Robolectric.buildActivity(News.class).setup();
        Host.finishAsyncTasks();
        return news;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the server directly with the current FCM_TOKEN, where read comes back as the text
     * "true". An IOException becomes an AssertionError, so idleUntil stops at once.
     */
    private static boolean allRead() {
        try {
            for (NewsItemObj post : new HttpDelegate().getPosts().getPosts()) {
                if (!post.getRead().equals("true")) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void listsThePostsAndReadsEachOnce() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Host.finishAsyncTasks();
        TextView badger = home.get().findViewById(R.id.badger);
        assertEquals("3", badger.getText().toString());

        News news = openNews().get();
        ListView list = news.findViewById(R.id.listViewNews);
        assertEquals(3, list.getCount());
        assertEquals(View.GONE, news.findViewById(R.id.loadingPanel).getVisibility());
        // getView with no recycled row builds a fresh row for the first post, and its date text is
        // formatted from the Unix seconds.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Summer season opens", text(row, R.id.newsTitle));
        assertEquals("10-06-2024", text(row, R.id.newsDate));

        // Waits until the server reports every post read for this token. Home is then cycled
        // through stop and restart so it fetches the count again and hides the badge.
        Host.idleUntil(NewsTest::allRead);
        home.pause().stop().restart().start().resume();
        Host.finishAsyncTasks();
        assertEquals(View.GONE, badger.getVisibility());
    }

    @Test
    public void reusedRowShowsNoImageOfTheEarlierPost() throws Exception {
        News news = openNews().get();
        ListView list = news.findViewById(R.id.listViewNews);
        // Adds a fourth post without a thumbnail and reuses the row built for post 0 for it. After
        // the image tasks end, the row must hold an empty bitmap rather than post 0's picture.
        news.posts.add(new Gson().fromJson("{\"id\":4,\"title\":\"No picture\",\"date\":\"1720958400\"}", NewsItemObj.class));
        View row = list.getAdapter().getView(0, null, list);
        list.getAdapter().getView(3, row, list);
        Host.finishAsyncTasks();
        assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.newsImage)).getDrawable()).getBitmap());
    }

    @Test
    public void tappedPostOpensInADialog() throws Exception {
        News news = openNews().get();
        ListView list = news.findViewById(R.id.listViewNews);
        // Tapping position 1 must show the dialog tagged "fragment_news". Idling commits it, and
        // finishing the AsyncTasks lets its getPostTask fill in the second post.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Host.finishAsyncTasks();

        Dialog dialog = ((NewsDialogFragment) news.getSupportFragmentManager().findFragmentByTag("fragment_news")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New boards for rent", ((TextView) dialog.findViewById(R.id.postTitle)).getText().toString());
        assertEquals("This year's boards have arrived: come and try them at the centre.",
                ((TextView) dialog.findViewById(R.id.postContent)).getText().toString());
    }

    @Test
    public void unreachableServerLeavesTheListAsItWas() throws Exception {
        ActivityController<News> news = openNews();
        DBConstant.Uri.URI_API = "https://unreachable.example/api/";
        // Resuming reloads from the unreachable host, and the three rows already shown must
        // remain.
        news.pause().resume();
        Host.finishAsyncTasks();
        assertEquals(3, ((ListView) news.get().findViewById(R.id.listViewNews)).getCount());
    }
}
