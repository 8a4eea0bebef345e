/*
 * Seeds the file-type table from the bundled filetype.json asset, but only when the database
 * helper reports that table empty. classifyFile reads the whole asset into a UTF-8 string and
 * parses its "data" array of objects with "extension" and "category" keys into TypeFile entries.
 * It then passes the complete list to the helper in one setTypeTable call.
 */
package manager.download.app.rubycell.com.downloadmanager.DAO;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import manager.download.app.rubycell.com.downloadmanager.Entity.TypeFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileToDatabase {
    private String TAG = FileToDatabase.class.getSimpleName();
    private Context context;
    private DatabaseHelper database;

    public FileToDatabase(Context context, DatabaseHelper database){
        this.context = context;
        this.database = database;
    }

    private String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = context.getAssets().open("filetype.json");
            // The size from available() sets the buffer length, and one read call fills it with
            // the asset's bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public void classifyFile() {

        // A table that already has rows is left untouched, so repeated calls do not insert the
        // types a second time.
        if(!database.isEmptyTable()){
            Log.i(TAG,"SIZE: RONG");
        }else{
            try {
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray m_jArry = obj.getJSONArray("data");
                Log.i(TAG, "SIZE: " + m_jArry.length());

                // The list is built fully before any database write, so the helper sees every
                // entry together.
                ArrayList<TypeFile> typeFiles = new ArrayList<>();
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    String extension = jo_inside.getString("extension");
                    String category = jo_inside.getString("category");

                    typeFiles.add(new TypeFile(category, extension));
                }
                database.setTypeTable(typeFiles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
