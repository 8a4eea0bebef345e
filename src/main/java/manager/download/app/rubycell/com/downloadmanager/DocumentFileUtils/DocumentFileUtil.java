package manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Error.TreeUriNotFoundError;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 * Util for processing Document File
 */
public class DocumentFileUtil {

    private static final String TAG = DocumentFileUtil.class.getSimpleName();
    /**
     * Entries are keyed by the destination File.getPath(). They are reused only while both checks
     * in findDocumentFileFromCache pass, and removeFromCached drops them by the same key.
     */
    private static HashMap<String, DocumentFile> cachedDocumentFile = new HashMap<String, DocumentFile>();

    private DocumentFileUtil() {
        // hide default constructor
    }

    /**
     * A name ending in ".downloading", such as "video.mp4.downloading", is first created as
     * "downloading_video.mp4", so the MIME type comes from ".mp4". It is then renamed to the full
     * name and looked up again by that name.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static DocumentFile createLeafDocumentFile(DocumentFile parentDocumentFile, String fileName) {

        // A ".downloading" file is created under a temporary name and then renamed
        int suffixIndex = findSuffixIndex(fileName);
        if (suffixIndex != -1) {
            String renamedFileName = "downloading_" + fileName.substring(0, suffixIndex);
            DocumentFile renamedFile = null;
            try {
                renamedFile = parentDocumentFile.createFile(getMimeType(renamedFileName),
                        renamedFileName);
                DocumentsContract.renameDocument(DownloadManagerApplication.getAppContext()
                        .getContentResolver(), renamedFile.getUri(), fileName);
            } catch (NullPointerException e) {
                // A NullPointerException here is reported as a permission error, the same as the
                // other document lookups.
                throw new DocumentFilePermissionError();
            } catch (FileNotFoundException e) {
                Log.e(TAG, "createLeafDocumentFile: " + e);
                if (renamedFile != null) {
                    renamedFile.delete();
                }
            }
            return parentDocumentFile.findFile(fileName);

        }

        return parentDocumentFile.createFile(getMimeType(fileName), fileName);
    }

    /**
     * Walks relativePath from the tree root one segment at a time, so "Download/a/b.zip" takes
     * three steps. A missing intermediate segment, or a missing last segment when isDir is set,
     * goes through b(). A missing last file segment goes through createLeafDocumentFile.
     */
    private static DocumentFile findDocumentFile(File destFile, boolean isDir, String relativePath, Uri treeUri) {

        DocumentFile documentFile;
        documentFile = DocumentFile.fromTreeUri(DownloadManagerApplication.getAppContext(),
                treeUri);
        // The regex "\\/" matches a single slash.
        final String[] splitRelativePath = relativePath.split("\\/");
        for (int i = 0; i < splitRelativePath.length; ++i) {
            // find the file
            DocumentFile tempUriFile;
            try {
                tempUriFile = documentFile.findFile(splitRelativePath[i]);
            } catch (NullPointerException e) {
                throw new DocumentFilePermissionError();
            }
            if (tempUriFile == null) {
                try {
                    if (i < splitRelativePath.length - 1 || isDir) {
                        // not contain downloaded file
                        documentFile = documentFile.createDirectory(splitRelativePath[i]);
                    } else {
                        // contain downloaded file
                        documentFile = createLeafDocumentFile(documentFile,
                                splitRelativePath[i]);
                    }
                } catch (SecurityException e) {
                    throw new DocumentFilePermissionError();
                }
            } else {
                documentFile = tempUriFile;
            }
        }

        // A null result from any step ends the walk with a permission error.
        if (documentFile == null) {
            // get document file error
            throw new DocumentFilePermissionError();
        }

        // cached
        cachedDocumentFile.put(destFile.getPath(), documentFile);
        return documentFile;
    }

    private static DocumentFile findDocumentFileFromCache(String destDir) {
        if (cachedDocumentFile.containsKey(destDir)) {

            DocumentFile documentFile = cachedDocumentFile.get(destDir);
            // A cached entry is returned only when both checks hold. Otherwise null is returned
            // and the caller resolves the path again.
            if (documentFile.exists() && documentFile.canWrite()) {
                return documentFile;
            }
        }
        return null;
    }

    private static int findSuffixIndex(String fileName) {
        // index of the ".downloading" extension, or -1 if the file doesn't have it
        int suffixIndex = fileName.lastIndexOf('.');
        // Only the text after the last dot is compared, ignoring case. For "a.tar.DOWNLOADING"
        // this returns 5.
        if (suffixIndex >= 0 && fileName.substring(suffixIndex).equalsIgnoreCase(".downloading")) {
            return suffixIndex;
        }
        return -1;
    }

