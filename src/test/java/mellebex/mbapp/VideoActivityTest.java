package mellebex.mbapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import mellebex.mbapp.Utils.LandscapeFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void listsOneWebViewPerLineOfVideoTxt() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/server/www/video.txt"));
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        ListView list = videos.findViewById(R.id.lvVideos);
        Host.idleUntil(() -> list.getAdapter() != null);

        assertEquals(View.GONE, videos.findViewById(R.id.loadingPanel).getVisibility());
        assertEquals(lines.size(), list.getCount());
        for (int i = 0; i < lines.size(); i++) {
            WebView web = list.getAdapter().getView(i, null, list).findViewById(R.id.video1);
            assertEquals(lines.get(i), shadowOf(web).getLastLoadedUrl());
            assertSame(videos.myChrome, shadowOf(web).getWebChromeClient());
        }
    }

    @Test
    public void fullscreenVideoCoversTheWindowUntilHidden() {
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        View video = new View(videos);
        boolean[] told = {false};

        videos.myChrome.onShowCustomView(video, () -> told[0] = true);
        View frame = (View) video.getParent();
        assertTrue(frame instanceof LandscapeFrameLayout);
        assertSame(videos.getWindow().getDecorView(), frame.getParent());

        videos.myChrome.onHideCustomView();
        assertNull(frame.getParent());
        assertTrue(told[0]);
    }
}
