/*
 * Picks the BasicFile implementation for a path. When GeneralUtils.checkIsHighApi() holds and
 * DocumentFileUtil finds an external SD card folder for the file, it returns the DocumentFile
 * wrapper; otherwise it returns FileAdapter.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import java.io.File;

import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;

public class FileFactory {

    private FileFactory() {}

    public static BasicFile createBasicFile(File file) {
        if (GeneralUtils.checkIsHighApi() && DocumentFileUtil.getExtSdCardFolder(file) != null)
            return new FileWithDocumentFile(file);
        else {
            return new FileAdapter(file);
        }
    }

}
