/*
 * Inflates the webcam layout and hands its ImageView and the webcam URI to DownloadImageTask,
 * which loads the picture in the background; goHome closes the page.
 */
package mellebex.mbapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import mellebex.mbapp.Utils.DBConstant;
import mellebex.mbapp.Utils.DownloadImageTask;

/**
 * Shows the current webcam picture; DownloadImageTask reveals it once it arrives.
 */
public class WebCam extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcam);

        ImageView webcam = findViewById(R.id.webcam);
        new DownloadImageTask(this, webcam).execute(DBConstant.Uri.URI_WEBCAM);
    }

    /**
     * Button handler; the view it receives is unused.
     */
    public void goHome(View v) {
        finish();
    }
}
