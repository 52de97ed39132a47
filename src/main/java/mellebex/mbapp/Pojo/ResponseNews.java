package mellebex.mbapp.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of posts; empty, never null, when nothing was received.
 */
public class ResponseNews {

    private ArrayList<NewsItemObj> posts = new ArrayList<>();

    public List<NewsItemObj> getPosts() {
        return posts;
    }
}
