/*
 * Runs the per-item actions of a download list: opening a finished file, pausing and resuming a
 * task, restarting a task whose file is gone, and moving a file out of a hidden folder. It shares
 * one TaskDisplay list with a FragmentAdapter, removing entries and then calling
 * notifyDataSetChanged. Service requests go out as ACTION_DOWNLOAD intents, each followed by an
 * ACTION_UPDATE broadcast. Files that CheckEncrypt reports as encrypted first go through
 * CryptFile.reverseBit, whose listener then continues with openFile or removeHidden.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.SimpleSetting;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Error.DocumentFilePermissionError;
import manager.download.app.rubycell.com.downloadmanager.Error.TreeUriNotFoundError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.FragmentAdapter;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.BottomSheetUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncrypt;
import manager.download.app.rubycell.com.downloadmanager.Utils.CheckEncryptListener;
import manager.download.app.rubycell.com.downloadmanager.Utils.CommonUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.CryptFile;
import manager.download.app.rubycell.com.downloadmanager.Utils.DialogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.PathUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.RemovableStorageUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class AdapterUtils {
    /**
     * Same list object the caller passed in, not a copy, so removals here also change whatever
     * adapter shares it.
     */
    List<TaskDisplay> listData;
    DatabaseHelper db;
    /**
     * Built once per AdapterUtils with the constructor's context and reused for every restart.
     */
    RestartDownload restartDownload;
    Context mContext;
    String tag = "AdapterUtils";

    public AdapterUtils(Context mContext, List<TaskDisplay> listData, DatabaseHelper db) {
        this.listData = listData;
        this.db = db;
        this.mContext = mContext;
        restartDownload = new RestartDownload(mContext);
    }

    /**
     * Method remove task
     *
     * @param context: context
     * @param tempDi:  downloadInfo will be removed
     */
    public void removeTask(Context context, final TaskDisplay tempDi, FragmentAdapter fadt) {
        // Removes nothing directly: it shows a missing-file dialog, and only the restart button
        // leads to removal plus a new download through checkNetWorkAndDownload.
        SettingManager settingManager = SettingManager.getInstance(context);
        MaterialDialog.Builder missingError = RCBuilderMaterialDialog.getBuilder(context)
                .title(R.string.alert_title_missing_file)
                .content(R.string.alert_content_missing_file)
                .negativeText(R.string.alert_btn_close)
                .positiveText(R.string.menu_bottom_restart)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        checkNetWorkAndDownload(settingManager, tempDi, fadt);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                });

        MaterialDialog alertError = ColorUtils.getInstance(context)
                .getColorManager()
                .setColorForMaterialDialog(missingError, context).build();
        // Every dialog in this class is announced to ShowingDialogSubject before show() so
        // observers learn a dialog is on screen.
        ShowingDialogSubject.getInstance().notifyShowDialog(alertError);
        alertError.show();
    }

    /**
     * Method check network and download
     */
    private void checkNetWorkAndDownload(SettingManager settingManager, TaskDisplay temp, FragmentAdapter fadt) {
        // Offline, nothing is removed or restarted; only the no-connection dialog appears.
        if (NetworkUtils.isOnline(mContext)) {
            // The wifi-only notice appears when the device is not on wifi but the wifi-only
            // setting is on. Its neutral button turns that setting off, and its positive button
            // opens SimpleSetting.
            if ((!NetworkUtils.isWifi(mContext) && settingManager.getWifiPermission())) {
                MaterialDialog.Builder wifi = RCBuilderMaterialDialog.getBuilder(mContext)
                        .title(R.string.dialog_title_information)
                        .content(R.string.dialog_only_download_wifi_info)
                        .positiveText(R.string.wifi_open_setting)
                        .negativeText(R.string.label_cancel)
                        .neutralText(R.string.wifi_turn_off)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                Intent intent = new Intent(mContext, SimpleSetting.class);
                                mContext.startActivity(intent);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                super.onNeutral(dialog);
                                SettingManager.getInstance(mContext).setWifiPermission(false);
                            }
                        });
                MaterialDialog dialog = ColorUtils.getInstance(mContext).getColorManager()
                        .setColorForMaterialDialog(wifi, mContext)
                        .build();
                ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
                dialog.show();
            }
            // show() does not block, so the list removal and the restart below run whether or not
            // the wifi dialog was shown.
            removeItemAllDataAdapter(temp, fadt);
            restartDownload.restartDownload(temp, mContext, db);
        } else {
            // mContext must be an Activity here; any other Context fails this cast with
            // ClassCastException.
            DialogUtils.showDialog((android.app.Activity) mContext, R.string.dialog_title_error, R.string.dialog_msg_no_internet_connection, R.string.label_ok, -1, null, null);
        }
    }

    /**
     * Method remove item all data of adapter
     *
     * @param tempDi: item to remove from the list
     */
    public void removeItemAllDataAdapter(TaskBasic tempDi, FragmentAdapter fadt) {
        // remove(Object) matches by equals and drops the first match only; the adapter is
        // refreshed even when nothing was removed.
        if (listData.contains(tempDi)) {
            listData.remove(tempDi);
        }
        fadt.notifyDataSetChanged();
    }

    /**
     * Method handle click open
     *
     * @param taskDisplay: DownloadInfo will be open
     */
    public void openFile(TaskDisplay taskDisplay, boolean checkEncrypt, FragmentAdapter fadt) {
        final PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // temp is always the stored file, while temp1 is the file actually opened. When
        // checkEncrypt is true, temp1 is a "(tempADA)"-prefixed sibling. For path /sdcard/Download
        // and name a.mp4 that gives /sdcard/Download/(tempADA)a.mp4.
        File temp = new File(taskDisplay.getPath() + "/" + taskDisplay.getName());
        File temp1;
        if (checkEncrypt) {
            temp1 = new File(taskDisplay.getPath() + "/(tempADA)" + taskDisplay.getName());
        } else {
            temp1 = new File(taskDisplay.getPath() + "/" + taskDisplay.getName());
        }
        // exist file.
        if (temp1.exists()) {
            // MimeTypeMap gets a bare extension, for example "mp4".
            String str = NetworkUtils.getExtensionFormUrl(temp1.getName());
            // Returns null for an unknown extension, which leaves the intent's MIME type unset.
            String net_mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(str);
            String msg = "file path: " + temp1.getPath();
            // The authority is the package name plus ".fileprovider" and must match the declared
            // FileProvider, or getUriForFile throws IllegalArgumentException.
            Uri path = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", temp1);
            Log.e(tag, "openFile:" + path.toString() + ", path:" + temp1.getPath());
            intent.setDataAndType(path, net_mimeType);
            // Without this grant, the chosen app could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // An empty result means no installed activity handles this URI and type, so a no-app
            // dialog replaces the chooser.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (!list.isEmpty())
                mContext.startActivity(Intent.createChooser(intent, mContext.getResources().getString(R.string.alert_title_choice)));
            else {
                MaterialDialog.Builder noApp = RCBuilderMaterialDialog.getBuilder(mContext)
                        .title(R.string.alert_title_no_app)
                        .content(R.string.alert_content_choice)
                        .contentColorRes(R.color.color_dialog_text_content)
                        .positiveText(R.string.alert_btn_close);

                MaterialDialog alertError = ColorUtils.getInstance(mContext).getColorManager()
                        .setColorForMaterialDialog(noApp, mContext).build();
                ShowingDialogSubject.getInstance().notifyShowDialog(alertError);
                alertError.show();
            }
        } else {
            // File missing. With checkEncrypt, an existing original means the temporary copy was
            // not produced, which is reported as a decrypt error. Otherwise the task's file is
            // gone and removeTask offers a restart.
            if (checkEncrypt) {
                if (temp.exists()) {
                    Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
                } else {
                    removeTask(mContext, taskDisplay, fadt);
                }
            } else {
                removeTask(mContext, taskDisplay, fadt);
            }
        }
    }

    /**
     * Method stop download
     *
     * @param taskDisplay: DownloadInfo will be stop
     */
    public void pauseDownload(TaskDisplay taskDisplay) {
        // Sends the service a type 3 request identified by url, name, path and hidden, then
        // broadcasts ACTION_UPDATE with type 13 and the same four extras.
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 3);
        intent.putExtra("url", taskDisplay.getUrl());
        intent.putExtra("name", taskDisplay.getName());
        intent.putExtra("path", taskDisplay.getPath());
        intent.putExtra("hidden", taskDisplay.getHidden());
        CommonUtils.startService(mContext, intent);
        Intent intent2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent2.putExtra("type", 13);
        intent2.putExtra("url", taskDisplay.getUrl());
        intent2.putExtra("name", taskDisplay.getName());
        intent2.putExtra("path", taskDisplay.getPath());
        intent2.putExtra("hidden", taskDisplay.getHidden());
        mContext.sendBroadcast(intent2);
    }

    /**
     * Method continue download
     *
     * @param taskDisplay: DownloadInfo will be download
     */
    public void continueDownload(TaskBasic taskDisplay, String low_battery) {
        // The service check runs before the resume request is sent.
        BottomSheetUtils.checkService(mContext);

        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_DOWNLOAD");
        intent.putExtra("type", 5);
        intent.putExtra("url", taskDisplay.getUrl());
        intent.putExtra("path", taskDisplay.getPath());
        intent.putExtra("name", taskDisplay.getName());
        intent.putExtra("hidden", taskDisplay.getHidden());
        // low_battery goes only to the service intent; the type 14 broadcast below carries just
        // url, name, path and hidden.
        intent.putExtra("low_battery", low_battery);
        CommonUtils.startService(mContext, intent);
        Intent intent2 = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent2.putExtra("type", 14);
        intent2.putExtra("url", taskDisplay.getUrl());
        intent2.putExtra("name", taskDisplay.getName());
        intent2.putExtra("path", taskDisplay.getPath());
        intent2.putExtra("hidden", taskDisplay.getHidden());
        mContext.sendBroadcast(intent2);
    }

    /**
     * Moves a task's file from its hidden folder to the folder PathUtils derives from the full
     * path, and records the new folder in the database first. For path /x/.h and name f.zip,
     * origin is /x/.h/f.zip and the file is moved to dest + "/f.zip".
     */
    private void removeHidden(TaskDisplay taskDisplay, FragmentAdapter fadt) {

        String source = taskDisplay.getPath();
        String name = taskDisplay.getName();
        String origin = source + "/" + name;
        String dest = PathUtils.getPathForRemoveHiddenFromSuffix(mContext, origin);
        // save to db
        db.removeHidden(mContext, taskDisplay.getUrl(), dest);
        String createdPath = dest + "/" + name;

        String msg = "remove hidden: " + origin + " --- " + createdPath;

        // Matches by reference identity (==), not equals, so only this exact TaskDisplay object is
        // dropped.
        for (int k = 0; k < listData.size(); k++) {
            if (listData.get(k) == taskDisplay) {
                listData.remove(k);
            }
        }
        // update
        fadt.notifyDataSetChanged();
        // move file to dest folder
        StorageUtils.moveFile(origin, createdPath);
        // The type 33 broadcast carries the path read from taskDisplay after the database update
        // and the file move.
        Intent intent = new Intent("com.rubycell.apps.internet.download.manager.ACTION_UPDATE");
        intent.putExtra("type", 33);
        intent.putExtra("url", taskDisplay.getUrl());
        intent.putExtra("name", taskDisplay.getName());
        intent.putExtra("path", taskDisplay.getPath());
        mContext.sendBroadcast(intent);
    }

    /**
     * If the file is encrypted, asks first. OK decrypts and then removes hidden, while Cancel
     * removes hidden with the file left as it is. An unencrypted file is moved at once.
     */
    public void checkEncryptRemove(final TaskDisplay taskDisplay, FragmentAdapter fadt) {
        try {
            File file = new File(taskDisplay.getPath() + "/" + taskDisplay.getName());
            boolean isCrypt = CheckEncrypt.checkEncrypt(file, mContext);
            if (isCrypt) {
                MaterialDialog.Builder r = RCBuilderMaterialDialog.getBuilder(mContext)
                        .title(R.string.ask_decrypt_title)
                        .content(R.string.ask_decrypt_content_remove_hidden)
                        .negativeText(R.string.action_cancel)
                        .positiveText(R.string.action_ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                checkEncryptAndRemoveHidden(taskDisplay, fadt);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                removeHidden(taskDisplay, fadt);
                            }
                        });
                MaterialDialog alertError = ColorUtils.getInstance(mContext)
                        .getColorManager()
                        .setColorForMaterialDialog(r, mContext)
                        .build();
                ShowingDialogSubject.getInstance().notifyShowDialog(alertError);
                alertError.show();
            } else {
                removeHidden(taskDisplay, fadt);
            }

        } catch (IOException errorMsg) {
            // A failed encryption check shows the decrypt-error toast; nothing is moved.
            Log.e("error", "errorMsg " + errorMsg);
            Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * removeHidden runs only from the listener's finishEncrypt, so the move waits until reverseBit
     * reports completion.
     */
    private void checkEncryptAndRemoveHidden(final TaskDisplay taskDisplay, FragmentAdapter fadt) {
        CheckEncryptListener listener = new CheckEncryptListener() {
            @Override
            public void finishEncrypt() {
                removeHidden(taskDisplay, fadt);
            }

        };

        new CryptFile().reverseBit(taskDisplay.getPath(), taskDisplay.getName(),
                true, CheckEncrypt.magicCount, listener, 1, mContext, taskDisplay.getSize()
        );
    }

    /**
     * Opens a task's file, asking first when CheckEncrypt reports it encrypted. Positive reverses
     * the file with true and then opens it directly. Neutral reverses with false and opens with
     * checkEncrypt true, so openFile looks for the "(tempADA)" copy. Negative only dismisses.
     */
    public void checkEncrypt(final TaskDisplay taskDisplay, FragmentAdapter fadt) {
        try {
            File file = new File(taskDisplay.getPath() + "/" + taskDisplay.getName());
            boolean isCrypt = CheckEncrypt.checkEncrypt(file, mContext);
            if (isCrypt) {
                MaterialDialog.Builder r = RCBuilderMaterialDialog.getBuilder(mContext)
                        .title(R.string.ask_decrypt_title)
                        .content(R.string.ask_decrypt_content)
                        .negativeText(R.string.ask_decrypt_negative)
                        .neutralText(R.string.ask_decrypt_neutral)
                        .positiveText(R.string.ask_decrypt_positive)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                                checkEncryptOpenFile(mContext, taskDisplay, fadt);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNeutral(MaterialDialog dialog) {
                                checkEncryptOpenFileTrue(mContext, taskDisplay, fadt);
                                dialog.dismiss();
                            }
                        });
                MaterialDialog alertError = ColorUtils.getInstance(mContext).getColorManager().setColorForMaterialDialog(r, mContext).build();
                ShowingDialogSubject.getInstance().notifyShowDialog(alertError);
                alertError.show();
            } else {
                // Not encrypted: the stored file is opened as is.
                openFile(taskDisplay, false, fadt);
            }

        } catch (IOException errorMsg) {
            Log.e("error", "errorMsg " + errorMsg);
            Toast.makeText(mContext, R.string.decrypt_error, Toast.LENGTH_LONG).show();
        } catch (TreeUriNotFoundError e) {
            Log.e(tag, "checkEncrypt: ", e);
            RemovableStorageUtils.showDialogWarningNeedUri((android.app.Activity) mContext);
        } catch (DocumentFilePermissionError e) {
            RemovableStorageUtils.showDialogDocumentFilePermissionError(mContext);
        }
    }

    /**
     * The mContext parameter shadows the field; reverseBit receives whichever context the caller
     * passed, and openFile runs with checkEncrypt false once finishEncrypt fires.
     */
    private void checkEncryptOpenFile(Context mContext, final TaskDisplay taskDisplay, FragmentAdapter fadt) {
        CheckEncryptListener listener = new CheckEncryptListener() {
            @Override
            public void finishEncrypt() {
                openFile(taskDisplay, false, fadt);
            }
        };

        new CryptFile().reverseBit(taskDisplay.getPath(), taskDisplay.getName(),
                true, CheckEncrypt.magicCount, listener, 1, mContext, taskDisplay.getSize()
        );
    }

    /**
     * Differs from checkEncryptOpenFile only in passing false as reverseBit's third argument and
     * true to openFile, so the "(tempADA)" file is the one opened.
     */
    private void checkEncryptOpenFileTrue(Context mContext, final TaskDisplay taskDisplay, FragmentAdapter fadt) {
        CheckEncryptListener listener = new CheckEncryptListener() {
            @Override
            public void finishEncrypt() {
                openFile(taskDisplay, true, fadt);
            }
        };
        String sizediasda = " " + taskDisplay.getSize();

        new CryptFile().reverseBit(taskDisplay.getPath(), taskDisplay.getName(),
                false, CheckEncrypt.magicCount, listener, 1, mContext, taskDisplay.getSize()
        );
    }
}
