/*
 * One-shot drawer listener. When any drawer closes, it runs the optional runnable and then removes
 * itself from the layout, so it must be added again to catch the next close. Slide, open and state
 * events are ignored.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity.listener;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class DrawerLayoutListener implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;
    private Runnable runnable;

    public DrawerLayoutListener(DrawerLayout drawerLayout, Runnable runnable) {
        mDrawerLayout = drawerLayout;
        this.runnable = runnable;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) { }

    @Override
    public void onDrawerOpened(View drawerView) { }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (runnable != null) {
            runnable.run();
        }
        // Removing itself inside the callback stops the runnable from running again on later
        // closes.
        mDrawerLayout.removeDrawerListener(this);
    }

    @Override
    public void onDrawerStateChanged(int newState) { }
}
