/*
 * Implements BasicFile over a DocumentFile that is looked up once, at construction, through
 * DocumentFileUtil, so delete, length, name and existence checks go through the storage access
 * framework rather than java.io. Renames call DocumentsContract directly with the application
 * context's content resolver. Delete and rename both drop the affected paths from
 * DocumentFileUtil's cache.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;

public class FileWithDocumentFile implements BasicFile {

    private final String TAG = FileWithDocumentFile.class.getSimpleName();
    File file;
    DocumentFile documentFile;

    public FileWithDocumentFile(File file) {
        this.file = file;
        // The second argument is false here and in every other shown call of getDocumentFile.
        documentFile = DocumentFileUtil.getDocumentFile(file, false);
    }

    @Override
    public boolean delete() {
        // The cache entry is removed before the delete is tried, whatever the delete then returns.
        DocumentFileUtil.removeFromCached(file.getPath());
        return documentFile.delete();
    }

    @Override
    public boolean exists() {
        return documentFile.exists();
    }

    @Override
    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return documentFile.getName();
    }

    @Override
    public String getPath() {
        return null;
    }

    @Override
    public long length() {
        return documentFile.length();
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public boolean renameTo(BasicFile file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            boolean isRenamedSuccess = true;
            // The target's name is read before the target is deleted, and that name becomes the
            // new display name of this document.
            String newName = file.getName();
            file.delete();
            try {
                //requesting the rename by calling on the documentFile
                Uri newUri = DocumentsContract.renameDocument(DownloadManagerApplication.getAppContext().getContentResolver(), documentFile.getUri(), newName);
                DocumentFileUtil.removeFromCached(file.getPath());
                DocumentFileUtil.removeFromCached(this.file.getPath());
                if (newUri == null) {
                    isRenamedSuccess = false;
                }
            } catch (FileNotFoundException exception) {
                isRenamedSuccess = false;
            }
            return isRenamedSuccess;
        } else {
            // Below Lollipop no rename is tried, and the target is left untouched because its
            // delete is inside the version check.
            return false;
        }
    }

}
