/*
 * Checks whether a URL has one of a few fixed video-link shapes by testing it against full-string
 * regular expressions.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

public class SpecialVideoLinkPattern {
    static final String TAG = "SpecialVideoLinkPattern";

    /**
     * Each entry must match the entire URL under String.matches, so the leading and trailing ".*"
     * allow any prefix or suffix.
     */
    static final String[] PATTERNS = {

            ".*docs\\.google\\.com/videoplayback\\?.*",

            ".*docs\\.google\\.com/file/.*/preview\\?.*",

            ".*\\.superanimes\\.com/inc/video\\.inc\\.php\\?&file.*",

    };

    public static final boolean isVideoLink(String url) {
        // A null URL skips the loop and yields false.
        if (url != null) {
            for (String pattern : PATTERNS)
                if (url.matches(pattern))
                    return true;
        }
        return false;
    }
}
