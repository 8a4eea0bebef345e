/*
 * Stores the download manager's data in a SQLite database and hands it out as TaskUrl,
 * DownloadThreadData and plain values. The tables are download tasks, a task queue, per-task
 * thread segments, markers for running segments keyed by URL without protocol, temp file paths,
 * file types and extensions, and one JSON settings row. Callers get the single shared instance
 * through getInstance; its constructor opens the database and adds the hidden and size_origin
 * columns when they are missing. Most methods lock on that instance. Task list reads all pass
 * through getListTasksFromDatabaseWithSelectQuery, and a state value there decides how each task's
 * hidden flag is filled from the hidden column.
 */
package manager.download.app.rubycell.com.downloadmanager.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Entity.DownloadThreadData;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Entity.TypeFile;

import org.json.JSONObject;

/**
 * Built on SQLiteAssetHelper, which opens a database shipped in the app's assets. The only CREATE
 * statements in this class are for save_json, taskQ, thread_running and temp_file; task, thread,
 * type and file_extension are only read and altered here.
 */
public class DatabaseHelper extends SQLiteAssetHelper {

    /**
     * Passed to the helper and compared with the version stored in the database file; a higher
     * stored-to-new gap makes onUpgrade run, and its oldVersion < 5 branch is tied to this value.
     */
    private static final int DATABASE_VERSION = 5;
    private static final String DATABASE_NAME = "DownloadManager";
    private static final String TABLE_TASK = "task";
    private static final String TABLE_TEMP_FILE = "temp_file";
    private static final String TABLE_THREAD = "thread";
    private static final String TABLE_TASKQ = "taskQ";
    private static final String TABLE_THREAD_RUNNING = "thread_running";
    private static final String TABLE_FILE_EXTENSION = "file_extension";
    private static final String TABLE_TYPE = "type";
    private static final String TABLE_SAVE_JSON = "save_json";
    private static final String KEY_ID = "id";
    private static final String KEY_TASK_NAME = "task_name";
    private static final String KEY_TASK_DATE = "date";
    private static final String KEY_SIZE = "size";
    private static final String KEY_TASK_TOTAL_TIME = "time_total";
    /**
     * URL column name, shared by task, taskQ and thread_running; in thread_running it holds the
     * URL with the protocol stripped.
     */
    private static final String KEY_TASK_URL = "url1";
    private static final String KEY_TASK_STATUS = "status";
    private static final String KEY_TASK_NUMBER_THREAD = "number_thread";
    private static final String KEY_TASK_PATH = "path";
    private static final String KEY_EXTENSION = "extension";
    private static final String KEY_TYPE_NAME = "type_name";
    private static final String KEY_TYPE_SUFFIX = "type_suffix";
    /**
     * Column that tags each save_json row with its kind; the settings row is found by comparing it
     * with KEY_SETTING_ROW_JSON.
     */
    private static final String KEY_TYPE_JSON = "key_type_json";
    public static final String KEY_VALUE_JSON = "value_json";
    private static final String KEY_TASK_SUFFIX = "suffix";
    /**
     * A value stored in the KEY_TYPE_JSON column, not a column name; it marks the single row that
     * holds the settings JSON.
     */
    private static final String KEY_SETTING_ROW_JSON = "key_setting_row_json";
    /**
     * Fallback returned by getType when no type row matches the suffix or its name is null;
     * getCountArrayTask also counts tasks whose suffix column holds this same text.
     */
    private static final String FILE_TYPE_UNKNOWN = "unknown";

    /**
     * Created lazily under the class lock in getInstance and reused for the life of the process.
     */
    private static DatabaseHelper instance;
    /**
     * Integer column on task, added by the constructor with default 0; 0 means shown and 1 means
     * hidden in every query here.
     */
    private static final String KEY_HIDDEN = "hidden";
    /**
     * The next three values are passed to getListTasksFromDatabaseWithSelectQuery and read by
     * setHiddenStateForNewTask to choose whether the hidden column is read at all.
     */
    private static final int STATE_DEFAULT = 0;
    private static final int STATE_SCHEDULER = 1;
    private static final int STATE_HIDDEN = 2;

    /**
     * SQL fragments for building statements; the comma-ending ones may not be used for the last
     * column of a CREATE, which must end with a bare type and ")".
     */
    private final static String SQL_CREATE_TABLE = "CREATE TABLE ";
    private final static String SQL_SELECT_ALL = "SELECT * FROM ";
    private final static String SQL_WHERE = " WHERE ";
    private final static String SQL_AND = " AND ";
    private final static String SQL_TEXT_WITH_COMMA = " TEXT,";
    private final static String SQL_INTEGER_WITH_COMMA = " INTEGER,";
    private final static String SQL_INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY,";
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    /**
     * Substring of the SQLite error message that the settings methods look for before creating
     * save_json on the fly.
     */
    private static final String NO_SUCH_TABLE = "no such table";
    /**
     * Closes a quoted literal that the caller opened with " = '" and starts the next condition,
     * e.g. " = '" + "video" + this + "hidden = 0" gives = 'video' AND hidden = 0.
     */
    private final static String SQL_AND_WITH_APOSTROPHE = "' AND ";

    /**
     * Both prefixes are stripped before thread_running is written or searched, so an http and an
     * https URL to the same host and path map to the same marker rows.
     */
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";
    private static final String KEY_TASK_TIME = "time_";
    private static final String KEY_TASK_PERCENT = "percent";
    private static final String KEY_TASK_PAUSE_ABLE = "pause";
    private static final String KEY_TASK_SPEED = "speed";
    private static final String KEY_TASK_STONE = "stone";
    private static final String KEY_SIZETEMP = "sizetemp";
    /**
     * Column combined with task_id in getThreadDataByTaskIdAndStt to pick one thread row of a
     * task.
     */
    private static final String KEY_THREAD_STT = "thread_stt";
    private static final String KEY_THREAD_START_BYTE = "start_byte";
    /**
     * Column on the thread table that the constructor and onUpgrade add at runtime when it is
     * missing; getAllThreadsDataByTaskId also adds it if a read fails.
     */
    private static final String KEY_THREAD_SIZE_ORIGIN = "size_origin";
    /**
     * Start byte column of thread_running, distinct from the start_byte column of the thread
     * table.
     */
    private static final String KEY_START = "byte_start";
    private static final String KEY_THREAD_ID_TASK = "task_id";

