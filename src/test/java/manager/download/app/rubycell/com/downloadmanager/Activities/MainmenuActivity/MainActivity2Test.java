package manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.rubycell.apps.internet.download.manager.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J1: the launcher opens the main screen, whose tabs list the tasks of the database. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void launcherListsTasksInTheirTabs() throws Exception {
        addTask("finished.zip", "done");
        addTask("broken.zip", "erorr");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher)
                .setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.vp_content);

        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(List.of("broken.zip", "finished.zip"), titlesOnTab(pager, 0));
        assertEquals(List.of("finished.zip"), titlesOnTab(pager, 2));
        assertEquals(List.of("broken.zip"), titlesOnTab(pager, 3));
    }

    private static void addTask(String name, String status) {
        TaskUrl task = new TaskUrl();
        task.setName(name);
        task.setUrl("http://127.0.0.1/" + name);
        task.setPath("/sdcard/Download");
        task.setSuffix(".zip");
        task.setSize(1000);
        task.setStatus(status);
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).createTask(task);
    }

    private static List<String> titlesOnTab(ViewPager pager, int tab) {
        pager.setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        List<String> titles = new ArrayList<>();
        collect(page.getView(), titles);
        Collections.sort(titles);
        return titles;
    }

    private static void collect(View view, List<String> titles) {
        if (view.getId() == R.id.item_download_title && view.isShown()) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
