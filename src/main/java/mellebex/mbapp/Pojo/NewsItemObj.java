package mellebex.mbapp.Pojo;

/**
 * One post of the news list; date is Unix seconds and read is "true" or "false", both as text.
 */
public class NewsItemObj {

    private Integer id;
    private String title;
    private String date;
    private String thumbnail;
    private String read;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getRead() {
        return read;
    }
}
