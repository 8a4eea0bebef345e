/*
 * Writes a site's icon bitmap as a PNG into the app's cache directory, packaged as a Runnable. The
 * file name comes from the hash of the URI's host, so the URI must have a host.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

class IconCacheTask implements Runnable {
    private final Uri uri;
    private final Bitmap icon;
    private final Application app;

    public IconCacheTask(Uri uri, Bitmap icon, Application app) {
        this.uri = uri;
        this.icon = icon;
        this.app = app;
    }

    @Override
    public void run() {
        FileOutputStream oStream = null;
        // The name is the decimal String hashCode of the host; a hash of -123 gives "-123.png".
        // Hosts with equal hashes share a file, and a later write overwrites the earlier one.
        final String hashedName = String.valueOf(uri.getHost().hashCode());
        final String message = "Caching icon for " + uri.getHost();
        try {
            File file = new File(app.getCacheDir(), hashedName + ".png");
            oStream = new FileOutputStream(file);
            icon.compress(Bitmap.CompressFormat.PNG, 100, oStream);
            oStream.flush();
        } catch (IOException ignored) {
            ignored.printStackTrace();
        } finally {
            // Closing happens in finally, so the stream is released whether or not the write
            // succeeded.
            Utils.close(oStream);
        }
    }
}
