package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;

/**
 * The settings backup format for Drive: the preferences as JSON (ImportSettingToDb builds and
 * applies it), encrypted with AESCrypt.
 */
public class GlobalUtils {
    /**
     * The key text RestoreContinuation passes to AESCrypt.decrypt; encryptData must use the same.
     */
    private static final String BACKUP_KEY = "AES_KEY_PLACEHOLDER";

    private static GlobalUtils instance;
    private final ImportSettingToDb importSettingToDb;

    private GlobalUtils(Context context) {
        importSettingToDb = new ImportSettingToDb(context, DatabaseHelper.getInstance(context));
    }

    /**
     * Keeps the application context, not the activity passed in.
     */
    public static synchronized GlobalUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Every preference except tree_uri as one JSON object.
     */
    public JSONObject setPreferenceToJsonObject() {
        return importSettingToDb.setPreferenceToJsonObject();
    }

    /**
     * A failure of the cipher is reported as IOException, like a failed write of the backup.
     */
    public String encryptData(String data) throws IOException {
        try {
            return AESCrypt.encrypt(BACKUP_KEY, data);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Decrypts a backup made by encryptData and applies its settings.
     */
    public void restore(String encryptedData) throws GeneralSecurityException {
        importSettingToDb.restore(AESCrypt.decrypt(BACKUP_KEY, encryptedData));
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public String getStringFromInputStream(InputStream inputStream) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            inputStream.close();
        }
    }
}
