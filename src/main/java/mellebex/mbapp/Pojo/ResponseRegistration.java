package mellebex.mbapp.Pojo;

/**
 * The HTTP status of a registration call; a failed connection has no status and gives -1.
 */
public class ResponseRegistration {

    private final int httpCode;

    public ResponseRegistration(int httpCode) {
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}
