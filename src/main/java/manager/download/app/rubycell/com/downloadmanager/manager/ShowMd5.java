/*
 * Computes the MD5 hash of a file off the UI thread and shows it in a TextView as lowercase hex.
 * onPreExecute puts a placeholder text in the view. doInBackground joins path and name and streams
 * the file through the digest. onPostExecute then writes the returned string into the same view.
 */
package manager.download.app.rubycell.com.downloadmanager.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

public class ShowMd5 extends AsyncTask<Void, Integer, String> {
    private static final String TAG = ShowMd5.class.getSimpleName();
    Context context;
    String path, name, result;
    TextView textView;

    public ShowMd5(Context context, String path, String name, TextView text) {

        this.path = path;
        this.name = name;
        this.context = context;
        this.textView = text;
    }

    /**
     * Resets the digest so no earlier state is mixed in, then feeds the stream in chunks of
     * byteArraySize, using only the bytes each read returned. For example, a 5000-byte file with
     * 2048 gives reads of 2048, 2048 and 904. The stream is closed in every case, and close
     * failures are ignored.
     */
    private String getDigest(InputStream is, MessageDigest md, int byteArraySize) throws IOException {
        md.reset();
        byte[] bytes = new byte[byteArraySize];
        int numBytes;
        try {
            while ((numBytes = is.read(bytes)) != -1) {
                md.update(bytes, 0, numBytes);
            }
            byte[] digest = md.digest();
            String result = new String(Hex.encodeHex(digest));
            return result;
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        result = "Calculating...";
        textView.setText(result);
    }

    @Override
    protected String doInBackground(Void... voids) {
        File file = new File(path + "/" + name);
        if (file.exists()) {
            try {
                MessageDigest md5Digest = MessageDigest.getInstance("MD5");
                String result = getDigest(new FileInputStream(file), md5Digest, 2048);

                return result;
            } catch (NoSuchAlgorithmException | IOException e) {
                Log.e(TAG, "doInBackground: ", e);
                // An empty string is shown when MD5 is unavailable or the read fails.
                return "";
            }
        }else{
            return context.getResources().getString(R.string.alert_content_file_be_removed);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        textView.setText(s);
    }
}
