package manager.download.app.rubycell.com.downloadmanager.browser.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.rubycell.apps.internet.download.manager.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * The browser's bookmarks, kept in a small SQLite database on this device. A backup is a text
 * file with one JSON object ({"title", "url"}) per line, written to the external storage root
 * where the bookmark settings screen starts its file chooser.
 */
@Singleton
public class BookmarkManager {

    private static final String DATABASE_NAME = "browserBookmarks";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "bookmark";
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    private static final String EXPORT_NAME = "BookmarksExport";
    private static final String EXPORT_EXTENSION = ".txt";

    private final DatabaseHelper mHelper;

    /** One bookmark: the page's title and URL. */
    public static class Bookmark {
        private final String title;
        private final String url;

        public Bookmark(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
                    + KEY_URL + " TEXT UNIQUE NOT NULL, " + KEY_TITLE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public BookmarkManager(Context context) {
        mHelper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Adds the page unless it is already a bookmark. Returns whether it was added.
     */
    public boolean addBookmark(String title, String url) {
        if (url == null || url.isEmpty() || isBookmark(url)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        values.put(KEY_TITLE, title == null || title.isEmpty() ? url : title);
        return mHelper.getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public void deleteBookmark(String url) {
        mHelper.getWritableDatabase().delete(TABLE, KEY_URL + " = ?", new String[]{url});
    }

    private boolean isBookmark(String url) {
        if (url == null) {
            return false;
        }
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{KEY_ID},
                KEY_URL + " = ?", new String[]{url}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Every bookmark, sorted by title.
     */
    public List<Bookmark> getAllBookmarks() {
        return query(null, null, null);
    }

    /**
     * Up to limit bookmarks whose title or URL contains the text, for the address bar's
     * suggestions.
     */
    public List<Bookmark> findBookmarksContaining(String text, int limit) {
        String pattern = "%" + text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        return query(KEY_TITLE + " LIKE ? ESCAPE '\\' OR " + KEY_URL + " LIKE ? ESCAPE '\\'",
                new String[]{pattern, pattern}, String.valueOf(limit));
    }

    private List<Bookmark> query(String selection, String[] args, String limit) {
        List<Bookmark> list = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, new String[]{KEY_TITLE, KEY_URL},
                selection, args, null, null, KEY_TITLE + " COLLATE NOCASE", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(new Bookmark(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Writes every bookmark to a new backup file (BookmarksExport.txt, or a numbered name when
     * that exists) and tells the user where it went.
     */
    public void exportBookmarks(Activity activity) {
        File dir = Environment.getExternalStorageDirectory();
        File file = new File(dir, EXPORT_NAME + EXPORT_EXTENSION);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, EXPORT_NAME + "-" + i + EXPORT_EXTENSION);
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            for (Bookmark bookmark : getAllBookmarks()) {
                JSONObject object = new JSONObject();
                object.put(KEY_TITLE, bookmark.getTitle());
                object.put(KEY_URL, bookmark.getUrl());
                writer.write(object.toString());
                writer.newLine();
            }
            writer.flush();
            Utils.showSnackbar(activity, activity.getString(R.string.br_bookmark_export_done, file.getPath()));
        } catch (IOException | JSONException e) {
            Utils.showSnackbar(activity, R.string.br_bookmark_export_failed);
        } finally {
            Utils.close(writer);
        }
    }

    /**
     * Adds the bookmarks of a backup file written by exportBookmarks; pages already bookmarked are
     * skipped. A file that is not such a backup adds nothing and is reported as unreadable.
     */
    public void importBookmarksFromFile(File file, Activity activity) {
        BufferedReader reader = null;
        int count = 0;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                JSONObject object = new JSONObject(line);
                if (addBookmark(object.optString(KEY_TITLE), object.optString(KEY_URL))) {
                    count++;
                }
            }
            Utils.showSnackbar(activity, activity.getResources()
                    .getQuantityString(R.plurals.br_bookmark_import_done, count, count));
        } catch (IOException | JSONException e) {
            Utils.showSnackbar(activity, R.string.br_bookmark_import_failed);
        } finally {
            Utils.close(reader);
        }
    }
}
