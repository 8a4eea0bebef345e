package manager.download.app.rubycell.com.downloadmanager.ConfigBackup;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the settings backup file. The AES-256 key is the SHA-256 of the key text. The text form
 * is Base64 (no line breaks) of a random 16-byte IV followed by the AES/CBC/PKCS5Padding
 * ciphertext of the UTF-8 message.
 */
public final class AESCrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AESCrypt() {
    }

    private static SecretKeySpec generateKey(String key) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return new SecretKeySpec(digest.digest(key.getBytes(UTF_8)), "AES");
    }

    public static String encrypt(String key, String message) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, generateKey(key), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(message.getBytes(UTF_8));
        byte[] result = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, result, IV_LENGTH, cipherText.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    /**
     * The inverse of encrypt. Text that is not such Base64 or too short throws
     * GeneralSecurityException, as does a wrong key in most cases.
     */
    public static String decrypt(String key, String base64CipherText) throws GeneralSecurityException {
        byte[] data;
        try {
            data = Base64.decode(base64CipherText.trim(), Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Not Base64 text", e);
        }
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, generateKey(key),
                new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_LENGTH)));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), UTF_8);
    }
}
