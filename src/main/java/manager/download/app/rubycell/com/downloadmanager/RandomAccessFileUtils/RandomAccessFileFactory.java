/*
 * Chooses the NewRandomAccessFile for a file by the same test FileFactory uses. On a high API with
 * an external SD card folder found, it returns a FileChannel over a content-resolver descriptor;
 * otherwise it returns a plain RandomAccessFile. The overloads differ only in taking a BasicFile,
 * whose getFile() is used, or a File.
 */
package manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;

import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;
import manager.download.app.rubycell.com.downloadmanager.Utils.GeneralUtils;

public class RandomAccessFileFactory {

    private RandomAccessFileFactory() {}

    public static NewRandomAccessFile createRandomAccessFile(BasicFile file, String mode, Context context) {
        if (GeneralUtils.checkIsHighApi() && DocumentFileUtil.getExtSdCardFolder(file.getFile()) != null) {
            // Here the mode goes straight to openFileDescriptor, while the other branch hands it
            // to RandomAccessFile.
            return RandomAccessFileWithFileChannel.createFromFile(file.getFile(), mode, context);
        } else {
            return new RandomAccessFileAdapter(file.getFile(), mode, context);
        }
    }

    public static NewRandomAccessFile createRandomAccessFile(File file, String mode, Context context) throws FileNotFoundException {
        if (GeneralUtils.checkIsHighApi() && DocumentFileUtil.getExtSdCardFolder(file) != null) {
            return RandomAccessFileWithFileChannel.createFromFile(file, mode, context);
        } else {
            return new RandomAccessFileAdapter(file, mode, context);
        }
    }

}