    /**
     * IF NOT EXISTS lets this run from the error-recovery paths and from onUpgrade without failing
     * when the table is already there.
     */
    private final static String CREATE_TABLE_SAVE_JSON = "CREATE TABLE IF NOT EXISTS " + TABLE_SAVE_JSON + "(" +
            KEY_ID + " integer AUTO_INCREMENT primary key" + ", " +
            KEY_TYPE_JSON + SQL_TEXT_WITH_COMMA +
            KEY_VALUE_JSON + " TEXT" + " )";
    /**
     * No IF NOT EXISTS here, so onUpgrade drops taskQ before running this statement.
     */
    private final static String CREATE_TABLE_TASKQ = SQL_CREATE_TABLE + TABLE_TASKQ + "(" +
            KEY_ID + SQL_INTEGER_PRIMARY_KEY +
            KEY_TASK_NAME + SQL_TEXT_WITH_COMMA +
            KEY_SIZE + SQL_INTEGER_WITH_COMMA +
            KEY_TASK_URL + SQL_TEXT_WITH_COMMA +
            KEY_TASK_PATH + SQL_TEXT_WITH_COMMA +
            KEY_TASK_STATUS + SQL_TEXT_WITH_COMMA +
            KEY_TASK_NUMBER_THREAD + SQL_INTEGER_WITH_COMMA +
            KEY_TASK_PAUSE_ABLE + " INTEGER" + ")";
    /**
     * One row per running download segment: the URL without protocol and its start byte;
     * deleteThreadRunning matches on both, deleteAThreadRunning and getThreadRunningCount on the
     * URL alone.
     */
    private final static String CREATE_TABLE_THREAD_RUNNING = SQL_CREATE_TABLE + TABLE_THREAD_RUNNING + "(" +
            KEY_ID + SQL_INTEGER_PRIMARY_KEY +
            KEY_TASK_URL + SQL_TEXT_WITH_COMMA +
            KEY_START + " INTEGER" + ")";
    /**
     * Plain CREATE TABLE, so running it a second time raises an error; only setCreateTableTempFile
     * runs it.
     */
    private final static String CREATE_TABLE_TEMP_FILE = SQL_CREATE_TABLE + TABLE_TEMP_FILE + " (" +
                KEY_ID + SQL_INTEGER_PRIMARY_KEY +
                KEY_TASK_PATH + " TEXT)";

    /**
     * Private so instances come only from getInstance. The first database open happens inside
     * addColumn, so asset copying and onUpgrade run during construction, before any column is
     * added.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The hidden column must exist before the many task queries that filter on hidden = 0;
        // existing rows get 0 and read as shown.
        addColumn(KEY_HIDDEN);

        addColumnToTable(KEY_THREAD_SIZE_ORIGIN,TABLE_THREAD);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass. Holding the class lock means two threads racing here still build
     * one helper.
     */
    public static DatabaseHelper getInstance(Context context) {
        synchronized (DatabaseHelper.class) {

            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
            return instance;
        }
    }

