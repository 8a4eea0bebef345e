/*
 * Helpers shared by screen tests. task seeds a database row, and optionally its file, and returns
 * the row as stored; open builds MainActivity2. The lookup methods switch the ViewPager to a tab,
 * idle the main looper, take that tab's Fragment from the adapter and walk its view tree. row
 * measures and lays the page out at 720 by 2000 pixels before searching, so list rows exist. pick
 * drives the long-press bottom sheet, found through the latest dialog. runStartedServices and
 * waitForFile pump queued service intents and the looper for work that runs asynchronously.
 */
package manager.download.app.rubycell.com.downloadmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Services.DownloadService;
import manager.download.app.rubycell.com.downloadmanager.Utils.StorageUtils;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the main screen's task lists as a person does: a row's progress bar long-pressed, an item
 * of its bottom sheet tapped. Tabs: 0 all, 1 downloading, 2 finished, 3 error, 4 scheduled.
 */
public final class TaskListScreen {

    public static final String DIR = StorageUtils.COMPRESSED;

    private TaskListScreen() {
    }

    /** The titles of the rows shown on a tab, top to bottom. */
    public static List<String> titles(ViewPager pager, int tab) {
        // Passing false switches pages without smooth scrolling, so the page is current at once.
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        // The adapter is asked for the fragment at that position after the switch.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        List<String> titles = new ArrayList<>();
        collectTitles(page.getView(), titles);
        return titles;
    }

    private static void collectTitles(View view, List<String> titles) {
        // isShown excludes titles hidden by themselves or by any ancestor.
        if (view.getId() == R.id.item_download_title && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    /** A task row of the database; with content, also its file in DIR. */
    public static TaskUrl task(String name, String status, String url, byte[] content) throws Exception {
        TaskUrl task = new TaskUrl();
        task.setName(name);
        task.setUrl(url);
        task.setPath(DIR);
        task.setSuffix(".zip");
        // Null content gives a nominal size of 1000 and no file. Otherwise the size is the byte
        // count, for example {1, 2} gives 2.
        task.setSize(content == null ? 1000 : content.length);
        task.setPauseAble(1);
        task.setNumberThread(1);
        task.setStatus(status);
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createTask(task);
        if (content != null) {
            new File(DIR).mkdirs();
            Files.write(new File(DIR, name).toPath(), content);
        }
        // The row read back is returned, which is what gives callers the task id, for example the
        // id used as a notification id.
        return db.getTaskByName(name, DIR);
    }

    public static MainActivity2 open() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The progress bar of the row titled name on the given tab, or null. */
    public static View row(MainActivity2 main, int tab, String name) {
        ViewPager pager = main.findViewById(R.id.vp_content);
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        // Exact measure specs fix the page at 720 by 2000 pixels whatever its layout asks for.
        page.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 720, 2000);
        View row = find(page, v -> v.getId() == R.id.item_download_title && v.isShown()
                && ((TextView) v).getText().toString().equals(name));
        // Climbing from the matched title reaches the ancestor with the progress id, which is the
        // view long-pressed in pick. A title that is not found leaves null.
        while (row != null && row.getId() != R.id.item_download_progress) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Long-presses the row and taps the bottom-sheet item with the given id. */
    public static void pick(MainActivity2 main, int tab, String name, int menuId) {
        // The long press opens the bottom sheet as a dialog, which becomes the latest dialog.
        row(main, tab, name).performLongClick();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof GridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Items are matched by MenuItem id, not position, so the order of the sheet items does
            // not matter.
            if (((MenuItem) grid.getAdapter().getItem(i)).getItemId() == menuId) {
                grid.performItemClick(null, i, menuId);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // This point is reached only when no sheet item carries menuId.
        throw new AssertionError("no sheet item " + menuId);
    }

    /** Hands the intents sent to DownloadService over to the service, as Android does. */
    public static void runStartedServices() {
        Intent sent;
        ServiceController<DownloadService> service = null;
        // The first intent builds and creates a single service. Later intents reuse it through
        // withIntent, as Android keeps one running instance. Each command gets start id 1.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service = service == null ? Robolectric.buildService(DownloadService.class, sent).create()
                    : service.withIntent(sent);
            service.startCommand(0, 1);
        }
    }

    /** Runs the main looper until the file has the given size, for at most 20 s. */
    public static void waitForFile(File file, long size) throws InterruptedException {
        // At most 400 rounds of 50 ms, that is 20 s. The loop ends early once the size matches and
        // never fails on timeout, so the caller's assertions decide.
        for (int i = 0; i < 400 && file.length() != size; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle runs callbacks posted after the file reached its size.
        ShadowLooper.idleMainLooper();
    }

    public static MaterialDialog dialog() {
        // The cast expects the most recently shown dialog to be a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        // Children are searched depth-first, so the first match in pre-order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
