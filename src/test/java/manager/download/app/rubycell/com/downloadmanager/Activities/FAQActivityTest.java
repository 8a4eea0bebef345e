/*
 * Checks the FAQ path from database to answer. The database content comes from a JSON file named
 * by the firebase.database.file property: a version number and an English FAQ list of two question
 * and answer pairs. With the last FAQ check reset, the main screen loads the list at start. Its
 * drawer FAQ item opens FAQActivity, and tapping a row sends an ACTION_VIEW intent for that row's
 * answer. The property is cleared in a finally block.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import com.rubycell.apps.internet.download.manager.R;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.MyIntents;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The FAQ comes from the realtime database at start and the drawer's FAQ item lists it. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void drawerFaqListsQuestionsFromDatabaseAndOpensAnswer() throws Exception {
        // Each answer is a link, which the FAQ screen opens when its question is tapped.
        File db = tmp.newFile("db.json");
        Files.write(db.toPath(), ("{\"version_faqs\":7,\"faq\":{\"faq_en-rUs\":["
                + "{\"question\":\"How do I pause?\",\"answer\":\"https://help.example/pause\"},"
                + "{\"question\":\"Where are my files?\",\"answer\":\"https://help.example/files\"}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // Read while the main screen starts; cleared in the finally block so that no other test
        // reads this file.
        System.setProperty("firebase.database.file", db.getPath());
        ConfigUtils.saveIntSetting(RuntimeEnvironment.getApplication(), MyIntents.FIRST_USE_APP, 1);
        // A last-check date of 0 makes the stored FAQ as old as possible, so this start fetches
        // it.
        SettingManager.getInstance(RuntimeEnvironment.getApplication()).setLastCheckFAQDate(0);
        try {
            MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
            ShadowLooper.idleMainLooper();

            // drawer: System group (index 2 for a free account), item 4 = FAQ
            ExpandableListView drawer = main.findViewById(R.id.left_drawer);
            // Turns group 2, child 4 into the flat row index that performItemClick expects.
            int faqRow = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 4));
            drawer.performItemClick(null, faqRow, 0);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(FAQActivity.class.getName(), started.getComponent().getClassName());

            FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, started).setup().get();
            ListView list = faq.findViewById(R.id.faqListQ);
            // The file holds two questions, so the list shows two rows.
            assertEquals(2, list.getAdapter().getCount());
            // Builds the second row, which must hold the second question of the file.
            android.view.View row = list.getAdapter().getView(1, null, list);
            assertEquals("Where are my files?", ((TextView) row.findViewById(R.id.txtFAQQuestion)).getText().toString());
            row.performClick();
            Intent answer = shadowOf(faq).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, answer.getAction());
            // The answer string is opened unchanged as the intent's data.
            assertEquals("https://help.example/files", answer.getDataString());
        } finally {
            System.clearProperty("firebase.database.file");
        }
    }
}
