/*
 * Turns a file into its encrypted or decrypted form by inverting every seventh byte, writing the
 * result to a "(tempADA)"-prefixed copy in the same folder. reverseBit stores the request in
 * fields, checks free space, shows a progress dialog and calls createAsynsTask, which opens the
 * streams and starts one of two AsyncTasks. The tasks share the streams, the dialog and the
 * mSize/mType/mDelete fields with the outer object. On success with mDelete set, the source is
 * deleted and the copy takes its name; cryptListener.finishEncrypt is called when a task's
 * onPostExecute finishes, and on the IOException path in reverseBit.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import androidx.documentfile.provider.DocumentFile;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.DocumentFileUtils.DocumentFileUtil;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class CryptFile {
  /**
   * Holds the path separator as well, so mFilePath + TEMP_ADA + mFileName names a sibling of the
   * source file.
   */
  private static final String TEMP_ADA = "/(tempADA)";

  private static final String TAG = "CryptFile";
  /**
   * Chunk size for each read; both tasks count byte indexes across chunks so the every-seventh
   * pattern continues over chunk boundaries.
   */
  private static final int NUM_BYTE_READ_PER_TURN = 4096;
  Context mContext;
  CheckEncryptListener cryptListener;
  private DatabaseHelper db;

  FileInputStream fis;
  FileOutputStream fos;

  private FileChannel fosChannel;
  private FileChannel fisChannel;

  ProgressDialog progressDialog;
  int mType, mMagicCount;
  long mSize;
  String mFilePath, mFileName;
  boolean mDelete;

  /**
   * Opens the source for reading and the temp copy for writing, then starts the matching task;
   * must run after reverseBit has set mFilePath and mFileName.
   */
  private void createAsynsTask() throws IOException {
    try {
      if (GeneralUtils.checkIsHighApi()) {
        // Files on an external SD card are reached through DocumentFile content URIs and
        // ParcelFileDescriptors, so they are handled by the channel-based task.
        if (DocumentFileUtil.getExtSdCardFolder(mFilePath) != null) {
          File fishForExtSdCard = new File(mFilePath, mFileName);
          File fosForExtSdCard = new File(mFilePath, "(tempADA)" + mFileName);

          DocumentFile documentFishExtCard = DocumentFileUtil.getDocumentFile(fishForExtSdCard, false);
          DocumentFile documentFosExtCard = DocumentFileUtil.getDocumentFile(fosForExtSdCard, false);

          ParcelFileDescriptor pfdFisExtSdCard = mContext.getContentResolver()
              .openFileDescriptor(documentFishExtCard.getUri(), "r");
          ParcelFileDescriptor pfdFosExtSdCard = mContext.getContentResolver()
              .openFileDescriptor(documentFosExtCard.getUri(), "w");

          fis = new FileInputStream(
              pfdFisExtSdCard.getFileDescriptor());
          fos = new FileOutputStream(
              pfdFosExtSdCard.getFileDescriptor());

          fisChannel = fis.getChannel();
          fosChannel = fos.getChannel();

          new ReverseBitAsyncTaskForSdCardWithAndroid6().execute();
          return;
        }
      }
      fis = new FileInputStream(mFilePath + File.separator + mFileName);
      // If the output cannot be opened, the input already opened is closed before the error is
      // passed on.
      try {
        fos = new FileOutputStream(mFilePath + TEMP_ADA + mFileName);
      } catch (IOException e) {
        fis.close();
        throw e;
      }
      new ReverseBitAsyncTask().execute();
    } catch (Throwable throwable) {
      // Passes the original throwable on unchanged; an IOException reaches reverseBit's catch,
      // anything else leaves reverseBit.
      throw rethrow(throwable);
    }
  }

  /**
   * Entry point: type 0 encrypts and writes the marker, any other value decrypts; size is the byte
   * count used for the space check and progress.
   */
  public void reverseBit(String filePath, String fileName, boolean delete, int magicCount,
                         CheckEncryptListener cryptListener, int type, Context context, long size) {
    try {
      if (context.getApplicationContext() instanceof DownloadManagerApplication) {
        db =
            ((DownloadManagerApplication) context.getApplicationContext()).getDatabase();

        // Creates the temp-file table when the database returns null for it.
        if (db.getAllTempFile() == null) {
          db.setCreateTableTempFile();
        }
      }

      mFilePath = filePath;
      mFileName = fileName;
      mDelete = delete;
      mMagicCount = magicCount;
      mType = type;
      mContext = context;
      mSize = size;
      this.cryptListener = cryptListener;

      // The copy needs room for the whole file plus the marker, so with size 1000 and magicCount
      // 11 at least 1011 bytes must be free.
      if (StorageUtils.getAvailableStorage() < mSize + mMagicCount) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(R.string.msg_low_storage_capacity_reverseBit);
        builder.setTitle(R.string.dialog_title_error);
        builder.setNegativeButton(R.string.label_ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.cancel();
          }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            HideSoftKeyBar.requestFullScreen((Activity) mContext);
          }
        });

        Dialog dialog = builder.create();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
      } else {
        // The dialog is shown before the streams are opened, so the catch below always has a
        // dialog to dismiss.
        showProgressDialog(filePath, fileName, delete, mType, context);
        createAsynsTask();
      }
    } catch (IOException e) {
      Log.e(TAG, "reverseBit: ", e);
      progressDialog.dismiss();
      this.cryptListener.finishEncrypt();
    }
  }

  /**
   * Records the temp path in the database when the source is kept, then shows a spinner titled by
   * type.
   */
  private void showProgressDialog(final String filePath, final String fileName,
                                  final boolean delete, final int type, final Context context) {
    if (!delete) {
      db.createTempFile(filePath + TEMP_ADA + fileName);
    }

    progressDialog = new ProgressDialog(context);
    if (type == 0) {
      progressDialog.setTitle(context.getResources().getString(R.string.encrypt_files));
    } else {
      progressDialog.setTitle(context.getResources().getString(R.string.decrypt_files));
    }
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setCancelable(true);
    progressDialog.setIndeterminate(false);
    progressDialog.setProgress(0);
    progressDialog.setMessage(context.getResources().getString(R.string.loading_reverse));
    progressDialog.setMax((int) mSize);
    progressDialog.setProgressNumberFormat(null);

    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        HideSoftKeyBar.requestFullScreen((Activity) context);
      }
    });
    progressDialog.show();

    ShowingDialogSubject.getInstance().notifyShowDialog(progressDialog);
  }

  /**
   * Example: 2048 bytes done of mSize 8192 gives 2048 / 8192 * 100 = 25, shown as "25%".
   */
  private void updateProgressDialog(Integer... values) {
    progressDialog.setProgress(values[0]);
    int percent = (int) (values[0] / (float) mSize * 100);
    progressDialog.setMessage(percent + "%");
  }

  /**
   * Runs the transform through FileChannels, used for files on an external SD card.
   */
  class ReverseBitAsyncTaskForSdCardWithAndroid6 extends AsyncTask<Void, Integer, Void> {
    private boolean mFailed;

    private void doReverse() {
      ByteBuffer dst = ByteBuffer.allocate(NUM_BYTE_READ_PER_TURN);
      int byteReaded = 0;
      long posIncreaseMagicCount;
      try {
        // Skips the leading marker bytes of the source before reading data.
        posIncreaseMagicCount = fisChannel.position() + CheckEncrypt.magicCount;
        fisChannel.position(posIncreaseMagicCount);
        while (true) {
          long pos = fisChannel.position();
          int len = fisChannel.read(dst);

          if (len > NUM_BYTE_READ_PER_TURN) {
            len = NUM_BYTE_READ_PER_TURN;
          }
          pos = pos + len;
          fisChannel.position(pos);

          if (len == -1 || len == 0) {
            break;
          }

          // byteReaded makes i overall; on the second chunk byteReaded is 4096, so i = 6 (4102 % 7
          // == 0) is the first inverted byte there.
          for (int i = 0; i < len; i++) {
            // reverse bits of every byte whose overall index is a multiple of 7.
            if ((i + byteReaded) % 7 == 0) {
              dst.put(i, (byte) ~dst.get(i));
            }
          }

          byteReaded += len;

          // Wraps only the len bytes just read, so a short last chunk writes no stale bytes.
          ByteBuffer dst_prepare_to_write = ByteBuffer.wrap(dst.array(), 0, len);
          // write byte to file.
          fosChannel.write(dst_prepare_to_write);
          // clear dst to take byte for next turn.
          dst.clear();

          publishProgress(byteReaded);
        }
      } catch (IOException e) {
        mFailed = true;
        Log.e(TAG, TAG, e);
      }
    }

    @Override
    protected Void doInBackground(Void... v) {
      // Encryption writes the "ada_encrypt" marker first, so the copy is the marker followed by
      // the transformed bytes.
      if (mType == 0) {
        try {
          ByteBuffer buffer = ByteBuffer.wrap("ada_encrypt".getBytes());
          fosChannel.write(buffer);
        } catch (IOException e) {
          Log.e(TAG, "doInBackground: ", e);
        }
      }
      doReverse();
      return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onPostExecute(Void v) {
      super.onPostExecute(v);
      progressDialog.dismiss();

      //release Streams
      try {

        fosChannel.close();
        fisChannel.close();
      } catch (IOException e) {
        Log.e(TAG, "onPostExecute: ", e);
      }

      // On success, deletes the source and renames the temp document to the original name through
      // DocumentsContract.
      if (mDelete && !mFailed) {
        File fisFile = new File(mFilePath + File.separator + mFileName);
        File fosFile = new File(mFilePath + TEMP_ADA + mFileName);

        DocumentFile fisForSdCardDocumentFile =
            DocumentFileUtil.getDocumentFile(fisFile, false);

        DocumentFile fosForSdCardDocumentFile =
            DocumentFileUtil.getDocumentFile(fosFile, false);

        fisForSdCardDocumentFile.delete();

        try {
          DocumentsContract.renameDocument(DownloadManagerApplication.getAppContext()
              .getContentResolver(), fosForSdCardDocumentFile.getUri(), mFileName);
        } catch (FileNotFoundException e) {
        }
      }

      // Called even when the copy failed or mDelete is false.
      cryptListener.finishEncrypt();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      updateProgressDialog(values);
    }
  }

  /**
   * Runs the transform with plain file streams for files in ordinary storage.
   */
  class ReverseBitAsyncTask extends AsyncTask<Void, Integer, Void> {
    private boolean mFailed;

    private void doReverse() {
      byte[] data;
      byte[] output;
      data = new byte[NUM_BYTE_READ_PER_TURN];
      output = new byte[mMagicCount];

      try {
        int turn;
        turn = 0;
        // skip the magic word
        fis.read(output);
        while (true) {
          int len = fis.read(data);
          if (len == -1) break;

          // Inverting a byte twice restores it, so running the same pass on an encrypted copy
          // after its marker decrypts it.
          for (int i = 0; i < NUM_BYTE_READ_PER_TURN; i++) {
            if ((i + turn) % 7 == 0) {
              data[i] = (byte) ~data[i];
            }
          }
          // Advances by a full chunk so that (i + turn) keeps indexing the byte's position in the
          // whole data.
          turn += NUM_BYTE_READ_PER_TURN;
          fos.write(data, 0, len);
          publishProgress(turn);
        }
      } catch (IOException e) {
        mFailed = true;
        Log.e(TAG, TAG, e);
      }
    }

    @Override
    protected Void doInBackground(Void... v) {
      if (mType == 0) {
        try {
          fos.write("ada_encrypt".getBytes());
        } catch (IOException e) {
          Log.e(TAG, TAG, e);
        }
      }
      doReverse();
      return null;
    }

    @Override
    protected void onPostExecute(Void v) {
      super.onPostExecute(v);

      progressDialog.dismiss();
      try {
        fos.flush();
        fos.close();
        fis.close();
      } catch (IOException e) {
        Log.e(TAG, "onPostExecute: ", e);
      }

      // On success, the source is deleted and the temp copy is renamed over it.
      if (mDelete && !mFailed) {
        File fisFile = new File(mFilePath + File.separator + mFileName);
        File fosFile = new File(mFilePath + TEMP_ADA + mFileName);
        fisFile.delete();
        fosFile.renameTo(new File(mFilePath + File.separator + mFileName));
      }

      cryptListener.finishEncrypt();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
      updateProgressDialog(values);
    }
  }

  /**
   * The unchecked cast is erased at runtime, so any throwable is thrown as is, checked ones
   * included.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(
      Throwable ex)
      throws T {
    throw (T) ex;
  }
}
