// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.DriveResourceClient.
// The drive is the folder files/drive of the app. Each drive file is a file named by its id there,
// with its metadata in "<id>.properties" beside it; contents being written wait in
// files/drive/.contents until they are committed. The work is local and quick, so each call does it
// at once and returns a finished Task (its listeners still run later, on the main thread).
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DriveResourceClient {

    private static final String METADATA_SUFFIX = ".properties";

    private final File root;
    private final File workDir;

    DriveResourceClient(Context context) {
        root = new File(context.getFilesDir(), "drive");
        workDir = new File(root, ".contents");
    }

    public Task<DriveFolder> getRootFolder() {
        if (!root.isDirectory() && !root.mkdirs()) {
            return Tasks.forException(new IOException("Cannot create " + root));
        }
        return Tasks.forResult(new DriveFolder(root));
    }

    /** New, empty contents for createFile. */
    public Task<DriveContents> createContents() {
        try {
            return Tasks.forResult(new DriveContents(newWorkingFile(), DriveFile.MODE_WRITE_ONLY, null));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        try {
            File contentFile = new File(folder.dir, UUID.randomUUID().toString());
            if (contents != null) {
                move(contents.file, contentFile);
            } else if (!contentFile.createNewFile()) {
                throw new IOException("Cannot create " + contentFile);
            }
            writeMetadata(contentFile, changeSet.changes, new Properties());
            return Tasks.forResult(new DriveFile(contentFile));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Read-only contents read the file itself; contents opened for writing start empty. */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        if (!file.contentFile.isFile()) {
            return Tasks.forException(new FileNotFoundException(file.contentFile.getName()));
        }
        if (mode == DriveFile.MODE_READ_ONLY) {
            return Tasks.forResult(new DriveContents(file.contentFile, mode, file));
        }
        try {
            return Tasks.forResult(new DriveContents(newWorkingFile(), mode, file));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Puts written contents in place of the file's contents and applies the metadata changes. */
    public Task<Void> commitContents(DriveContents contents, MetadataChangeSet changeSet) {
        try {
            File contentFile = contents.driveFile.contentFile;
            if (contents.mode != DriveFile.MODE_READ_ONLY) {
                move(contents.file, contentFile);
            }
            if (changeSet != null) {
                writeMetadata(contentFile, changeSet.changes, readMetadata(contentFile));
            }
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** Drops contents without changing the file. */
    public Task<Void> discardContents(DriveContents contents) {
        if (contents.mode != DriveFile.MODE_READ_ONLY) {
            contents.file.delete();
        }
        return Tasks.forResult(null);
    }

    /** Every drive file is in the root folder, as no other folder is ever made. */
    public Task<MetadataBuffer> query(Query query) {
        List<Metadata> found = new ArrayList<>();
        File[] files = root.listFiles();
        if (files != null) {
            // In name order, so a query always finds the files in the same order.
            Arrays.sort(files);
            try {
                for (File file : files) {
                    if (!file.isFile() || file.getName().endsWith(METADATA_SUFFIX)) {
                        continue;
                    }
                    Metadata metadata = new Metadata(new DriveId(file), readMetadata(file));
                    if (query.matches(metadata)) {
                        found.add(metadata);
                    }
                }
            } catch (IOException e) {
                return Tasks.forException(e);
            }
        }
        return Tasks.forResult(new MetadataBuffer(found));
    }

    private File newWorkingFile() throws IOException {
        if (!workDir.isDirectory() && !workDir.mkdirs()) {
            throw new IOException("Cannot create " + workDir);
        }
        return File.createTempFile("contents", null, workDir);
    }

    private static void move(File from, File to) throws IOException {
        if (!from.renameTo(to)) {
            throw new IOException("Cannot move " + from + " to " + to);
        }
    }

    private static File metadataFile(File contentFile) {
        return new File(contentFile.getParentFile(), contentFile.getName() + METADATA_SUFFIX);
    }

    private static Properties readMetadata(File contentFile) throws IOException {
        Properties properties = new Properties();
        File file = metadataFile(contentFile);
        if (file.isFile()) {
            InputStream in = new FileInputStream(file);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
        return properties;
    }

    private static void writeMetadata(File contentFile, Properties changes, Properties properties) throws IOException {
        properties.putAll(changes);
        OutputStream out = new FileOutputStream(metadataFile(contentFile));
        try {
            properties.store(out, null);
        } finally {
            out.close();
        }
    }
}
