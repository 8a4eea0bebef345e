/*
 * Encrypts and decrypts short strings with an RSA key pair kept in two files in the app's private
 * file storage. encode first creates a 2048-bit pair if either file is missing, then encrypts with
 * the stored public key and returns Base64 without line breaks. decode reads the private key and
 * reverses the process. Every failure on either path is swallowed and turns into an empty string.
 */
package manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling;

import android.content.Context;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class IAPSecurity {

    private static final String RSA = "RSA";
    private static final String PRIVATE_KEY_FILE = "private";
    private static final String PUBLIC_KEY_FILE = "public";
    private static final String TAG = "IAPSecurity";

    /**
     * getBytes here and new String in decode both use the default charset, so a round trip returns
     * the same text. Input longer than one RSA block makes doFinal throw, and the result is "".
     */
    public static String encode(Context context, String data){
        generateKeyIfNeed(context);
        return encode(context, data.getBytes());
    }

    public static String decode(Context context, String data){
        try {
            // If no key was ever generated, readFromFile returns an empty array, the key spec
            // fails and "" comes back.
            byte[] keyBytes = readFromFile(context,PRIVATE_KEY_FILE);
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            PrivateKey privateKey = kf.generatePrivate(spec);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Base64.DEFAULT decoding also accepts the NO_WRAP output produced by encode.
            byte[] dataByte = Base64.decode(data, Base64.DEFAULT);
            byte[] decrypted = cipher.doFinal(dataByte);
            return new String(decrypted);
        } catch (Exception e) {
            return "";
        }
    }

    private static boolean checkPublicKeyAndPrivateKeyExists(Context context){
        File fileEncrypt = context.getFileStreamPath(PUBLIC_KEY_FILE);
        File filePrivate = context.getFileStreamPath(PRIVATE_KEY_FILE);
        return filePrivate.exists() && fileEncrypt.exists();
    }

    public static void generateKeyIfNeed(Context context){
        // Both keys are regenerated when either one is missing, which replaces the survivor, so
        // strings encoded with the old pair then decode to "".
        if(!checkPublicKeyAndPrivateKeyExists(context)){
            generateKey(context);
        }
    }

    private static void generateKey(Context context) {
        try {
            SecureRandom secureRandom = new SecureRandom();
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(RSA);
            keyGen.initialize(2048, secureRandom);
            KeyPair keyPair = keyGen.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            // The public key is written first. If writing the private key fails, the next check
            // finds it missing and makes a fresh pair. The encodings are X.509 and PKCS#8, which
            // match the specs used to read them back.
            writeKeyToFile(context, publicKey.getEncoded(),PUBLIC_KEY_FILE);
            writeKeyToFile(context, privateKey.getEncoded(),PRIVATE_KEY_FILE);
        } catch (Exception e) {
        }
    }

    private static byte[] readFromFile(Context context, String fileName){
        try {
            File file = context.getFileStreamPath(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            // The buffer is sized from available() and filled with one read call. Any failure
            // returns an empty array rather than null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            return buffer;
        } catch (Exception ex){
            return  new byte[]{};
        }
    }

    private static void writeKeyToFile(Context context, byte[] data, String fileName){
        try {
            final File file = context.getFileStreamPath(fileName);
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(data);
            stream.close();
        } catch (Exception e) {
        }
    }

    private static String encode(Context context, byte[] data) {
        try {
            byte[] keyBytes = readFromFile(context,PUBLIC_KEY_FILE);

            X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
            KeyFactory kf = null;
            kf = KeyFactory.getInstance(RSA);
            PublicKey publicKey = kf.generatePublic(spec);
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encrypted = cipher.doFinal(data);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
        }
        return "";
    }
}
