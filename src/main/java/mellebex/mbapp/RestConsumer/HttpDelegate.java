/*
 * Sends HTTP requests to the base URL in DBConstant.Uri.URI_API and maps the replies. get decodes
 * a JSON body into the requested type with one shared Gson, while post sends a UTF-8 form and
 * keeps only the status code. Both read the static URI_API on every call, and get also reads
 * FCM_TOKEN, so changing either affects the next request.
 */
package mellebex.mbapp.RestConsumer;

import com.google.gson.Gson;

import mellebex.mbapp.Pojo.ResponseNews;
import mellebex.mbapp.Pojo.ResponseRegistration;
import mellebex.mbapp.Pojo.SinglePost;
import mellebex.mbapp.Utils.DBConstant;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the resort's API at DBConstant.Uri.URI_API. Every news call sends this device's token,
 * DBConstant.FCM_TOKEN. Call it off the UI thread.
 */
public class HttpDelegate {

    private final Gson gson = new Gson();

    public ResponseNews getPosts() throws IOException {
        return get("posts", ResponseNews.class);
    }

    /**
     * Fetches one post; the server then counts it as read for this device's token.
     */
    public SinglePost getSinglePost(int id) throws IOException {
        // An id of 7 requests URI_API + "posts/7?token=" followed by the encoded token.
        return get("posts/" + id, SinglePost.class);
    }

    public ResponseRegistration registration(String token) {
        return post("registration", "token=" + encode(token));
    }

    /**
     * Registers newToken in oldToken's place.
     */
    public ResponseRegistration updateRegistration(String oldToken, String newToken) {
        return post("registration/update", "old=" + encode(oldToken) + "&token=" + encode(newToken));
    }

    private <T> T get(String path, Class<T> type) throws IOException {
        // The path is appended as is, so URI_API must end with a slash.
        URL url = new URL(DBConstant.Uri.URI_API + path + "?token=" + encode(DBConstant.FCM_TOKEN));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(60000);
        // Closing the reader ends the read, and an error status makes getInputStream throw
        // IOException to the caller.
        try (Reader in = new InputStreamReader(con.getInputStream(), "UTF-8")) {
            return gson.fromJson(in, type);
        }
    }

    private ResponseRegistration post(String path, String form) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(DBConstant.Uri.URI_API + path).openConnection();
            con.setConnectTimeout(60000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            // getResponseCode completes the request after the body is written; the -1 below marks
            // a call that got no status at all.
            return new ResponseRegistration(con.getResponseCode());
        } catch (IOException e) {
            return new ResponseRegistration(-1);
        }
    }

    private static String encode(String value) {
        try {
            // Form encoding turns "a b+c" into "a+b%2Bc". UTF-8 is always supported, so the catch
            // only wraps the checked exception.
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
