/*
 * First-stage listener that DownloadSupportUtils attaches to "VersionDownloadSupport". It reads
 * the remote value as an integer version. Only when that value is greater than the saved version
 * does it attach GetDownloadSupport to DownloadSupport/DownloadNew. The isAlive flag lets the
 * owner silence callbacks that arrive after removal, and removeFireBaseEventListener cascades to
 * the second stage.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class GetParseDownloadFirebase implements ValueEventListener {
  private static final String TAG = GetParseDownloadFirebase.class.getSimpleName();
  private static final String KEY_DOWNLOAD_SUPPORT = "DownloadSupport";
  private static final String KEY_DOWNLOAD_NEW = "DownloadNew";
  private FirebaseDatabase database;
  private DatabaseReference downloadSupportReference;
  private ValueEventListener listener;
  Context context;
  private boolean isAlive = true;

  public GetParseDownloadFirebase(Context context) {
    this.context = context;
  }

  private boolean checkVersionDownloadSupport(DataSnapshot dataSnapshot) {
    int savedVersion = DownloadSupportUtils.getInstance(context).getSavedDownloadSupportVersion();
    // A null or non-numeric value throws here. onDataChange catches and logs it, so no
    // second-stage listener is attached.
    String mLatestVersion = dataSnapshot.getValue().toString();
    int latestVersion = Integer.parseInt(mLatestVersion);
    boolean hasNew = latestVersion > savedVersion;
    return hasNew;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    try {
      if (dataSnapshot == null || !isAlive) {
        return;
      }
      //continue only if the remote version is newer than the saved one
      if (!checkVersionDownloadSupport(dataSnapshot)) {
        return;
      }
      String key = dataSnapshot.getKey().toString();
      String valueKey = dataSnapshot.getValue().toString();
      String message = "key version " + key + " key value " + valueKey;
      //listen for the new download support list
      database = FirebaseDatabase.getInstance();
      // Points at the same DownloadSupport/DownloadNew node that GetDownloadSupport parses into
      // version children.
      downloadSupportReference = database.getReference(KEY_DOWNLOAD_SUPPORT).child(KEY_DOWNLOAD_NEW);
      listener = new GetDownloadSupport(context);
      downloadSupportReference.addValueEventListener(listener);
    } catch (Exception e) {
      Log.e(TAG, "errMsg " + e.getMessage());
    }
  }

  /**
   * Does nothing until a second-stage listener has been attached. It marks that listener dead
   * before detaching, so a callback already in progress returns early.
   */
  public void removeFireBaseEventListener() {
    try {
      if (downloadSupportReference != null) {
        ((GetDownloadSupport) listener).setIsAlive(false);
        downloadSupportReference.removeEventListener(listener);
      }
    } catch (Exception e) {
      Log.e(TAG, "errMsg " + e.getMessage());
    }
  }

  @Override
  public void onCancelled(DatabaseError DatabaseError) {
  }

  public void setIsAlive(boolean isAlive) {
    this.isAlive = isAlive;
  }
}
