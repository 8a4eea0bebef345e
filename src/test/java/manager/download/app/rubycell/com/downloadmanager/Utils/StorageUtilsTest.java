/*
 * Simulates a device with a removable card in two parts. A shadow of ContextImpl adds the card's
 * app folder to getExternalFilesDirs, and a fake documents provider maps document ids of the form
 * "volume:path" onto files under that card. The first test walks the permission flow: a broadcast
 * asks for access, the folder picker is answered with the card root, and the tree URI is stored.
 * The second test fills the phone storage, lets a download hit the space check, and accepts the
 * move. It then checks that the partial file left the phone, that the download restarts in a
 * folder on the card, and that it finishes there byte-identical. ShadowSdCard.card is the one
 * piece of state shared by the shadow, the provider and the tests; removeCard resets it along with
 * the stored tree URI.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.forget;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.startDownload;
import static manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.LocalFileServer;
import manager.download.app.rubycell.com.downloadmanager.ReadyDeviceApplication;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Services.ResumeSupport;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** Picking the SD card, and moving to it when the phone runs out of space, on a device with a removable SD card (its volume id is 1A2B-3C4D). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReadyDeviceApplication.class, shadows = StorageUtilsTest.ShadowSdCard.class)
public class StorageUtilsTest {

    /** Robolectric lists one external files dir; a device with a card lists the card's after it. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        /**
         * Null means no card is present; tests set it before building any screen, and removeCard
         * sets it back to null.
         */
        static File card;

        @Implementation
        @Override
        protected File[] getExternalFilesDirs(String type) {
            // The primary entry comes first, as on a real device, so code that picks index 1 finds
            // the card's Android/data folder for this package.
            File primary = super.getExternalFilesDir(type);
            return card == null ? new File[] {primary}
                    : new File[] {primary, new File(card, "Android/data/" + RuntimeEnvironment.getApplication().getPackageName())};
        }
    }

    /**
     * The system's documents provider for the card, as DocumentFile and DocumentsContract call it:
     * document "1A2B-3C4D:ADA/a.zip" is that path on the card.
     */
    public static class CardDocuments extends ContentProvider {
        private static File file(String id) {
            // Everything after the first colon is a path on the card. "1A2B-3C4D:ADA/a.zip" maps
            // to card/ADA/a.zip, and the root id "1A2B-3C4D:" maps to the card itself.
            return new File(ShadowSdCard.card, id.substring(id.indexOf(':') + 1));
        }

        private static String child(String parentId, String name) {
            // No slash is added after a bare root. child("1A2B-3C4D:", "ADA") gives
            // "1A2B-3C4D:ADA", and child of that with "a.zip" gives "1A2B-3C4D:ADA/a.zip".
            return parentId + (parentId.endsWith(":") ? "" : "/") + name;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** One document's row, or its folder's children when the URI ends in "children". */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            String id = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            // A "children" query lists the folder's entries and turns each one into a child id;
            // any other query returns the single document named in the URI.
            String[] ids = !"children".equals(uri.getLastPathSegment()) ? new String[] {id}
                    : Arrays.stream(file(id).list()).map(name -> child(id, name)).toArray(String[]::new);
            for (String each : ids) {
                File file = file(each);
                // Ids with no file behind them produce no row, so a lookup of a missing document
                // gets an empty cursor.
                if (file.exists()) {
                    // Only the columns DocumentFile reads are filled. The flags allow both writing
                    // files and creating inside folders.
                    cursor.newRow().add(Document.COLUMN_DOCUMENT_ID, each).add(Document.COLUMN_DISPLAY_NAME, file.getName())
                            .add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream")
                            .add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE | Document.FLAG_DIR_SUPPORTS_CREATE);
                }
            }
            return cursor;
        }

        /** DocumentsContract's create and rename requests. */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable("uri");
            String id = DocumentsContract.getDocumentId(uri);
            String name = extras.getString(Document.COLUMN_DISPLAY_NAME);
            boolean rename = "android:renameDocument".equals(method);
            // a renamed document stays in its folder; a created one goes into the given folder
            String made = child(rename ? id.substring(0, Math.max(id.lastIndexOf('/'), id.indexOf(':') + 1)) : id, name);
            boolean done;
            try {
                if (rename) {
                    // A rename moves the file on disk; a create makes a folder or an empty file,
                    // depending on the requested MIME type.
                    done = file(id).renameTo(file(made));
                } else if (Document.MIME_TYPE_DIR.equals(extras.getString(Document.COLUMN_MIME_TYPE))) {
                    done = file(made).mkdir();
                } else {
                    done = file(made).createNewFile();
                }
            } catch (IOException e) {
                done = false;
            }
            Bundle out = new Bundle();
            // The result goes under the "uri" key. It is null when the file operation failed, so
            // the caller sees the create or rename as failed.
            out.putParcelable("uri", done ? DocumentsContract.buildDocumentUriUsingTree(uri, made) : null);
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode string, for example "rw", is converted to ParcelFileDescriptor
            // flags, and the mapped card file is opened directly.
            return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The tree URI for the card's root document, "1A2B-3C4D:", under the external-storage
     * authority; the fake provider is registered under that same authority.
     */
    private static final Uri CARD_ROOT = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "1A2B-3C4D:");

    @After
    public void removeCard() {
        ShadowSdCard.card = null;
        // An empty string clears the stored grant, so the next test starts without access to the
        // card.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setStringTreeUri("");
    }

    /** Asked for the card (the broadcast a download on the card sends), the user picks its root; the grant is kept. */
    @Test
    public void pickingTheCardRootStoresTheGrant() {
        Application app = RuntimeEnvironment.getApplication();
        // Adds the card as an external storage directory and exposes it through the shadow, so the
        // app sees two storage volumes.
        ShadowSdCard.card = ShadowEnvironment.addExternalDir("1A2B-3C4D");
        MainActivity2 main = openMainScreen();
        // The same broadcast a download on the card sends when it needs access.
        app.sendBroadcast(new Intent("com.rubycell.apps.internet.download.manager.ACTION_ASK_TREE_URI_AFTER_CLEAR_DATA"));
        ShadowLooper.idleMainLooper();
        shownDialog(app.getString(R.string.sdcard_need_uri_content)).getActionButton(DialogAction.POSITIVE).performClick();

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());
        // 1200 is the request code the result handler is expected to match.
        assertEquals(1200, pick.requestCode);
        // Answers the picker as if the user had chosen the card root.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(CARD_ROOT));
        ShadowLooper.idleMainLooper();
        assertEquals(CARD_ROOT.toString(), SettingManager.getInstance(app).getStringTreeUri());
        shownDialog(app.getString(R.string.sdcard_permission_granted_content));
    }

    /** The phone storage runs out mid-download; on OK the partial file moves to the card and ends there whole. */
    @Test
    public void outOfSpaceMovesTheDownloadToTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSdCard.card = ShadowEnvironment.addExternalDir("1A2B-3C4D");
        // Per the registerStats signature (block count, free, available), the card is completely
        // free and the phone storage has no free or available blocks.
        ShadowStatFs.registerStats(ShadowSdCard.card, 262144, 262144, 262144);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 0, 0);
        SettingManager.getInstance(app).setStringTreeUri(CARD_ROOT.toString());
        // Routes DocumentFile and DocumentsContract calls for the card's authority to
        // CardDocuments.
        Robolectric.setupContentProvider(CardDocuments.class, CARD_ROOT.getAuthority());
        // Sets the network type to Wi-Fi through ResumeSupport before the download starts.
        ResumeSupport.network(ConnectivityManager.TYPE_WIFI);
        openMainScreen();
        String name = "full.zip";
        // 13 parts on 8 threads: the first parts end mid-download, which runs the space check
        try (LocalFileServer server = new LocalFileServer(2048 * 1024)) {
            // At 20 ms per chunk the 2 MiB download is still running when the first parts end and
            // the space check runs.
            server.chunkDelayMs = 20;
            ServiceController<DownloadService> service = startDownload(server.url(name), name, server.body.length);
            waitFor(() -> shownDialog(app.getString(R.string.sdcard_ask_content)) != null);
            File partial = new File(StorageUtils.COMPRESSED, name + ".downloading");
            shownDialog(app.getString(R.string.sdcard_ask_content)).getActionButton(DialogAction.POSITIVE).performClick();

            // Waits for the restarted download intent carrying 37; its "path" extra names the new
            // folder.
            Intent resume = ResumeSupport.awaitStartedDownload(37);
            // The new folder sits two levels below the card's root directory.
            assertEquals(ShadowSdCard.card.getPath(), new File(resume.getStringExtra("path")).getParentFile().getParent());
            // The partial file on the phone was moved, not copied.
            assertFalse(partial.exists());
            // Hands the restart intent to the same service under start id 2.
            service.withIntent(resume).startCommand(0, 2);
            // The row is looked up under the new card path, because the move changed the task's
            // folder.
            waitFor(() -> "done".equals(ReadyDeviceApplication.row(name, resume.getStringExtra("path")).getStatus()));
            assertArrayEquals(server.body, Files.readAllBytes(new File(resume.getStringExtra("path"), name).toPath()));
        } finally {
            // Clears the task recorded under the phone folder even if the move never happened.
            forget(name, StorageUtils.COMPRESSED);
        }
    }

    /**
     * Marks the app as already used before building the main screen, then idles the looper so the
     * screen's posted setup has run before the test goes on.
     */
    private static MainActivity2 openMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigUtils.saveIntSetting(app, MyIntents.FIRST_USE_APP, 1);
        SettingManager.getInstance(app).setFirstTimeUsedApp(false);
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The shown dialog with this text, or null. */
    private static MaterialDialog shownDialog(String content) {
        // Scans every shown dialog rather than only the latest, because other dialogs may open
        // after the one being looked for. It matches only showing MaterialDialogs whose content
        // text equals the given string exactly.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                    && content.equals(((MaterialDialog) dialog).getContentView().getText().toString())) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }
}
