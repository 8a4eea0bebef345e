/*
 * Runs a one-page tutorial screen in a ViewPager and keeps the system bars hidden while it is
 * shown. onCreate reads the "first" and "url" extras, wires the skip and done texts to their
 * listeners and fills the shared items list that the pager adapter reads. The shared Handler posts
 * hideUiRunnable once on start and again three seconds after back or volume keys.
 * setSystemUiListener runs before the Handler exists, so anything it triggers must not depend on
 * the handler being set during that call.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.ArrayList;

public class TutorialActivity extends Activity {
    boolean firstLaunch;
    FrameLayout skipLayout;
    LinearLayout doneLayout;
    TextView skipText, doneText;
    ViewPager viewPager;
    ArrayList<TutorialItem> items = new ArrayList<>();
    PagerAdapter adapter;
    Runnable hideUiRunnable = new HideUiRunnable(this);
    Handler handler;

    static final String TAG = TutorialActivity.class.getSimpleName();
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent getIntent = getIntent();
        // Defaults to true when the launching intent carries no "first" extra.
        firstLaunch = getIntent.getBooleanExtra("first", true);
        setContentView(R.layout.activity_tutorial);
        setSystemUiListener();
        handler = new Handler();
        viewPager = (ViewPager) findViewById(R.id.pager_tutorial);
        skipLayout = (FrameLayout) findViewById(R.id.layout_skip_tutorial);
        doneLayout = (LinearLayout) findViewById(R.id.layout_done_tutorial);
        skipText = (TextView) findViewById(R.id.txt_skip_tutorial);
        doneText = (TextView) findViewById(R.id.txt_done_tutorial);
        url = getIntent.getStringExtra("url");


        skipText = (TextView) findViewById(R.id.txt_skip_tutorial);
        skipText.setOnClickListener(new SkipClickListener(this));

        doneText = (TextView) findViewById(R.id.txt_done_tutorial);
        doneText.setOnClickListener(new DoneClickListener(this));


        // The adapter must exist before loadTutorialItems, which calls notifyDataSetChanged on it
        // and would throw a NullPointerException if the adapter were still null.
        adapter = new TutorialPagerAdapter(this,items);
        loadTutorialItems();
        viewPager.setAdapter(adapter);

    }
    @Override
    protected void onStart() {
        super.onStart();
        scheduleHideUi(0);
    }
    private void loadTutorialItems(){
        items.clear();
        // Only index 0 of each array is read, so all three resource arrays need at least one entry
        // or the loop throws ArrayIndexOutOfBoundsException.
        String[] title = getApplicationContext().getResources()
                .getStringArray(R.array.title_tutorial);
        String[] description = getApplicationContext().getResources()
                .getStringArray(R.array.des_tutorial);
        String[] imageName = getApplicationContext().getResources()
                .getStringArray(R.array.name_image_tutorial);
        // only the first tutorial page is shown
        for(int i =0 ; i < 1; i++){
            TutorialItem item = new TutorialItem();
            item.setTitle(title[i]);
            item.setDescription(description[i]);
            item.setImageName(imageName[i]);
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }
    final void scheduleHideUi(long delayMillis) {
        // Dropping any pending run first keeps at most one hide queued: a back press at 0 ms and a
        // volume press at 1000 ms hide the bars at 4000 ms, not 3000 ms.
        handler.removeCallbacks(hideUiRunnable);
        if (delayMillis > 0) {
            handler.postDelayed(hideUiRunnable, delayMillis);
        } else {
            handler.post(hideUiRunnable);
        }
    }
    final void hideSystemUi() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }

        // API 19 and up get sticky immersive mode with the bars hidden; API 11 to 18 only lay out
        // behind the status bar; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 11) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    public void setSystemUiListener()
    {
        final View decorView = getWindow().getDecorView();

        // Below API 19 no visibility listener is registered.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
        }
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_UP|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE){
            // Volume and back keys can bring the bars back, so they are hidden again three seconds
            // after such a key is released; the key still gets its default handling below.
            scheduleHideUi(3000);
        }
        return super.onKeyUp(keyCode, event);
    }
}