    /**
     * Opening the readable database makes the helper create, copy or upgrade the file, then it is
     * closed at once; any failure is logged and not thrown.
     */
    public void forceCreate() {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            database.close();
        } catch (Exception e) {
            Log.e(TAG, "forceCreate: ", e);
        }
    }

    /**
     * Detects the column by running SELECT * on task and asking the cursor for the column index,
     * which is -1 when the name is absent; only then it adds an INTEGER column with default 0.
     * Calling it again for the same name does nothing. Errors, such as a missing task table, are
     * logged and swallowed.
     */
    public void addColumn(String nameColumn) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TASK, null);
            int columnIndex = cursor.getColumnIndex(nameColumn);
            if (columnIndex == -1) {
                db.execSQL("ALTER TABLE " + TABLE_TASK + " ADD COLUMN " + nameColumn + " INTEGER DEFAULT 0");
            }
        } catch (Exception e) {
            Log.e(TAG, "addColumn: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same check-then-ALTER as addColumn but for any table, on the writable database and under the
     * instance lock. Example: addColumnToTable("size_origin", "thread") adds the column once;
     * every later call sees index >= 0 and returns without change.
     */
    public void addColumnToTable(String nameColumn, String nameTable) {
        synchronized (DatabaseHelper.this) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getWritableDatabase();
                cursor = db.rawQuery(SQL_SELECT_ALL + nameTable, null);
                int columnIndex = cursor.getColumnIndex(nameColumn);
                if (columnIndex == -1) {
                    db.execSQL("ALTER TABLE " + nameTable + " ADD COLUMN " + nameColumn + " INTEGER DEFAULT 0");
                }
            } catch (Exception e) {
                Log.e(TAG, "addColumn: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Same check for taskQ, but with no try block, so a missing table or failed ALTER throws to
     * the caller; the cursor is closed before the ALTER runs.
     */
    public void addColumnQ(String nameColumn) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TASKQ, null);
        int columnIndex = cursor.getColumnIndex(nameColumn);
        cursor.close();
        if (columnIndex == -1) {
            db.execSQL("ALTER TABLE " + TABLE_TASKQ + " ADD COLUMN " + nameColumn + " INTEGER DEFAULT 0");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL(CREATE_TABLE_SAVE_JSON);
            // The drop must come first because CREATE_TABLE_TASKQ has no IF NOT EXISTS.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TASKQ);
            db.execSQL(CREATE_TABLE_TASKQ);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_THREAD_RUNNING);
            db.execSQL(CREATE_TABLE_THREAD_RUNNING);
        }

        if(oldVersion< 5){
            addColumnToTable(KEY_THREAD_SIZE_ORIGIN,TABLE_THREAD);
            onCreate(db);
            // A static flag on the application class; this code only sets it.
            DownloadManagerApplication.needShowWarningDialog = true;
        }
    }

    /**
     * Recovery path for a missing save_json table, used by the settings methods after a "no such
     * table" error.
     */
    public void createTableSaveJson() {
        SQLiteDatabase db = this.getWritableDatabase();
        this.getReadableDatabase();
        db.execSQL(CREATE_TABLE_SAVE_JSON);
    }

    /**
     * Inserts a new row tagged as the settings row with the JSON text and returns its row id, or
     * -1 on failure. When the error says the table is missing, the table is created but the insert
     * is not retried, so the caller still gets -1 and must call again. Each successful call adds
     * another tagged row.
     */
    public long addSettingToTableSaveJson(JSONObject setting) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long id = -1;

            try {
                ContentValues values = new ContentValues();
                values.put(KEY_TYPE_JSON, KEY_SETTING_ROW_JSON);
                values.put(KEY_VALUE_JSON, setting.toString());

                id = db.insert(TABLE_SAVE_JSON, null, values);
                return id;
            } catch (SQLiteException e) {
                Log.e(TAG, "addSetting: ", e);
                if (e.getMessage().toString().contains(NO_SUCH_TABLE)) {
                    createTableSaveJson();
                }
            } catch (Exception e) {
                Log.e(TAG, "addSetting: ", e);
            }
            return id;
        }
    }

    /**
     * Replaces the JSON text of every row tagged as the settings row and returns how many rows
     * changed: 0 when no such row exists yet, -1 on failure. A missing table is created, with -1
     * returned.
     */
    public long updateSettingToTableSaveJson(JSONObject setting) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            long changes = -1;
            try {
                ContentValues values = new ContentValues();
                values.put(KEY_VALUE_JSON, setting.toString());

                changes = db.update(TABLE_SAVE_JSON, values, KEY_TYPE_JSON + " = ?",
                        new String[]{KEY_SETTING_ROW_JSON});
                return changes;
            } catch (SQLiteException e) {
                Log.e(TAG, "updateSetting: ", e);
                if (e.getMessage().toString().contains(NO_SUCH_TABLE)) {
                    createTableSaveJson();
                }
            } catch (Exception e) {
                Log.e(TAG, "updateSetting: ", e);
            }
            return changes;
        }
    }


    /**
     * Returns the JSON text of the first settings row, or null when there is none or the query
     * fails. On a missing table it creates save_json and still returns null.
     */
    public String getContentSettingSaveInTableJson() {
        synchronized (DatabaseHelper.this) {
            Cursor cursor = null;
            SQLiteDatabase db = this.getReadableDatabase();
            String result = null;
            try {
                cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_SAVE_JSON + SQL_WHERE + KEY_TYPE_JSON
                        + " = '" + KEY_SETTING_ROW_JSON + "'", null);
                // The count check comes before moveToFirst, so an empty result leaves result null
                // instead of reading from a cursor with no row.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(cursor.getColumnIndex(KEY_VALUE_JSON));
                }
            } catch (SQLiteException e) {
                if (e.getMessage().toString().contains(NO_SUCH_TABLE)) {
                    this.getReadableDatabase();
                    db.execSQL(CREATE_TABLE_SAVE_JSON);
                } else
                    Log.e(TAG, "getAllSetting: ", e);
            } catch (Exception e) {
                Log.e(TAG, "getAllSetting: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
    }

    /**
     * Asks sqlite_master whether a table named save_json exists; true when at least one row comes
     * back.
     */
    public boolean checkExistTableSaveJson() {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = '" + TABLE_SAVE_JSON + "'", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    /**
     * True when at least one settings row exists. A missing table is created and false is
     * returned, so a later call can succeed.
     */
    public boolean checkExistRowSettingJson() {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_SAVE_JSON + SQL_WHERE + KEY_TYPE_JSON
                    + " = '" + KEY_SETTING_ROW_JSON + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllTasksQ: ", e);
            if (e.getMessage().contains(NO_SUCH_TABLE)) {
                getReadableDatabase();
                db.execSQL(CREATE_TABLE_SAVE_JSON);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * Inserts a full task row and returns its new id, or -1 when the insert fails. The date column
     * is set to TimeCalculator's current date-time string, and the boolean hidden flag is stored
     * as 1 or 0.
     */
    public long createTask(TaskUrl t) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_NAME, t.getName());
            values.put(KEY_SIZE, t.getSize());
            values.put(KEY_TASK_URL, t.getUrl());
            values.put(KEY_TASK_STATUS, t.getStatus());
            values.put(KEY_TASK_SUFFIX, t.getSuffix());
            values.put(KEY_TASK_PATH, t.getPath());
            values.put(KEY_TASK_NUMBER_THREAD, t.getNumberThread());
            values.put(KEY_SIZETEMP, t.getTempSize());
            values.put(KEY_TASK_STONE, t.getStone());
            values.put(KEY_TASK_SPEED, t.getSpeed());
            values.put(KEY_TASK_PERCENT, t.getPercent());
            values.put(KEY_TASK_TIME, t.getTime());
            values.put(KEY_TASK_PAUSE_ABLE, t.getPauseAble());
            values.put(KEY_TASK_TOTAL_TIME, t.getTotalTime());
            TimeCalculator timeCalculator = TimeCalculator.getInstance();
            String date = timeCalculator.getDateTime();
            // Stored as text; getAllTasksByStatusAndTime and getAllTasksByTime compare it with >
            // as text, so its format must sort the same way as time.
            values.put(KEY_TASK_DATE, date);
            values.put(KEY_HIDDEN, t.getHidden() ? 1 : 0);
            return db.insert(TABLE_TASK, null, values);
        }
    }


    /**
     * Inserts the queue form of a task, a subset of the task columns, and returns the new row id
     * or -1.
     */
    public long createTaskQ(TaskUrl t) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_NAME, t.getName());
            values.put(KEY_SIZE, t.getSize());
            values.put(KEY_TASK_URL, t.getUrl());
            values.put(KEY_TASK_PATH, t.getPath());
            values.put(KEY_TASK_STATUS, t.getStatus());
            values.put(KEY_TASK_NUMBER_THREAD, t.getNumberThread());
            values.put(KEY_TASK_PAUSE_ABLE, t.getPauseAble());
            values.put(KEY_HIDDEN, t.getHidden());
            return db.insert(TABLE_TASKQ, null, values);
        }
    }

    public long createThreadRunning(String url, int startByte) {
        synchronized (DatabaseHelper.this) {
            String urlThread = removeProtocolFromURL(url);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_URL, urlThread);
            values.put(KEY_START, startByte);
            return db.insert(TABLE_THREAD_RUNNING, null, values);
        }
    }


    /**
     * Inserts one segment row for a download task, linked by task_id, and returns its row id or
     * -1.
     */
    public long createThreadData(DownloadThreadData t) {
        synchronized (DatabaseHelper.this) {

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_THREAD_ID_TASK, t.getTaskId());
            values.put(KEY_SIZE, t.getSize());
            values.put(KEY_SIZETEMP, t.getTempSize());
            values.put(KEY_THREAD_START_BYTE, t.getStartByte());
            values.put(KEY_THREAD_SIZE_ORIGIN, t.getOriginSize());
            values.put(KEY_THREAD_STT, t.getStt());
            return db.insert(TABLE_THREAD, null, values);
        }
    }


    /**
     * Records one temp file path and returns its row id or -1; the temp_file table must have been
     * created first.
     */
    public long createTempFile(String nameTempFile) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_PATH, nameTempFile);
            return db.insert(TABLE_TEMP_FILE, null, values);
        }
    }
    /**
     * Returns every stored temp path in row order, in an array sized by the row count. Any
     * failure, such as the table not existing yet, is logged and gives an empty array.
     */
    public String[] getAllTempFile() {
        synchronized (DatabaseHelper.this) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TEMP_FILE, null);
                // With zero rows the move fails and the loop below runs zero times, so the result
                // is an empty array.
                cursor.moveToFirst();
                int rowCount = cursor.getCount();
                String[] strings = new String[rowCount];
                for (int i = 0; i < rowCount; i++) {
                    strings[i] =(cursor.getString(cursor.getColumnIndex(KEY_TASK_PATH)));
                    cursor.moveToNext();
                }
                return strings;
            } catch (Exception e) {
                Log.e(TAG, "getAllTempFile: ", e);
                return new String[0];
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }
    /**
     * Runs the plain CREATE for temp_file, so it throws if the table already exists.
     */
    public void setCreateTableTempFile() {
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL(CREATE_TABLE_TEMP_FILE);
    }

    /**
     * The path is put inside a quoted literal with its quotes doubled: "it's.tmp" becomes path
     * ='it''s.tmp'. Every row with that exact path is deleted.
     */
    public void deleteTempFile(String nameTempFile) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_TEMP_FILE, KEY_TASK_PATH + " ='"+addASingleQuote(nameTempFile)+"'", null);
        }
    }
    /**
     * Columns written by updateTaskQ; the hidden flag that createTaskQ writes is not among them.
     */
    private ContentValues putValueIntoTaskQContentValue(TaskUrl task) {
        ContentValues values = new ContentValues();
        values.put(KEY_TASK_NAME, task.getName());
        values.put(KEY_SIZE, task.getSize());
        values.put(KEY_TASK_URL, task.getUrl());
        values.put(KEY_TASK_PATH, task.getPath());
        values.put(KEY_TASK_STATUS, task.getStatus());
        values.put(KEY_TASK_NUMBER_THREAD, task.getNumberThread());
        values.put(KEY_TASK_PAUSE_ABLE, task.getPauseAble());
        return values;
    }

    /**
     * Overwrites the queue row whose id equals the task's id and returns the number of rows
     * changed, 0 when the id is absent.
     */
    public int updateTaskQ(TaskUrl t) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            return db.update(TABLE_TASKQ, putValueIntoTaskQContentValue(t), KEY_ID + " = ?",
                    new String[]{String.valueOf(t.getId())});
        }
    }

    /**
     * Overwrites every editable column of the task row with the same id and returns the count of
     * changed rows. The hidden flag is left as it is, and the date is reset to now.
     */
    public int updateTask(TaskUrl t) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_NAME, t.getName());
            values.put(KEY_SIZE, t.getSize());
            values.put(KEY_TASK_URL, t.getUrl());
            values.put(KEY_TASK_PATH, t.getPath());
            values.put(KEY_TASK_SUFFIX, t.getSuffix());
            values.put(KEY_SIZETEMP, t.getTempSize());
            values.put(KEY_TASK_STONE, t.getStone());
            values.put(KEY_TASK_SPEED, t.getSpeed());
            values.put(KEY_TASK_PERCENT, t.getPercent());
            values.put(KEY_TASK_TIME, t.getTime());
            values.put(KEY_TASK_PAUSE_ABLE, t.getPauseAble());
            values.put(KEY_TASK_TOTAL_TIME, t.getTotalTime());
            values.put(KEY_TASK_STATUS, t.getStatus());
            values.put(KEY_TASK_NUMBER_THREAD, t.getNumberThread());
            TimeCalculator timeCalculator = TimeCalculator.getInstance();
            String date = timeCalculator.getDateTime();
            // Because of this, the time filters in getAllTasksByTime and
            // getAllTasksByStatusAndTime see the last update time, not the creation time.
            values.put(KEY_TASK_DATE, date);
            return db.update(TABLE_TASK, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(t.getId())});
        }
    }


    /**
     * Renames the type of every type row with exactly this suffix and returns how many rows
     * changed.
     */
    public int updateType(String suffix, String typeName) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TYPE_NAME, typeName);
            return db.update(TABLE_TYPE, values, KEY_TYPE_SUFFIX + " = ?",
                    new String[]{suffix});
        }
    }

    /**
     * Changes only the path of one task row and returns the count of changed rows.
     */
    public int updateTaskWithPath(String newPath, int id) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TASK_PATH, newPath);
            return db.update(TABLE_TASK, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Overwrites the segment row whose id equals the thread's id and returns how many rows
     * changed.
     */
    public int updateThreadData(DownloadThreadData t) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_THREAD_ID_TASK, t.getTaskId());
            values.put(KEY_SIZE, t.getSize());
            values.put(KEY_SIZETEMP, t.getTempSize());
            values.put(KEY_THREAD_START_BYTE, t.getStartByte());
            values.put(KEY_THREAD_SIZE_ORIGIN, t.getOriginSize());
            values.put(KEY_THREAD_STT, t.getStt());
            return db.update(TABLE_THREAD, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(t.getId())});
        }
    }

    /**
     * Exchanges the contents of two task rows while each row keeps its id: the values of take are
     * written into the row whose id is put's id, and the reverse. Lists read in row order
     * therefore show the two tasks in each other's place. Hidden and date are not exchanged. The
     * result is 0 in every case, including when either argument is null.
     */
    public int swapTask(TaskUrl take, TaskUrl put) {
        synchronized (DatabaseHelper.this) {
            if (take == null || put == null) {
                return 0;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues valuesTake = new ContentValues();
            valuesTake.put(KEY_TASK_NAME, take.getName());
            valuesTake.put(KEY_SIZE, take.getSize());
            valuesTake.put(KEY_TASK_URL, take.getUrl());
            valuesTake.put(KEY_TASK_PATH, take.getPath());
            valuesTake.put(KEY_SIZETEMP, take.getTempSize());
            valuesTake.put(KEY_TASK_STONE, take.getStone());
            valuesTake.put(KEY_TASK_STATUS, take.getStatus());
            valuesTake.put(KEY_TASK_SUFFIX, take.getSuffix());
            valuesTake.put(KEY_TASK_SPEED, take.getSpeed());
            valuesTake.put(KEY_TASK_PAUSE_ABLE, take.getPauseAble());
            valuesTake.put(KEY_TASK_PERCENT, take.getPercent());
            valuesTake.put(KEY_TASK_TIME, take.getTime());
            valuesTake.put(KEY_TASK_TOTAL_TIME, take.getTotalTime());
            valuesTake.put(KEY_TASK_NUMBER_THREAD, take.getNumberThread());

            ContentValues valuesPut = new ContentValues();
            valuesPut.put(KEY_TASK_NAME, put.getName());
            valuesPut.put(KEY_SIZE, put.getSize());
            valuesPut.put(KEY_TASK_URL, put.getUrl());
            valuesPut.put(KEY_TASK_PATH, put.getPath());
            valuesPut.put(KEY_SIZETEMP, put.getTempSize());
            valuesPut.put(KEY_TASK_STONE, put.getStone());
            valuesPut.put(KEY_TASK_SPEED, put.getSpeed());
            valuesPut.put(KEY_TASK_PERCENT, put.getPercent());
            valuesPut.put(KEY_TASK_SUFFIX, put.getSuffix());
            valuesPut.put(KEY_TASK_TIME, put.getTime());
            valuesPut.put(KEY_TASK_PAUSE_ABLE, put.getPauseAble());
            valuesPut.put(KEY_TASK_TOTAL_TIME, put.getTotalTime());
            valuesPut.put(KEY_TASK_STATUS, put.getStatus());
            valuesPut.put(KEY_TASK_NUMBER_THREAD, put.getNumberThread());

            db.update(TABLE_TASK, valuesTake, KEY_ID + " = ?",
                    new String[]{String.valueOf(put.getId())});
            db.update(TABLE_TASK, valuesPut, KEY_ID + " = ?",
                    new String[]{String.valueOf(take.getId())});
            return 0;
        }
    }

    /**
     * Adds one type row with name and suffix and returns the new row id or -1.
     */
    public long createType(TypeFile type) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_TYPE_NAME, type.getName());
            values.put(KEY_TYPE_SUFFIX, type.getSuffix());
            return db.insert(TABLE_TYPE, null, values);
        }
    }

    /**
     * Adds one extension row; duplicates are not checked here, and isFileExtensionExist is the
     * lookup for that.
     */
    public long createNewFileExtension(String extension) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_EXTENSION, extension);
            return db.insert(TABLE_FILE_EXTENSION, null, values);
        }
    }

    /**
     * Inserts one type row per list entry, each on its own with no transaction and no duplicate
     * check.
     */
    public void setTypeTable(List<TypeFile> listTypeFiles) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase dbWrite = this.getWritableDatabase();
            for (TypeFile typeFile : listTypeFiles) {
                ContentValues values = new ContentValues();
                values.put(KEY_TYPE_NAME, typeFile.getName());
                values.put(KEY_TYPE_SUFFIX, typeFile.getSuffix());
                dbWrite.insert(TABLE_TYPE, null, values);
            }
        }
    }

    /**
     * True when the type table has no rows.
     */
    public boolean isEmptyTable() {
        synchronized (DatabaseHelper.this) {
            boolean result = false;
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TYPE, null);
            int count = cursor.getCount();
            cursor.close();
            if (count <= 0) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Removes every type row whose suffix matches exactly.
     */
    public void deleteTypeBySuffix(String typeSuffix) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_TYPE, KEY_TYPE_SUFFIX + " = ?",
                    new String[]{typeSuffix});
        }

    }

    /**
     * Deletes the task row, then loads its segment rows by task id and deletes them one by one;
     * deleting the task first does not affect that lookup. The id is cast to int for the lookup.
     */
    public void deleteTask(long id) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_TASK, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
            List<DownloadThreadData> listInfo = getAllThreadsDataByTaskId((int) id);
            for (DownloadThreadData info : listInfo) {
                deleteThread(info.getId());
            }
        }
    }

    /**
     * Removes the queue row with this id; only taskQ is touched.
     */
    public void deleteTaskQ(long id) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_TASKQ, KEY_ID + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Empties thread_running. An exception is caught, and only its message is read, so it goes
     * nowhere.
     */
    public void deleteAllThreadRunning() {

        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            try {
                db.delete(TABLE_THREAD_RUNNING, null, null);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Normalizes the URL as the stored markers are, then collects every marker id for it and
     * deletes each row by id, so all segments of that URL lose their markers.
     */
    public void deleteAThreadRunning(String url) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_THREAD_RUNNING + SQL_WHERE + KEY_TASK_URL + " ='" + refactorURL(url) + "'";
            Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            cursor.moveToFirst();
            if (cursor.getCount() != 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    this.getWritableDatabase().delete(TABLE_THREAD_RUNNING, KEY_ID + " ='" + id + "'", null);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
    }

    /**
     * Removes the protocol and escapes single quotes for use in an SQL string literal.
     */
    private String refactorURL(String url) {
        String temp = url;
        if (url.contains(HTTPS)) {
            temp = temp.replace(HTTPS, "");
        } else if (url.contains(HTTP)) {
            temp = temp.replace(HTTP, "");
        }
        if (url.contains("'")) {
            temp = temp.replaceAll("'", "''");
        }
        return temp;
    }

    /**
     * Same stripping as refactorURL without the quote doubling, for values that are bound rather
     * than inlined.
     */
    private String removeProtocolFromURL(String url) {
        String temp = url;
        if (url.contains(HTTPS)) {
            temp = temp.replace(HTTPS, "");
        } else if (url.contains(HTTP)) {
            temp = temp.replace(HTTP, "");
        }

        return temp;
    }

    /**
     * Removes one segment row by its own id; deleteTask and deleteAllThreadDone call it under the
     * instance lock they already hold.
     */
    private void deleteThread(int idThread) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_THREAD, KEY_ID + " = ?",
                    new String[]{String.valueOf(idThread)});
        }
    }

    /**
     * Deletes only the first marker that matches both URL and start byte; the statement reads, for
     * example, url1 ='host/a.zip' AND byte_start =1024. Errors while reading or deleting are
     * dropped.
     */
    public void deleteThreadRunning(String url, int byteStart) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_THREAD_RUNNING + SQL_WHERE + KEY_TASK_URL + " ='" + refactorURL(url)
                    + SQL_AND_WITH_APOSTROPHE + KEY_START + " =" + byteStart;
            Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            try {
                cursor.moveToFirst();
                if (cursor.getCount() != 0) {
                    int id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                    this.getWritableDatabase().delete(TABLE_THREAD_RUNNING, KEY_ID + " ='" + id + "'", null);
                }
            } catch (Exception e) {
                // ignored
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
    }

    /**
     * Counts markers for the URL, normalized and escaped the same way as stored; 0 when none
     * exist.
     */
    public int getThreadRunningCount(String url) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_THREAD_RUNNING + SQL_WHERE + KEY_TASK_URL + " ='" + refactorURL(url) + "'";

            Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            cursor.close();
            return count;
        }
    }

    /**
     * Removes all segment rows of a task with a single delete on task_id, without loading them as
     * deleteAllThreadDone does.
     */
    public void deleteAllThreadByTask(int id) {
        synchronized (DatabaseHelper.this) {

            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_THREAD, KEY_THREAD_ID_TASK + " = ?",
                    new String[]{String.valueOf(id)});
        }
    }

    /**
     * Returns all stored extensions in row order; on any failure the error is logged and whatever
     * was read so far, often an empty list, is returned.
     */
    public List<String> getFileExtensionsList() {
        synchronized (DatabaseHelper.this) {
            List<String> extensions = new ArrayList<>();
            String selectQuery = SQL_SELECT_ALL + TABLE_FILE_EXTENSION;
            Cursor cursor = null;
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        String extension = cursor.getString(cursor.getColumnIndex(KEY_EXTENSION));
                        extensions.add(extension);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, "getFileExtensionsList: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return extensions;
        }
    }

    /**
     * Loads the whole list on each call and checks for an exact, case-sensitive match.
     */
    public boolean isFileExtensionExist(String newItem) {
        return getFileExtensionsList().contains(newItem);
    }

    /**
     * Same result as deleteAllThreadByTask, reached by loading each segment and deleting it by id.
     */
    public void deleteAllThreadDone(long idTask) {
        synchronized (DatabaseHelper.this) {
            List<DownloadThreadData> listThreadData = getAllThreadsDataByTaskId((int) idTask);
            for (DownloadThreadData info : listThreadData) {
                deleteThread(info.getId());
            }
        }
    }

    /**
     * Counts rows whose status is exactly 'doing', hidden ones included.
     */
    public int getTaskCountDoing() {
        synchronized (DatabaseHelper.this) {
            int i = 0;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TASK + " WHERE " +
                    KEY_TASK_STATUS + " = 'doing'", null);
            i = cursor.getCount();
            cursor.close();
            return i;
        }
    }

    /**
     * Counts every task row, shown and hidden.
     */
    public int getTaskCount() {
        synchronized (DatabaseHelper.this) {
            int i = 0;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TASK, null);
            i = cursor.getCount();
            cursor.close();
            return i;
        }
    }

    /**
     * Counts tasks with this exact suffix value, hidden ones included; the value is bound, so
     * quotes need no escaping.
     */
    public int getTaskCountByType(String type) {
        synchronized (DatabaseHelper.this) {
            int i = 0;
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TASK + " WHERE " +
                    KEY_TASK_SUFFIX + " = ?", new String[]{type});
            i = cursor.getCount();
            cursor.close();
            return i;
        }
    }

    /**
     * Counts the shown tasks, in total and per type, and the hidden tasks.
     *
     * @return int[] count task
     */
    public int[] getCountArrayTask() {
        synchronized (DatabaseHelper.this) {
            // Slot layout: 0 is all shown tasks, 1 to 7 are shown tasks with suffix compressed,
            // document, audio, photo, program, video and unknown, and 8 is all hidden tasks. Each
            // slot is a separate query, so a shown task whose suffix is none of the seven counts
            // only in slot 0.
            int[] i = new int[9];
            i[0] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 0");
            i[1] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'compressed'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[2] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'document'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[3] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'audio'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[4] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'photo'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[5] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'program'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[6] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'video'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[7] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX + " = 'unknown'" + SQL_AND + KEY_HIDDEN + " = 0");
            i[8] = getCountTaskWithSelectQuery(SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 1");
            return i;
        }
    }

    /**
     * Counts by running the query and reading the cursor's row count. It takes no lock of its own
     * and relies on the caller's.
     */
    private int getCountTaskWithSelectQuery(String query) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        int i = cursor.getCount();
        cursor.close();
        return i;
    }

    /**
     * Lowercases the suffix, looks it up in the type table, and returns the second column of the
     * first match by position, so the table's column order matters. No match or a null value gives
     * "unknown". A null suffix throws, and query errors reach the caller.
     */
    public String getType(String suffix) {
        synchronized (DatabaseHelper.this) {
            String suffixLowerCase = suffix.toLowerCase();
            String typeFile = FILE_TYPE_UNKNOWN;
            Cursor cursor = null;

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                 cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TYPE + " WHERE "
                        + KEY_TYPE_SUFFIX + " =? ", new String[]{suffixLowerCase});
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() > 0) {
                        if (cursor.getString(1) != null)
                            typeFile = cursor.getString(1);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return typeFile;
        }
    }

    /**
     * Reads one task by id. With no matching row, the first read from the unpositioned cursor
     * throws, and the catch turns that into null. Speed, percent, time, date-based hidden state
     * are not all filled: hidden, speed, percent and time stay as a new TaskUrl has them.
     */
    public TaskUrl getTask(long id) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = null;
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_ID + " = " + id;
            try {
                c = db.rawQuery(selectQuery, null);
                if (c == null) {
                    return null;
                }

                c.moveToFirst();

                TaskUrl tr = new TaskUrl();
                tr.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                tr.setName((c.getString(c.getColumnIndex(KEY_TASK_NAME))));
                tr.setSize(c.getLong(c.getColumnIndex(KEY_SIZE)));
                tr.setDate(c.getString(c.getColumnIndex(KEY_TASK_DATE)));
                tr.setUrl(c.getString(c.getColumnIndex(KEY_TASK_URL)));
                tr.setStatus(c.getString(c.getColumnIndex(KEY_TASK_STATUS)));
                tr.setPath(c.getString(c.getColumnIndex(KEY_TASK_PATH)));
                tr.setSuffix(c.getString(c.getColumnIndex(KEY_TASK_SUFFIX)));
                tr.setNumberThread((c.getInt((c.getColumnIndex(KEY_TASK_NUMBER_THREAD)))));
                tr.setTempSize(c.getLong(c.getColumnIndex(KEY_SIZETEMP)));
                tr.setStone((c.getInt((c.getColumnIndex(KEY_TASK_STONE)))));
                tr.setPauseAble(c.getInt((c.getColumnIndex(KEY_TASK_PAUSE_ABLE))));
                tr.setTotalTime(c.getInt((c.getColumnIndex(KEY_TASK_TOTAL_TIME))));
                return tr;
            } catch (Exception e) {
                Log.e(TAG, "getTask: ", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return null;
        }
    }

    /**
     * Looks up a queue row by exact name and path, with quotes doubled for the literals. With no
     * match it returns a blank TaskUrl rather than null; null comes back only when the query
     * itself throws.
     */
    public TaskUrl getTaskByNameQ(String name, String path) {
        synchronized (DatabaseHelper.this) {
            TaskUrl taskFound = null;

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = null;
            String selectQuery = SQL_SELECT_ALL + TABLE_TASKQ + SQL_WHERE + KEY_TASK_NAME
                    + " = '" + addASingleQuote(name) + "'" + SQL_AND + KEY_TASK_PATH + " = '" + addASingleQuote(path) + "'";

            try {
                c = db.rawQuery(selectQuery, null);
                taskFound = new TaskUrl();
                if (c != null && c.getCount() > 0) {

                    c.moveToFirst();
                    taskFound.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    taskFound.setName(name);
                    taskFound.setSize(c.getLong(c.getColumnIndex(KEY_SIZE)));
                    taskFound.setUrl(c.getString(c.getColumnIndex(KEY_TASK_URL)));
                    taskFound.setNumberThread((c.getInt(c.getColumnIndex(KEY_TASK_NUMBER_THREAD))));
                    taskFound.setPath(c.getString(c.getColumnIndex(KEY_TASK_PATH)));
                    taskFound.setStatus(c.getString(c.getColumnIndex(KEY_TASK_STATUS)));
                    taskFound.setPauseAble((c.getInt(c.getColumnIndex(KEY_TASK_PAUSE_ABLE))));
                }
            } catch (Exception e) {
                Log.e(TAG, "getTaskByNameQ: ", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return taskFound;
        }
    }
    /**
     * if name contain scape character , add 2 single quotes to avoid exception.
     * @param name
     * @return name
     */
    private String addASingleQuote(String name){
        // Example: "Bob's file" becomes "Bob''s file", which SQLite reads back as one quote inside
        // the literal. A null name throws.
        if ( name.contains("'") ) {
            name = name.replaceAll("'", "''");
        }
     return name;
    }
    /**
     * Looks up a task by exact name and path and returns null when none matches. The name is set
     * from the argument, and hidden is true for any nonzero hidden value.
     */
    public TaskUrl getTaskByName(String name, String path) {
        synchronized (DatabaseHelper.this) {
            TaskUrl taskFound = null;

            SQLiteDatabase db = this.getReadableDatabase();

            Cursor c = null;
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_NAME
                    + " = '" + addASingleQuote(name) + "'" + SQL_AND + KEY_TASK_PATH + " = '" + addASingleQuote(path) + "'";
            try {
                c = db.rawQuery(selectQuery, null);

                if (c != null && c.getCount() > 0) {
                    taskFound = new TaskUrl();
                    c.moveToFirst();
                    taskFound.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    taskFound.setName(name);
                    taskFound.setSize(c.getLong(c.getColumnIndex(KEY_SIZE)));
                    taskFound.setDate(c.getString(c.getColumnIndex(KEY_TASK_DATE)));
                    taskFound.setUrl(c.getString(c.getColumnIndex(KEY_TASK_URL)));
                    taskFound.setStatus(c.getString(c.getColumnIndex(KEY_TASK_STATUS)));
                    taskFound.setNumberThread((c.getInt(c.getColumnIndex(KEY_TASK_NUMBER_THREAD))));
                    taskFound.setPath(c.getString(c.getColumnIndex(KEY_TASK_PATH)));
                    taskFound.setSuffix(c.getString(c.getColumnIndex(KEY_TASK_SUFFIX)));
                    taskFound.setTempSize(c.getLong(c.getColumnIndex(KEY_SIZETEMP)));
                    taskFound.setStone((c.getInt(c.getColumnIndex(KEY_TASK_STONE))));
                    taskFound.setSpeed((c.getInt(c.getColumnIndex(KEY_TASK_SPEED))));
                    taskFound.setPauseAble((c.getInt(c.getColumnIndex(KEY_TASK_PAUSE_ABLE))));
                    taskFound.setPercent((c.getInt(c.getColumnIndex(KEY_TASK_PERCENT))));
                    taskFound.setTime((c.getInt(c.getColumnIndex(KEY_TASK_TIME))));
                    taskFound.setTotalTime((c.getInt(c.getColumnIndex(KEY_TASK_TOTAL_TIME))));
                    if (c.getInt(c.getColumnIndex(KEY_HIDDEN)) == 0) {
                        taskFound.setHidden(false);
                    } else {
                        taskFound.setHidden(true);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "getTaskByName: ", e);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
            return taskFound;
        }
    }

    /**
     * Returns the first segment row for this task id and position value. Only NullPointerException
     * is caught, so when no row matches, the index exception from reading the empty cursor reaches
     * the caller.
     */
    public DownloadThreadData getThreadDataByTaskIdAndStt(int taskId, int stt) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getReadableDatabase();
            String selectQuery = SQL_SELECT_ALL + TABLE_THREAD + SQL_WHERE + KEY_THREAD_ID_TASK
                    + " = " + taskId + SQL_AND + KEY_THREAD_STT + " = " + stt;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(selectQuery, null);
                if (cursor == null) {
                    return null;
                }

                cursor.moveToFirst();
                DownloadThreadData threadData = new DownloadThreadData();
                threadData.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                threadData.setTaskId(taskId);
                threadData.setSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZE)));
                threadData.setStt(stt);
                threadData.setTempSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZETEMP)));
                threadData.setStartByte(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_START_BYTE)));
                threadData.setOriginSize(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_SIZE_ORIGIN)));
                return threadData;
            } catch (NullPointerException e) {
                Log.e(TAG, "getThreadByTaskIdAndStt: ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Every task, hidden ones included; STATE_DEFAULT marks all of them as shown regardless of the
     * column.
     */
    public List<TaskUrl> getAllTasks() {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK;
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_DEFAULT);
        }
    }

    /**
     * Only hidden rows; STATE_HIDDEN reads the column, so each one comes back marked hidden.
     */
    public List<TaskUrl> getAllTasksHidden() {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 1 ";
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_HIDDEN);
        }
    }

    /**
     * Status and type are inlined without quote escaping, e.g. status = 'done' AND suffix =
     * 'video' AND hidden = 0. The "scheduler" status picks STATE_SCHEDULER, though the query
     * already keeps only shown rows.
     */
    public List<TaskUrl> getAllTasksByStatusAndType(String status, String type) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS
                    + " = '" + status + "'" + SQL_AND + KEY_TASK_SUFFIX + " = '" + type + SQL_AND_WITH_APOSTROPHE + KEY_HIDDEN + " = 0";
            int state = STATE_DEFAULT;
            if ("scheduler".equalsIgnoreCase(status)) {
                state = STATE_SCHEDULER;
            }
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, state);
        }
    }

    public List<TaskUrl> getAllTasksByStatusAndTime(String status, String time) {
        synchronized (DatabaseHelper.this) {
            String selectQuery;
            // "e" means no date limit; any other value is turned by TimeCalculator into a cutoff,
            // and only tasks whose date text sorts after it are kept.
            if ("e".equalsIgnoreCase(time)) {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS + " = '" + status + "'" +
                        SQL_AND + KEY_HIDDEN + " = 0";
            } else {
                TimeCalculator timeCalculator = TimeCalculator.getInstance();
                String timeDatabase = timeCalculator.getDateTimeDay(time);
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS + " = '" + status + "'" +
                        SQL_AND + KEY_HIDDEN + " = 0 AND " +
                        KEY_TASK_DATE + " > '" + timeDatabase + "'";
            }
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_DEFAULT);
        }
    }

    public List<TaskUrl> getAllTasksByTime(String time) {
        synchronized (DatabaseHelper.this) {
            String selectQuery;
            if ("e".equalsIgnoreCase(time)) {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 0";
            } else {
                TimeCalculator timeCalculator = TimeCalculator.getInstance();
                String timeDatabase = timeCalculator.getDateTimeDay(time);
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_DATE
                        + " > '" + timeDatabase + "'" + SQL_AND + KEY_HIDDEN + " = 0";
            }
            // Only rows with hidden = 0 match, so STATE_HIDDEN still marks every returned task as
            // shown.
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_HIDDEN);
        }
    }

    public List<TaskUrl> getAllTasksByType(String type) {
        synchronized (DatabaseHelper.this) {
            String selectQuery;
            // "all" drops the suffix filter and returns every shown task.
            if ("all".equals(type)) {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 0";
            } else {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_SUFFIX
                        + " = '" + type + SQL_AND_WITH_APOSTROPHE + KEY_HIDDEN + " = 0";
            }
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_DEFAULT);
        }
    }

    public List<TaskUrl> getAllTasksByStatus(String status) {
        synchronized (DatabaseHelper.this) {
            String selectQuery;
            int state = STATE_DEFAULT;

            // For "scheduler", hidden tasks are included and flagged from the column; any other
            // status returns only shown tasks, all marked shown.
            if ("scheduler".equalsIgnoreCase(status)) {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS + " = '" + status + "'";
                state = STATE_SCHEDULER;
            } else {
                selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS + " = '" + status + "'" + SQL_AND + KEY_HIDDEN + " = 0";
            }
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, state);
        }
    }

    /**
     * Shared reader for the task list queries: each row becomes a TaskUrl whose hidden flag
     * depends on state. Any failure is logged with the query and yields the rows read so far,
     * usually an empty list. It takes no lock itself; every caller holds the instance lock.
     */
    private List<TaskUrl> getListTasksFromDatabaseWithSelectQuery(String selectQuery, int state) {
        List<TaskUrl> lst = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery(selectQuery, null);

            if (c.moveToFirst()) {
                do {
                    TaskUrl task = createTaskFromDatabase(c, state);
                    lst.add(task);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getListTasksFromDatabaseWithSelectQuery: " + selectQuery, e);
        } finally {
            if (c != null)
                c.close();
        }
        return lst;
    }

    /**
     * Shown tasks with this status; under STATE_SCHEDULER they all read hidden = 0 and come back
     * marked shown.
     */
    public List<TaskUrl> getAllTasksByStatusNotHidden(String status) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_TASK_STATUS + " = '" + status + "'" + SQL_AND + KEY_HIDDEN + " = 0";
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_SCHEDULER);
        }
    }

    /**
     * Hidden tasks with this exact status, each marked hidden.
     */
    public List<TaskUrl> getAllTasksHiddenByStatus(String status) {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASK + SQL_WHERE + KEY_HIDDEN + " = 1" + SQL_AND + KEY_TASK_STATUS + " = '" + status + "'";
            return getListTasksFromDatabaseWithSelectQuery(selectQuery, STATE_HIDDEN);
        }
    }

    /**
     * True when a shown task is 'doing', any queue row exists, or a hidden task is 'doing';
     * evaluation stops at the first non-empty result.
     */
    public boolean checkHasTaskNeedReDownload() {
        synchronized (DatabaseHelper.this) {
            return !getAllTasksByStatus("doing").isEmpty()
                    || !getAllTasksQ().isEmpty()
                    || !getAllTasksHiddenByStatus("doing").isEmpty();
        }
    }

    /**
     * Exact match on the suffix as given, without the lowercasing that getType applies.
     */
    public boolean checkType(String suffix) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(SQL_SELECT_ALL + TABLE_TYPE + SQL_WHERE + KEY_TYPE_SUFFIX + " =? ",
                    new String[]{suffix});
            int size = cursor.getCount();
            cursor.close();
            return size > 0;
        }
    }

    /**
     * Every queue row, in table order.
     */
    public List<TaskUrl> getAllTasksQ() {
        synchronized (DatabaseHelper.this) {
            String selectQuery = SQL_SELECT_ALL + TABLE_TASKQ;
            return getListTaskQFromDatabaseWithSelectQuery(selectQuery);
        }
    }

    /**
     * Builds queue tasks from the taskQ columns only; date, suffix, progress and hidden are not
     * read. Errors are logged and give the rows read so far.
     */
    private List<TaskUrl> getListTaskQFromDatabaseWithSelectQuery(String selectQuery) {
        List<TaskUrl> lstTaskQ = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            c = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (c.moveToFirst()) {
                do {
                    TaskUrl task = new TaskUrl();
                    task.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    task.setName((c.getString(c.getColumnIndex(KEY_TASK_NAME))));
                    task.setSize(c.getLong(c.getColumnIndex(KEY_SIZE)));
                    task.setUrl(c.getString(c.getColumnIndex(KEY_TASK_URL)));
                    task.setNumberThread((c.getInt(c.getColumnIndex(KEY_TASK_NUMBER_THREAD))));
                    task.setPath(c.getString(c.getColumnIndex(KEY_TASK_PATH)));
                    task.setStatus(c.getString(c.getColumnIndex(KEY_TASK_STATUS)));
                    task.setPauseAble((c.getInt(c.getColumnIndex(KEY_TASK_PAUSE_ABLE))));
                    lstTaskQ.add(task);

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllTasksQ: ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lstTaskQ;
    }



    /**
     * Loads every segment row of a task in table order. Only the size_origin read is guarded: if
     * that column is missing, the cursor index is -1 and the read throws, so the column is added
     * and 0 is used for that row. Any other error reaches the caller.
     */
    public List<DownloadThreadData> getAllThreadsDataByTaskId(int taskId) {
        synchronized (DatabaseHelper.this) {
            List<DownloadThreadData> lst = new ArrayList<>();

            String selectQuery = SQL_SELECT_ALL + TABLE_THREAD
                    + " WHERE " + KEY_THREAD_ID_TASK + " = " + taskId;

            Cursor cursor = null;
            try {
                cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        DownloadThreadData data = new DownloadThreadData();
                        data.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
                        data.setTaskId(cursor.getInt(cursor.getColumnIndex(KEY_THREAD_ID_TASK)));
                        data.setSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZE)));
                        data.setStt(cursor.getInt(cursor.getColumnIndex(KEY_THREAD_STT)));
                        data.setTempSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZETEMP)));
                        data.setStartByte(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_START_BYTE)));
                        try{
                            data.setOriginSize(cursor.getLong(cursor.getColumnIndex(KEY_THREAD_SIZE_ORIGIN)));
                        }catch (Exception e){
                            // addColumnToTable locks the same instance this method already holds;
                            // Java monitors are reentrant, so this nested call does not block.
                            addColumnToTable(KEY_THREAD_SIZE_ORIGIN,TABLE_THREAD);
                            data.setOriginSize(0L);
                        }
                        lst.add(data);
                    } while (cursor.moveToNext());
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return lst;
        }
    }

    /**
     * Counts segment rows of a task without taking the instance lock.
     */
    public int getCountThreadByTask(int id) {
        String selectQuery = SQL_SELECT_ALL + TABLE_THREAD + SQL_WHERE + KEY_THREAD_ID_TASK + " = " + id;
        Cursor cursor = this.getReadableDatabase().rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Marks every task row with this exact URL as shown, sets its path, and returns how many rows
     * changed.
     */
    public int removeHidden(Context context, String url, String path) {
        synchronized (DatabaseHelper.this) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_HIDDEN, 0);
            values.put(KEY_TASK_PATH, path);
            return db.update(TABLE_TASK, values, KEY_TASK_URL + " = ?",
                    new String[]{String.valueOf(url)});
        }
    }

    /**
     * Reads the row the cursor is already on and does not move it; the caller's loop positions it.
     */
    private TaskUrl createTaskFromDatabase(Cursor cursor, int state) {
        TaskUrl task = new TaskUrl();
        task.setId(cursor.getInt(cursor.getColumnIndex(KEY_ID)));
        task.setName((cursor.getString(cursor.getColumnIndex(KEY_TASK_NAME))));
        task.setSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZE)));
        task.setDate(cursor.getString(cursor.getColumnIndex(KEY_TASK_DATE)));
        task.setUrl(cursor.getString(cursor.getColumnIndex(KEY_TASK_URL)));
        task.setStatus(cursor.getString(cursor.getColumnIndex(KEY_TASK_STATUS)));
        task.setNumberThread(cursor.getInt(cursor.getColumnIndex(KEY_TASK_NUMBER_THREAD)));
        task.setPath(cursor.getString(cursor.getColumnIndex(KEY_TASK_PATH)));
        task.setTempSize(cursor.getLong(cursor.getColumnIndex(KEY_SIZETEMP)));
        task.setSuffix(cursor.getString(cursor.getColumnIndex(KEY_TASK_SUFFIX)));
        task.setStone((cursor.getInt(cursor.getColumnIndex(KEY_TASK_STONE))));
        task.setSpeed((cursor.getInt(cursor.getColumnIndex(KEY_TASK_SPEED))));
        task.setPauseAble((cursor.getInt(cursor.getColumnIndex(KEY_TASK_PAUSE_ABLE))));
        task.setPercent((cursor.getInt(cursor.getColumnIndex(KEY_TASK_PERCENT))));
        task.setTime((cursor.getInt(cursor.getColumnIndex(KEY_TASK_TIME))));
        task.setTotalTime((cursor.getInt(cursor.getColumnIndex(KEY_TASK_TOTAL_TIME))));

        setHiddenStateForNewTask(task, state, cursor);
        return task;
    }

    /**
     * Any state other than the three constants leaves the task's hidden field untouched, as a new
     * TaskUrl has it.
     */
    private void setHiddenStateForNewTask(TaskUrl task, int state, Cursor cursor) {
        // if state = default : all task is shown .

        if (state == STATE_DEFAULT) {
            task.setHidden(false);

            // if state hidden : if hidden column equals 0 then task is shown .
        } else if (state == STATE_HIDDEN) {
            if (cursor.getInt(cursor.getColumnIndex(KEY_HIDDEN)) == 0) {
                task.setHidden(false);
            } else {
                task.setHidden(true);
            }

            // if state scheduler : task is hidden when hidden column is not 0 .
        } else if (state == STATE_SCHEDULER) {
            if (cursor.getInt(cursor.getColumnIndex(KEY_HIDDEN)) != 0) {
                task.setHidden(true);
            } else {
                task.setHidden(false);
            }
        }
    }
}
