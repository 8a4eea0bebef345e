/*
 * Reports whether a file starts with the ada_encrypt marker. It reads the first bytes through the
 * project's random-access file factory and closes the file afterwards.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.NewRandomAccessFile;
import manager.download.app.rubycell.com.downloadmanager.RandomAccessFileUtils.RandomAccessFileFactory;

public class CheckEncrypt {
    public final static String magic = "ada_encrypt";
    /**
     * Byte length of the marker in the default charset, which is how many bytes are read from the
     * start of the file.
     */
    public final static int magicCount = magic.getBytes().length;

    private CheckEncrypt() {
    }

    public static boolean checkEncrypt(File file, Context mContext) throws IOException {
        // "rw" would create a missing file; a missing file is not encrypted.
        if (!file.exists()) {
            return false;
        }
        NewRandomAccessFile raf = RandomAccessFileFactory.createRandomAccessFile(file,
                "rw",
                mContext);
        try {
            raf.seek(0);
            byte[] magic = raf.readBytes(magicCount);
            final String isEncrypt = new String(magic);
            // Comparison ignores case, so a header of "ADA_ENCRYPT" also counts as encrypted.
            if (isEncrypt.equalsIgnoreCase(CheckEncrypt.magic)) {
                return true;
            }
            return false;
        } finally {
            raf.close();
        }
    }

}
