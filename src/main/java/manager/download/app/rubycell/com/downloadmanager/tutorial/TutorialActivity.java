/*
 * Shows a swipeable onboarding tutorial whose pages are built from parallel resource arrays.
 * onCreate wires the Next and Done buttons, fills the shared tutorials list, and attaches the
 * adapter and a circle indicator. On each page change, the last page swaps Next for Done, and the
 * status bar takes that page's color. Done clears the first-time flag and opens the main screen.
 */
package manager.download.app.rubycell.com.downloadmanager.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.rubycell.apps.internet.download.manager.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class TutorialActivity extends Activity {
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * Shared with TutorialAdapter by reference, so when getData refills it, the pager shows the
     * new pages.
     */
    ArrayList<Tutorial> tutorials = new ArrayList<>();
    LinearLayout layoutNextTutorial;
    LinearLayout layoutDoneTutorial;
    CirclePageIndicator mIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockRotateUtils.getInstance(this).lockRotate(this);
        setContentView(R.layout.activity_intro);

        viewPager = (ViewPager) findViewById(R.id.pager_tutorial);
        layoutNextTutorial = (LinearLayout) findViewById(R.id.layout_next_tutorial);
        layoutDoneTutorial = (LinearLayout) findViewById(R.id.layout_done_tutorial);


        layoutNextTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page; on the last page this button is hidden and replaced by Done.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        layoutDoneTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After starting the main screen, finish removes the tutorial from the back stack,
                // so Back does not return here.
                SettingManager.getInstance(TutorialActivity.this).setFirstTimeUsedApp(false);
                Intent mainIntent = new Intent(TutorialActivity.this, MainActivity2.class);
                startActivity(mainIntent);
                finish();
            }
        });

        // The adapter must exist before getData, which calls its notifyDataSetChanged; swapping
        // these lines would throw a NullPointerException.
        adapter = new TutorialAdapter(this, tutorials);
        getData();
        viewPager.setAdapter(adapter);

        initViewpageIndicator();

        // Page 0 is shown at start, but onPageSelected is not fired for it, so its color is
        // applied here.
        changeColorStatusBar(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    /**
     * Thiết lập chỉ số viewpager
     */
    private void initViewpageIndicator() {
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_tutorial);
        mIndicator.setViewPager(viewPager);
        mIndicator.setPageColor(Color.GRAY);
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setStrokeColor(getResources().getColor(R.color.tutorial_no_stroke));

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With four pages, positions 0 to 2 show Next and only position 3 shows Done.
                if (position == tutorials.size() - 1) {
                    layoutNextTutorial.setVisibility(View.GONE);
                    layoutDoneTutorial.setVisibility(View.VISIBLE);
                } else {
                    layoutDoneTutorial.setVisibility(View.GONE);
                    layoutNextTutorial.setVisibility(View.VISIBLE);
                }

                changeColorStatusBar(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Lấy dữ liệu title, description, background
     */
    private void getData() {
        // Cleared first so a repeated call doesn't append duplicate pages.
        tutorials.clear();
        String[] titleArr = this.getApplicationContext().getResources().getStringArray(R.array.title_tutorial);
        String[] desArr = this.getApplicationContext().getResources().getStringArray(R.array.des_tutorial);
        String[] nameColorArr = this.getApplicationContext().getResources().getStringArray(R.array.name_color_background_tutorial);

        TypedArray imgs = getResources().obtainTypedArray(R.array.image_tutorial_source);
        // The title array sets the page count. The description and color-name arrays must have at
        // least as many entries, or the loop throws ArrayIndexOutOfBoundsException. An image entry
        // that is not a resource yields -1.
        for (int i = 0; i < titleArr.length; i++) {
            Tutorial tutorial = new Tutorial();
            tutorial.setTitle(titleArr[i]);
            tutorial.setDes(desArr[i]);
            tutorial.setNameColor(nameColorArr[i]);
            tutorial.setIconSourceId(imgs.getResourceId(i, -1));
            tutorials.add(tutorial);
        }
        // The TypedArray is recycled once all ids are copied out, as the framework requires.
        imgs.recycle();

        adapter.notifyDataSetChanged();
    }

    /**
     * Thay đổi màu StatusBar sử dụng theo nội dung tutorial
     * Chỉ sử dụng trên Lollipop
     */
    private void changeColorStatusBar(int position) {
        // Any failure, such as an out-of-range position or an unknown color name, is caught and
        // only printed, and the status bar keeps its old color.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // let the window draw the system bar backgrounds:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // finally change the color
                window.setStatusBarColor(getColorByName(tutorials.get(position).getNameColor()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Trả về màu theo tên của màu
     *
     * @param name màu cần trả về
     * @return màu thu được
     */
    private int getColorByName(String name) {
        // Looks up a color resource by its string name in this package. An unknown name gives id
        // 0, for which getColor throws Resources.NotFoundException.
        int resID = getResources().getIdentifier(name, "color", getPackageName());
        return getResources().getColor(resID);
    }
}
