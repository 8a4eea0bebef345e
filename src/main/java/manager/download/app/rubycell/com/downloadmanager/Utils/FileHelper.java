/*
 * Moves a task's partially downloaded ".downloading" files from the task's current folder to a
 * folder on removable storage. moveFileToSdCard lists the task's folder. For each entry,
 * checkResumeDownload picks the destination, either a hidden folder or a category folder chosen by
 * the task's suffix. For each matching file it records the new path in the database and starts a
 * MoveFileRunnable on a new thread. A single shared instance keeps the Context it was first
 * created with.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;

public class FileHelper {

    private static final String TAG = "FileHelper";
    private static FileHelper instance;
    private Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the shared instance; later calls return it and ignore their own context
     * argument.
     */
    public static FileHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileHelper(context);
        }
        return instance;
    }

    private String getInputPath(String path) {
        if (!path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    /**
     * Strips the trailing ".downloading" and compares the rest case-insensitively to the task
     * name; for example "Song.Live.mp3.downloading" splits into four parts, the first three rejoin
     * to "Song.Live.mp3", and that matches a task named "song.live.mp3". Any other file name
     * yields false.
     */
    private boolean checkFileDownloading(String fileName, String taskName) {
        boolean result = false;
        if (fileName.endsWith(".downloading")) {
            String[] s = fileName.split("\\.");
            fileName = s[0];
            for (int i = 1; i < s.length - 1; i++) {
                fileName += "." + s[i];
            }
            if (fileName.equalsIgnoreCase(taskName)) {
                return true;
            }
        }
        return result;
    }

    private void checkResumeDownload(File f, TaskUrl item, DatabaseHelper dbhelper) {
        String outputPathExternal;
        if (item.getHidden()) {
            outputPathExternal = RemovableStorageUtils.getSdPath(context) + "/ADA/.Hidden/";
        } else {
            outputPathExternal = outputPath(item.getSuffix()) + "/";
        }
        if (f.isFile()) {
            String fileName = f.getName();
            if (checkFileDownloading(fileName, item.getName())) {
                // The database gets the new folder before the move thread starts, so the stored
                // path already points at the destination while the move runs.
                dbhelper.updateTaskWithPath(outputPathExternal, item.getId());

                MoveFileRunnable moveFileRunnable =
                        new MoveFileRunnable(getInputPath(item.getPath()), fileName, outputPathExternal,
                                item, context);
                Thread thread = new Thread(moveFileRunnable);
                thread.start();
            }
        }
    }

    public void moveFileToSdCard(DatabaseHelper dbhelper, TaskUrl item) {
        if (item == null) {
            return;
        }
        File fileExternals = new File(getInputPath(item.getPath()));
        if (fileExternals.exists()) {
            // listFiles returns null when the path is not a directory or cannot be read, and then
            // nothing is moved.
            File[] fileUnZips = fileExternals.listFiles();
            if (fileUnZips == null) {
                return;
            }
            for (File f : fileUnZips) {
                checkResumeDownload(f, item, dbhelper);
            }
        }
    }

    /**
     * Maps a suffix case-insensitively to a category folder under the SD card's ADA directory,
     * e.g. "Audio" gives ".../ADA/Music"; an unknown or null suffix returns the base ".../ADA/"
     * itself.
     */
    private String outputPath(String suffix) {
        String baseDirPath = RemovableStorageUtils.getSdPath(context) + "/ADA/";
        List<String> groupName =
                new ArrayList<String>() {{
                    add("document");
                    add("video");
                    add("audio");
                    add("photo");
                    add("program");
                    add("compressed");
                }};
        List<String> childName =
                new ArrayList<String>() {{
                    add(baseDirPath + "Documents");
                    add(baseDirPath + "Video");
                    add(baseDirPath + "Music");
                    add(baseDirPath + "Photo");
                    add(baseDirPath + "Programs");
                    add(baseDirPath + "Compressed");
                }};

        for (String name : groupName) {
            if (name.equalsIgnoreCase(suffix)) {
                return childName.get(groupName.indexOf(name));
            }
        }

        return baseDirPath;
    }
}
