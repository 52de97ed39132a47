/*
 * Shows each video address from a VideoActivity in a row WebView, loading it with JavaScript
 * enabled and giving the row the activity's shared MyChrome so full-screen playback goes through
 * it.
 */
package mellebex.mbapp;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class VideosAdapter extends ArrayAdapter<String> {

    VideoActivity context;
    List<String> listVideos;

    public VideosAdapter(VideoActivity context, List<String> objects) {
        super(context, R.layout.row_video, objects);
        // Keeps the same list object the activity filled, and getItem reads from it.
        this.listVideos = objects;
        this.context = context;
    }

    @Override
    public String getItem(int position) {
        return listVideos.get(position);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View getView(int position, @Nullable View v, @NonNull ViewGroup parent) {
        // Recycled rows reuse their WebView, and loadUrl replaces the page it showed.
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.row_video, null);
        }

        String link = getItem(position);

        WebView web = v.findViewById(R.id.video1);
        // Returning false lets the WebView load links followed inside the page itself instead of
        // handing them to another app.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings set = web.getSettings();
        set.setJavaScriptEnabled(true);
        set.setAllowFileAccess(true);
        set.setAppCacheEnabled(true);
        // A color value of 0 is fully transparent, so the row's background shows until the page
        // draws.
        web.setBackgroundColor(0);
        web.loadUrl(link);
        // setWebViewClient replaces the client set above, so only this one is in effect from here
        // on.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        // Each row gets the same MyChrome instance, which keeps one custom view at a time for the
        // whole list.
        web.setWebChromeClient(context.myChrome);

        return v;

    }
}
