package manager.download.app.rubycell.com.downloadmanager.browser.activity.listener;

import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Keeps at most one drawer usable at a time: opening either drawer locks the other one closed, and
 * closing it unlocks the other one.
 */
public class BrowserDrawerLocker implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;
    private ViewGroup mDrawerLeft;
    private ViewGroup mDrawerRight;

    public BrowserDrawerLocker(DrawerLayout drawerLayout, ViewGroup drawerLeft, ViewGroup drawerRight) {
        mDrawerLayout = drawerLayout;
        mDrawerLeft = drawerLeft;
        mDrawerRight = drawerRight;
    }

    /**
     * Only open and close transitions change the locks; sliding and state changes are ignored.
     */
    @Override public void onDrawerSlide(View drawerView, float slideOffset) {}

    @Override public void onDrawerStateChanged(int newState) {}

    @Override
    public void onDrawerClosed(View drawerView) {
        // Compared by identity, so any view that is not the right drawer is treated as the left
        // one.
        if (drawerView == mDrawerRight) {
            // If we are closing the right drawer, it is time to unlock the left drawer.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerLeft);
        } else {
            // If we are closing the left drawer, unlock the right drawer so it can
            // be opened again.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, mDrawerRight);
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // When we open a drawer, we lock the drawer that is *not* being opened.
        if (drawerView == mDrawerRight) {
            // If we are opening the right drawer, lock the left drawer so it can't
            // be opened while the right drawer is open.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerLeft);
        } else {
            // If we are opening the left drawer, we lock the right drawer so it can't be
            // opened while the left drawer is open.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerRight);
        }
    }
}
