/*
 * Singleton that starts, at most once per day, a two-stage Firebase check for a newer
 * download-support list. notifyUpdateDataFromFireBaseIfNeed attaches GetParseDownloadFirebase to
 * "VersionDownloadSupport", which may chain GetDownloadSupport. That listener calls back
 * markCheckThisDay, saveDownloadSupportVersion and updateListSupportDownload, and all three
 * persist through SettingManager.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DownloadSupportUtils {
  private static final String TAG = DownloadSupportUtils.class.getSimpleName();
  private static final String DOWNLOAD_SUPPORT_REFERENCE = "VersionDownloadSupport";
  private FirebaseDatabase database;
  private DatabaseReference downloadSupportReference;
  private List<DownloadSupport> lstData;
  private int day;
  private static Context context;
  /**
   * Initialized from the static context during construction, which works only because getInstance
   * assigns context before calling new. The SettingManager therefore comes from the first caller's
   * context.
   */
  private SettingManager settingManager = SettingManager.getInstance(context);
  private ValueEventListener listener;
  private static DownloadSupportUtils instance;

  private DownloadSupportUtils() {
    lstData = settingManager.getDownloadSupport();
  }

  public static DownloadSupportUtils getInstance(Context aContext) {
    // Overwritten on every call, even when the instance already exists, so later SettingManager
    // lookups and new listeners use the most recent caller's context.
    context = aContext;
    if (instance == null) {
      instance = new DownloadSupportUtils();
    }
    return instance;
  }

  /**
   * Only the day of month is stored and compared. A check on the 5th therefore also counts for the
   * 5th of a later month if the stored value has not changed in between.
   */
  private boolean hasRequestFirebaseInday(int day) {
    return day == settingManager.getDateRequestFireBase();
  }

  public int getSavedDownloadSupportVersion() {
    return SettingManager.getInstance(context).getDownloadSupportVersion();
  }

  /**
   * Stores the day computed by the last notifyUpdateDataFromFireBaseIfNeed call. Before any such
   * call, day is 0.
   */
  public void markCheckThisDay() {
    settingManager.setDateRequestFireBase(day);
  }

  public void notifyUpdateDataFromFireBaseIfNeed() {
    try {
      day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
      boolean hasRequested = hasRequestFirebaseInday(day);
      if (!hasRequested) {
        // Detaches any listener chain from an earlier call first, so a new chain never runs
        // alongside an old one.
        removeFireBaseEventListener();
        database = FirebaseDatabase.getInstance();
        downloadSupportReference = database.getReference(DOWNLOAD_SUPPORT_REFERENCE);
        listener = new GetParseDownloadFirebase(context);
        downloadSupportReference.addValueEventListener(listener);
      }
    } catch (IllegalStateException e) {
      Log.e(TAG, "notifyUpdateDataFromFireBaseIfNeed: ", e);
    }
  }


  /**
   * Runs only after a reference has been assigned. It marks the listener dead so a callback
   * already in flight returns early, detaches it, then cascades removal to the second-stage
   * listener.
   */
  public void removeFireBaseEventListener() {
    if (downloadSupportReference != null) {
      ((GetParseDownloadFirebase) listener).setIsAlive(false);
      downloadSupportReference.removeEventListener(listener);
      ((GetParseDownloadFirebase) listener).removeFireBaseEventListener();
    }
  }


  public void saveDownloadSupportVersion(int versionDownloadSupport) {
    SettingManager.getInstance(context).setDownloadSupportVersion(versionDownloadSupport);
  }

  /**
   * Replaces the in-memory list and the persisted copy together.
   */
  public void updateListSupportDownload(List<DownloadSupport> lstDownloadSupport) {
    this.lstData = lstDownloadSupport;
    SettingManager.getInstance(context).setDownloadSupport(lstDownloadSupport);
  }
}
