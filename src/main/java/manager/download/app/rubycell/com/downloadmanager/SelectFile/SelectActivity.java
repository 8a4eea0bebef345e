/*
 * Every view of a folder goes through showFolder, which sets currentFolder and then refills
 * entries and the adapter in the same sorted order, so a clicked position indexes both. The click
 * handler and onBackPressed both read currentFolder, so showFolder must have run once, in
 * onCreate, before either of them is used. onCreate therefore creates the adapter before the first
 * showFolder call. Only a file tap ends the screen with a result; Back from the start folder
 * closes it without one.
 */
package manager.download.app.rubycell.com.downloadmanager.SelectFile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rubycell.apps.internet.download.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a text file of links to import. It lists the folders and .txt files of a folder, starting
 * at the "extraPath" extra: a tap on a folder opens it, Back goes up again (and from the start
 * folder closes the screen), and a tap on a file returns its name ("fileSelect") and folder
 * ("pathParent").
 */
public class SelectActivity extends AppCompatActivity {

    private File startFolder;
    private File currentFolder;
    /**
     * Kept in step with the adapter's strings: index i here is row i on screen.
     */
    private final List<File> entries = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView txtPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_file);
        txtPath = (TextView) findViewById(R.id.select_file_path);
        ListView listView = (ListView) findViewById(R.id.select_file_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches entries because showFolder adds rows to the adapter in
                // entries order.
                File file = entries.get(position);
                if (file.isDirectory()) {
                    showFolder(file);
                } else {
                    Intent result = new Intent();
                    result.putExtra("fileSelect", file.getName());
                    // currentFolder is the folder that holds the tapped file, since showFolder set
                    // it when it built this list.
                    result.putExtra("pathParent", currentFolder.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        // The caller must supply "extraPath"; this folder is the highest one Back can reach.
        startFolder = new File(getIntent().getStringExtra("extraPath"));
        showFolder(startFolder);
    }

    @Override
    public void onBackPressed() {
        // Back stops at the start folder or at a folder with no parent. Example: with start
        // /sdcard and current /sdcard/a, Back shows /sdcard; a second Back closes the screen.
        if (currentFolder.equals(startFolder) || currentFolder.getParentFile() == null) {
            super.onBackPressed();
        } else {
            showFolder(currentFolder.getParentFile());
        }
    }

    private void showFolder(File folder) {
        currentFolder = folder;
        txtPath.setText(folder.getAbsolutePath());
        entries.clear();
        // listFiles gives null when the folder can't be read or is not a directory; the list then
        // stays empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                // Lowercasing makes "LINKS.TXT" match too; hidden entries are left out.
                if (!file.isHidden() && (file.isDirectory() || file.getName().toLowerCase().endsWith(".txt"))) {
                    entries.add(file);
                }
            }
        }
        // Folders first, then files, each by name.
        Collections.sort(entries, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    // Example: a folder "z" sorts before a file "a.txt".
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // The adapter is rebuilt only after sorting, so the rows match entries; a trailing "/"
        // marks folders.
        adapter.clear();
        for (File file : entries) {
            adapter.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
    }
}
