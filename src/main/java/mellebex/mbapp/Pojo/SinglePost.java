package mellebex.mbapp.Pojo;

/**
 * One whole post, as the news dialog shows it.
 */
public class SinglePost {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