    /**
     * Get a documentFile from a file path
     *
     * @param file destFile which need to convert to a
     *             <code>DocumentFile</code>
     * @return the DocumentFile of this destFile, or null if it is not on an external SD card
     */
    public static DocumentFile getDocumentFile(File file, boolean isDirectory) {
        // Returns null for files outside every external SD root. Throws TreeUriNotFoundError when
        // no stored tree URI matches the current SD card.
        DocumentFile cachedDoc = findDocumentFileFromCache(file.getPath());
        if (cachedDoc != null) {
            return cachedDoc;
        }

        String relativePath = getRelativePath(file);
        if (relativePath == null) {
            // can't find file
            return null;
        }

        final Uri treeUri = getTreeUri();
        if (treeUri == null) {
            throw new TreeUriNotFoundError();
        }
        return findDocumentFile(file, isDirectory, relativePath, treeUri);
    }

    /**
     * Get external SD card path as a string.
     *
     * @return Get external SD card path as a string, or null if no external SD
     * card found
     */
    public static String getExtSdCardFolder(File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                // The canonical path is prefix-matched, and the first matching root wins.
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getExtSdCardFolder: " + e);
            return null;
        }
        return null;
    }

    /**
     * Get external SD card file paths as a string. One or more SD card dirs.
     *
     * @return Get all external SD card file paths as a string array
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        // Only secondary volumes are kept. Null entries and the primary external files dir are
        // skipped.
        for (File file : DownloadManagerApplication.getAppContext()
                .getExternalFilesDirs("external")) {
            if (file != null && !file.equals(DownloadManagerApplication.getAppContext().
                    getExternalFilesDir("external"))) {
                // The volume root is the part before "/Android/data", so
                // "/storage/sdcard1/Android/data/pkg/files/external" gives "/storage/sdcard1".
                // Dirs without that segment are skipped.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    String message = "Unexpected external file dir: " + file.getAbsolutePath();
                } else {
                    paths.add(getOneExternalPath(file, index));
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    private static String getMimeType(String fileName) {
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
    }

    /**
     * The root is canonicalized so it prefix-matches the canonical file paths in
     * getExtSdCardFolder. If that fails, the raw path is returned.
     */
    private static String getOneExternalPath(File f, int index) {
        String path = f.getAbsolutePath().substring(0, index);
        try {
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            // ignore
            Log.e(TAG, "getExtSdCardPaths: " + e);
        }
        return path;
    }

    /**
     * A helper method to get relative path to file from path.
     *
     * @param file The file.
     * @return The relative path or null if error
     */
    private static String getRelativePath(File file) {
        String extSdCardFolder = getExtSdCardFolder(file);
        if(extSdCardFolder == null) {
            return null;
        }

        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            // 1 for up 1 character
            relativePath = fullPath.substring(extSdCardFolder.length() + 1);
        } catch (IOException e) {
            Log.e(TAG, "getDocumentFile: " + e);
        }
        return relativePath;
    }

    /**
     * Get treeUri for storage dir
     * @return Uri treeUri for storage dir if success. Otherwise, return null
     */
    private static Uri getTreeUri() {
        Context context = DownloadManagerApplication.getAppContext();
        SettingManager settingManager = SettingManager.getInstance(context);
        String sUriTree = settingManager.getStringTreeUri();
        if((sUriTree.equals(""))) {
            return null;
        }

        Uri treeUri;
        String sdPath = RemovableStorageUtils.getSdPath(context);
        // A stored URI that doesn't match the current SD path is treated as absent.
        if (!RemovableStorageUtils.compareUriAndPathSdCard(Uri.parse(sUriTree), sdPath)) {
            return null;
        }
        treeUri = Uri.parse(sUriTree);
        if (treeUri == null) {
            return null;
        }
        return treeUri;
    }

    public static void removeFromCached(String originPath) {
        if (cachedDocumentFile.containsKey(originPath)) {
            cachedDocumentFile.remove(originPath);
        }
    }

    /**
     * Get external SD card path as a string using file path
     *
     * @return Get external SD card path as a string, or null if no external SD
     * card found
     */
    public static String getExtSdCardFolder(String filePath) {
        String[] extSdPaths = getExtSdCardPaths();
        for (int i = 0; i < extSdPaths.length; i++) {
            if (filePath.startsWith(extSdPaths[i])) {
                return extSdPaths[i];
            }
        }
        return null;
    }
}
