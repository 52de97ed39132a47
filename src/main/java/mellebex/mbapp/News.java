/*
 * Screen that lists news posts. Each resume shows a loading panel, fetches the post list in a
 * getNewsTask and, when the task finishes, rebuilds the list adapter from the posts field. Each
 * row shows a title, a formatted date and a thumbnail loaded by DownloadImageTask, and a
 * ViewHolder per row caches its views and tracks that download. Tapping a row opens a
 * NewsDialogFragment for the post's id. On the first resume only, a thread waits three seconds and
 * then requests each listed post once through getSinglePost, which logs its title.
 */
package mellebex.mbapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import mellebex.mbapp.Dialog.NewsDialogFragment;
import mellebex.mbapp.Pojo.NewsItemObj;
import mellebex.mbapp.Pojo.ResponseNews;
import mellebex.mbapp.Pojo.SinglePost;
import mellebex.mbapp.RestConsumer.HttpDelegate;
import mellebex.mbapp.Utils.DownloadImageTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class News extends FragmentActivity {

    /**
     * Replaced by refreshList on each resume and after each fetch, so it wraps the current posts
     * list.
     */
    private CustomAdapterListNews adapter;
    ListView listView;
    Activity ac;

    /**
     * Replaced as a whole by getNewsTask on success; when the fetch fails, the previous list stays
     * and so do the rows shown.
     */
    ArrayList<NewsItemObj> posts;
    private LayoutInflater mInflater;
    /**
     * Set in onCreate and cleared on the first resume, so the delayed single-post pass runs once
     * per activity instance.
     */
    boolean firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        ac = this;

        mInflater = LayoutInflater.from(this);
        // On a fresh instance adapter is null, so the list starts empty until the first fetch
        // replaces it.
        if (adapter == null) {
            posts = new ArrayList<>();
            adapter = new CustomAdapterListNews(ac, R.layout.item_news, posts);
        }
        listView = findViewById(R.id.listViewNews);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from whichever adapter is set when the row is tapped, so the id
                // matches the row as shown.
                NewsItemObj obj = (NewsItemObj) listView.getItemAtPosition(position);
                FragmentManager fm = getSupportFragmentManager();
                NewsDialogFragment newsDialogFragment = NewsDialogFragment.newInstance(ac, obj.getId());
                newsDialogFragment.show(fm, "fragment_news");
            }
        });

        firstTime = true;

    }


    public void onResume() {
        super.onResume();

        // The adapter is rebuilt over the current posts before the fetch; getNewsTask later hides
        // the panel and rebuilds it again with the fetched posts.
        findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
        refreshList();
        new getNewsTask().execute();

        if (firstTime) {
            firstTime = false;
            // after a delay, request every listed post once
            Thread t1 = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After 3000 ms the adapter is read as it is at that moment; if the fetch
                        // has not finished, it may still hold the earlier list, possibly an empty
                        // one.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // One adapter is read throughout: getNewsTask may swap in another meanwhile.
                    ListAdapter listed = listView.getAdapter();
                    for (int i = 0; i < listed.getCount(); i++) {
                        NewsItemObj obj =
                                (NewsItemObj) listed.getItem(i);
                        // Starts one AsyncTask per listed post; each logs the fetched title
                        // followed by " READED".
                        new getSinglePost().execute(obj.getId());

                    }
                }


            });
            t1.start();
        }


    }

    /**
     * A new adapter is built rather than the old one being notified, because getNewsTask replaces
     * the posts list object instead of filling the existing one.
     */
    public void refreshList() {
        adapter = new CustomAdapterListNews(ac, R.layout.item_news, posts);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private class CustomAdapterListNews extends ArrayAdapter<NewsItemObj> {
        Activity parentAc;
        /**
         * Holds only the item from the most recent getView call; each call overwrites it.
         */
        NewsItemObj news;

        public CustomAdapterListNews(Activity context, int resource, List<NewsItemObj> objects) {
            super(context, resource, objects);
            this.parentAc = context;
        }


        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            news = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflated with a null parent, so the layout params of the row's root are not
                // applied.
                convertView = mInflater.inflate(R.layout.item_news, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.getTextViewTitle().setText(news.getTitle());

            // The date field is read as a Unix time in seconds and multiplied by 1000 to get
            // milliseconds, so "1600000000" becomes 1600000000000L.
            viewHolder.getTextViewDate().setText(getDate(Long.parseLong(news.getDate()) * 1000L));
            // A reused row drops its earlier image and cancels the download still running for it.
            // Rows with no thumbnail start no download.
            if (viewHolder.download != null)
                viewHolder.download.cancel(false);
            // Clearing the bitmap keeps a recycled row from showing the previous post's image
            // until the new one arrives.
            viewHolder.getImageViewImg().setImageBitmap(null);
            if (news.getThumbnail() != null)
                viewHolder.download = new DownloadImageTask(parentAc, viewHolder.getImageViewImg())
                        .execute(
                                news.getThumbnail());

            return convertView;
        }

        private String getDate(long timeStamp) {

            try {
                // Formats in the device's default time zone as two-digit day, two-digit month and
                // four-digit year joined by dashes; any exception returns "---".
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date netDate = new Date(timeStamp);
                return sdf.format(netDate);
            } catch (Exception ex) {
                return "---";
            }
        }
    }

    /**
     * Holds one row's child views, looking each up on first use and caching it for recycled rows,
     * and the row's latest image download.
     */
    class ViewHolder {


        private final View mRoot;
        /**
         * The thumbnail download most recently started for this row, cancelled when the row is
         * bound to another post.
         */
        AsyncTask<String, Void, Bitmap> download;

        private TextView title, date;
        private ImageView img;


        public ViewHolder(View root) {
            mRoot = root;
        }


        public TextView getTextViewTitle() {
            if (title == null) {
                title = mRoot.findViewById(R.id.newsTitle);
            }
            return title;
        }


        public TextView getTextViewDate() {
            if (date == null) {
                date = mRoot.findViewById(R.id.newsDate);
            }
            return date;
        }


        public ImageView getImageViewImg() {
            if (img == null) {
                img = mRoot.findViewById(R.id.newsImage);
            }
            return img;
        }


    }


    private class getNewsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            HttpDelegate postData = new HttpDelegate();
            try {
                ResponseNews respNews = postData.getPosts();
                // On success the field points to the fetched list, which onPostExecute then wraps
                // in a new adapter on the UI thread.
                posts = (ArrayList<NewsItemObj>) respNews.getPosts();
            } catch (Exception e) {
                Log.e("NEWS", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            //ui refresh
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            refreshList();
        }
    }

    private class getSinglePost extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... ids) {
            // Only the first id is used, and the caller passes one id per task.
            int id = ids[0];

            HttpDelegate postData = new HttpDelegate();
            try {
                SinglePost post = postData.getSinglePost(id);
                // Logs an empty string for a null title, and otherwise the title with " READED"
                // appended.
                String title = post.getTitle() == null ? "" : post.getTitle() + " READED";
                Log.d("NEWS", title);
            } catch (Exception e) {
                Log.e("NEWS", e.toString());
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }


    public void goHome(View v) {
        finish();
    }

}
