/*
 * Imports download links from a text file the user picked. Depending on the platform level,
 * readTextFileAndAddLink reads either a content Uri from the intent or a file named by its extras.
 * Both addTask overloads read the text line by line, broadcast each line that is a valid URL to
 * this package as an add-task request, and collect it. Afterwards a success broadcast carries the
 * link count, or a failure broadcast says none were found. The context is held statically and
 * replaced on every getInstance call, so broadcasts use the latest one.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Objects;

import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;

public class ReadTextFile {
    private static final String TAG = "ReadTextFile";
    private static ReadTextFile instance;
    private static Context mContext;
    StringBuilder text;

    /**
     * Creates the single instance lazily but always stores the given context, even when the
     * instance already exists.
     */
    public static ReadTextFile getInstance(Context context){
        mContext = context;
        if(instance == null){
            instance = new ReadTextFile();
        }
        return instance;
    }

    public void readTextFileAndAddLink(Intent intent){
        if(intent != null){

            // On this branch, null intent data means no result broadcast of either kind is sent.
            if(GeneralUtils.isSdkHigherThan(29)) {
                // Newer Android versions deliver the file as a content Uri
                if(intent.getData() != null) {
                    ArrayList<TaskDisplay> taskInfos = addTask(intent.getData());
                    if(!taskInfos.isEmpty()){
                        sendBroadCastImportTextFileSuccess(taskInfos.size());
                    }else {
                        Intent onFail = new Intent("com.rubycell.apps.internet.download.manager.ACTION_NO_FILE_TEXT");
                        mContext.sendBroadcast(onFail);
                    }
                }
            }else {
                // The older path builds the file from the "pathParent" directory and "fileSelect"
                // name extras.
                String fileSelect = intent.getStringExtra("fileSelect");
                String pathParent = intent.getStringExtra("pathParent");
                File dir = new File(pathParent);
                File file = new File(dir, fileSelect);
                ArrayList<TaskDisplay> taskInfos = addTask(file);
                if(!taskInfos.isEmpty()){
                    sendBroadCastImportTextFileSuccess(taskInfos.size());
                }else {
                    Intent onFail = new Intent("com.rubycell.apps.internet.download.manager.ACTION_NO_FILE_TEXT");
                    mContext.sendBroadcast(onFail);
                }
            }
        }
    }

    /**
     * Receivers read the count from the "numberLink" extra.
     */
    private void sendBroadCastImportTextFileSuccess(int sizeTaskInfo){
        Intent onSuccess = new Intent("com.rubycell.apps.internet.download.manager.ACTION_HAVE_FILE_TEXT");
        onSuccess.putExtra("numberLink",sizeTaskInfo);
        mContext.sendBroadcast(onSuccess);
    }


    /**
     * Each non-empty line that URLUtil accepts is broadcast at once, before the rest of the file
     * is read, so requests already sent stand even if a later read fails. Duplicate lines are sent
     * and counted again, and the display name is the lowercased URL. Any exception is recorded
     * with Crashlytics and the links gathered so far are returned.
     */
    public ArrayList<TaskDisplay> addTask(Uri uri){
        ArrayList<TaskDisplay> listTaskInfoAdd = new ArrayList<>();
        text = new StringBuilder();
        try {
            InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
            // requireNonNull turns a null stream from the resolver into an exception that the
            // catch blocks record.
            BufferedReader br = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream)));
            String line;
            while ((line = br.readLine()) != null) {
                if(line.length()>0 && URLUtil.isValidUrl(line)){
                    Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT").setPackage("com.rubycell.apps.internet.download.manager");
                    intent.putExtra("url", line);
                    mContext.sendBroadcast(intent);


                    TaskDisplay taskInfo = new TaskDisplay();
                    taskInfo.setUrl(line);
                    taskInfo.setName(line.toLowerCase());
                    listTaskInfoAdd.add(taskInfo);
                }
            }
            br.close();
        }
        catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return listTaskInfoAdd;
    }

    /**
     * Filters and broadcasts like the Uri overload, but reads from a plain file. A missing file is
     * recorded as FileNotFoundException and yields an empty list, which leads to the failure
     * broadcast.
     */
    public ArrayList<TaskDisplay> addTask(File selectedFile){
        ArrayList<TaskDisplay> listTaskInfoAdd = new ArrayList<>();
        text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(selectedFile));
            String line;
            while ((line = br.readLine()) != null) {
                String url = line.toString();
                if(url.length()>0 && URLUtil.isValidUrl(url)){
                    Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_ADD_TASK_FROM_TEXT").setPackage("com.rubycell.apps.internet.download.manager");
                    intent.putExtra("url", url);
                    mContext.sendBroadcast(intent);


                    TaskDisplay taskInfo = new TaskDisplay();
                    taskInfo.setUrl(line.toString());
                    taskInfo.setName(line.toLowerCase());
                    listTaskInfoAdd.add(taskInfo);
                }
            }
            br.close();
        }
        catch (FileNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return listTaskInfoAdd;
    }
}
