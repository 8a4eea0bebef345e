/*
 * Checks that UrlValidate accepts only http and https links ending in a known file type, and only
 * once a pattern list has been set. Before that, every link is rejected.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlValidateTest {

    @After
    public void tearDown() {
        // The pattern list is static, so clearing it keeps it from leaking into the other test and
        // into other classes.
        UrlValidate.setPatternList(null);
    }

    @Test
    public void acceptsHttpLinksToKnownFileTypesOnly() {
        // Installs the built-in fixed patterns as the active list.
        UrlValidate.setPatternList(Arrays.asList(UrlValidate.getFixedPattern()));
        assertTrue(UrlValidate.isValidate("http://127.0.0.1/files/archive.zip"));
        assertTrue(UrlValidate.isValidate("https://127.0.0.1/v/movie.mp4?token=1"));
        assertFalse(UrlValidate.isValidate("http://127.0.0.1/index.html"));
        assertFalse(UrlValidate.isValidate("ftp://127.0.0.1/files/archive.zip"));
        assertFalse(UrlValidate.isValidate("not a link"));
        // Null input is rejected instead of throwing.
        assertFalse(UrlValidate.isValidate(null));
    }

    @Test
    public void rejectsEverythingBeforeThePatternListIsSet() {
        // No list has been set here, so even a link that passes above is rejected.
        assertFalse(UrlValidate.isValidate("http://127.0.0.1/files/archive.zip"));
    }
}
