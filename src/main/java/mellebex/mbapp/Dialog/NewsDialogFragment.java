/*
 * Displays one post in a dialog. newInstance stores the post id in the fragment's arguments, and
 * onCreateView inflates the layout and starts getPostTask with that id. The task fetches the post
 * through HttpDelegate on a background thread, then writes its title and content into the two text
 * views on the main thread.
 */
package mellebex.mbapp.Dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import mellebex.mbapp.Pojo.SinglePost;
import mellebex.mbapp.R;
import mellebex.mbapp.RestConsumer.HttpDelegate;

/**
 * Shows one post, fetched by the id kept in its arguments.
 */
public class NewsDialogFragment extends DialogFragment {

    private TextView title, content;

    public static NewsDialogFragment newInstance(Activity activity, int id) {
        NewsDialogFragment fragment = new NewsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        title = view.findViewById(R.id.postTitle);
        content = view.findViewById(R.id.postContent);
        // Arguments come only from newInstance, and without them this line throws. A new fetch
        // starts each time the view is created.
        new getPostTask().execute(getArguments().getInt("id"));
        return view;
    }

    private class getPostTask extends AsyncTask<Integer, Void, SinglePost> {
        @Override
        protected SinglePost doInBackground(Integer... ids) {
            try {
                return new HttpDelegate().getSinglePost(ids[0]);
            } catch (Exception e) {
                // Any failure, including an error status, ends as null; onPostExecute skips it and
                // leaves the inflated texts in place.
                Log.e("NEWS", e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(SinglePost post) {
            if (post != null) {
                title.setText(post.getTitle());
                content.setText(post.getContent());
            }
        }
    }
}
