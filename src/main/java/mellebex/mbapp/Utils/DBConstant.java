/*
 * Holds the app's fixed strings: shared-preference names, a coordinate pair and phone number, and
 * the web addresses the app opens or downloads from. The constants are grouped in nested classes
 * with private constructors, so they are read without creating instances. FCM_TOKEN and the
 * non-final fields in Uri are mutable statics, so any code can reassign them at runtime and every
 * reader sees the change.
 */
package mellebex.mbapp.Utils;

public class DBConstant {

    public static String FCM_TOKEN = "";

    // Shared Preferences
    public final class Settings {
        private Settings() {
        }

        public static final String PREF_APP = "MB_PREF";
        public static final String PREF_COUNTER = "PREFC";
    }

    // Info
    public final class Info {
        private Info() {
        }

        /**
         * Latitude and longitude are packed into one comma-separated string, so callers must split
         * or pass it whole.
         */
        public static final String LATLON = "45.000000,9.000000";
        public static final String PHONE_NUMBER = "+390000000000";
    }

    public static class Uri {
        private Uri() {
        }

        public static final String URI_FACEBOOK = "https://www.facebook.com/windsurfschoolexample";
        public static final String URI_INSTAGRAM = "http://instagram.com/explore/tags/windsurfschoolexample/";
        /**
         * DownloadImageTask matches this exact string and reads the first line of the text it
         * returns as the real image address.
         */
        public static final String URI_WEBCAM = "https://app.windsurf-school.example/webcam.txt";

        // additionals
        public static String URI_WEATHER = "https://www.windfinder.com/forecast/porto_pollo";
        public static String URI_BOOKING = "https://windsurf-school.example/booking/";
        public static String URI_APPARTMENTS = "https://windsurf-school.example/porto-pollo-apartments-windsurf-village/";
        public static String URI_CHECKIN = "https://windsurf-school.example/moa-pro-shop/";
        public static String URI_PROCENTER = "http://www.windsurf-school.example";

        /**
         * Base of the news and registration API (HttpDelegate).
         */
        public static String URI_API = "https://app.windsurf-school.example/api/";

        public static final String URI_FILE_VIDEO = "https://app.windsurf-school.example/video.txt";
        public static final String URI_LINKS = "https://app.windsurf-school.example/link.txt";

        public static final String URI_VIDEO1 = "https://player.vimeo.com/video/217283052?title=0&portrait=0";
        public static final String URI_VIDEO2 = "https://player.vimeo.com/video/127834571?title=0&portrait=0";
        public static final String URI_VIDEO3 = "https://player.vimeo.com/video/86496212?title=0&portrait=0";

        public static final String FB_PROFILE_ID = "YOUR_FB_PROFILE_ID";
    }
}
