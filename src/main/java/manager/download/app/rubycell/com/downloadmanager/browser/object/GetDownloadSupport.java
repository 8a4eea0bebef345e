/*
 * Second-stage listener on DownloadSupport/DownloadNew. Each child of the snapshot is a numeric
 * version key holding entries with "pattern" and "link". onDataChange collects every entry from
 * every version for persistence and gathers the dialog list. It then records the last child's key
 * as the saved version and shows a dialog when the dialog list is non-empty.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.object;

import android.content.Context;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.adapter.SupportDownloadAdapter;

public class GetDownloadSupport implements ValueEventListener {
  private static final String KEY_PATTERN = "pattern";
  private static final String KEY_LINK = "link";
  Context context;

  private static String TAG = DownloadSupportUtils.class.getSimpleName();
  private boolean isAlive = true;

  public GetDownloadSupport(Context context) {
    this.context = context;
  }

  /**
   * Strictly greater, so a version equal to the saved one adds no links.
   */
  private boolean checkVersionChange(int latestVersion) {
    int savedVersion = DownloadSupportUtils.getInstance(context).getSavedDownloadSupportVersion();
    boolean hasNew = latestVersion > savedVersion;
    return hasNew;
  }

  /**
   * A child missing "pattern" or "link" gives a null value, and toString then throws. onDataChange
   * catches this, which aborts the whole update.
   */
  private void getAllData(List<DownloadSupport> myDefaultSupport, DataSnapshot parseData) {
    for (DataSnapshot data : parseData.getChildren()) {
      String pattern = data.child(KEY_PATTERN).getValue().toString();
      String link = data.child(KEY_LINK).getValue().toString();
      DownloadSupport downloadSupport = new DownloadSupport();
      downloadSupport.setKeyDownload(pattern);
      downloadSupport.setWebNameSupport(link);
      myDefaultSupport.add(downloadSupport);
    }
  }

  /**
   * keyIndex is 1-based and counts children. With 3 children, calls return 2, then 3, and on the
   * third call keyIndex equals 3, so that child's key is saved as the version. A non-numeric key
   * throws NumberFormatException, which onDataChange catches.
   */
  private int saveKeyLatest(DataSnapshot dataSnapshot, int keyIndex, DataSnapshot data) {
    int index = keyIndex + 1;
    if (keyIndex == dataSnapshot.getChildrenCount()) {
      // Looking the child up again by its own key yields the same snapshot as data.
      DataSnapshot getLatestKey = dataSnapshot.child(data.getKey().toString());
      int newDownloadSupportVersion = Integer.parseInt(getLatestKey.getKey());
      DownloadSupportUtils.getInstance(context).saveDownloadSupportVersion(newDownloadSupportVersion);
    }
    return index;
  }

  /**
   * The dialog lists entries through SupportDownloadAdapter, ignores touches outside it, and is
   * tinted by the colour manager before showing.
   */
  private void showDialog(List<DownloadSupport> listDownloadSupport) {
    String notifyText = context.getResources().getString(R.string.support_download) + ":";
    MaterialDialog.Builder builder = RCBuilderMaterialDialog
        .getBuilder(context)
        .title(notifyText)
        .adapter(new SupportDownloadAdapter(listDownloadSupport), null)
        .canceledOnTouchOutside(false)
        .positiveText(R.string.action_ok);
    ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context).build().show();
  }

  /**
   * Adds the child's entries only when its numeric key is newer than the saved version. The saved
   * version is only overwritten after the last child, so every child is compared against the old
   * value.
   */
  private void updateNewLink(List<DownloadSupport> newDownload, DataSnapshot dataSnapshot, DataSnapshot data) {
    DataSnapshot getLatestKey = dataSnapshot.child(data.getKey().toString());
    int newDownloadSupportVersion = Integer.parseInt(getLatestKey.getKey());
    if (checkVersionChange(newDownloadSupportVersion)) {
      for (DataSnapshot key : getLatestKey.getChildren()) {
        String link = key.child(KEY_LINK).getValue().toString();
        String pattern = key.child(KEY_PATTERN).getValue().toString();
        DownloadSupport downloadSupport = new DownloadSupport();
        downloadSupport.setKeyDownload(pattern);
        downloadSupport.setWebNameSupport(link);
        newDownload.add(downloadSupport);
      }
    }
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    try {
      // Marked before any check, so every callback counts as today's request, including one for a
      // missing snapshot or a dead listener.
      DownloadSupportUtils.getInstance(context).markCheckThisDay();
      if (dataSnapshot == null || !isAlive || !dataSnapshot.exists()) {
        return;
      }
      List<DownloadSupport> myDefaultSupport = new ArrayList<>();
      List<DownloadSupport> listDownloadSupport = new ArrayList<>();
      int keyIndex = 1;
      for (DataSnapshot data : dataSnapshot.getChildren()) {
        getAllData(myDefaultSupport, data);
        // With a single version child, all of its entries are shown whatever their version. With
        // two or more, only entries from versions newer than the saved one are shown.
        if (dataSnapshot.getChildrenCount() == 1) {
          listDownloadSupport = myDefaultSupport;
        } else {
          updateNewLink(listDownloadSupport, dataSnapshot, data);
        }
        keyIndex = saveKeyLatest(dataSnapshot, keyIndex, data);
      }
      // Persists the entries of every version, not just new ones.
      DownloadSupportUtils.getInstance(context).updateListSupportDownload(myDefaultSupport);
      showDialogUpdateNewLink(listDownloadSupport);
    } catch (Exception e) {
      Log.e(TAG, "errorMsg " + e.getMessage());
    }
  }

  @Override
  public void onCancelled(DatabaseError DatabaseError) {
  }

  public void setIsAlive(boolean isAlive) {
    this.isAlive = isAlive;
  }

  /**
   * Shows nothing for an empty list, so a run with no newer versions stays silent.
   */
  public void showDialogUpdateNewLink(List<DownloadSupport> listDownloadSupport) {
    if (listDownloadSupport.isEmpty()) {
      return;
    }
    if (listDownloadSupport.size() <= 0) {
      return;
    }
    showDialog(listDownloadSupport);
  }
}
