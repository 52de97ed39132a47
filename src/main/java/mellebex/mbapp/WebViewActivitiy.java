package mellebex.mbapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "EXTRA_SESSION_URI" extra inside the app.
 */
public class WebViewActivitiy extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView web = findViewById(R.id.webView);
        web.getSettings().setJavaScriptEnabled(true);
        // links open here, not in the browser
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("EXTRA_SESSION_URI"));
    }

    public void goHome(View v) {
        finish();
    }
}
