package manager.download.app.rubycell.com.downloadmanager.browser.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import manager.download.app.rubycell.com.downloadmanager.browser.activity.TabsManager;
import manager.download.app.rubycell.com.downloadmanager.browser.controller.UIController;
import manager.download.app.rubycell.com.downloadmanager.browser.fragment.adapter.LightningViewAdapter;

/**
 * The list of open tabs: a vertical list in the side drawer, or a horizontal strip above the
 * page. Taps go to the window's UIController; the window calls notifyTabsChanged after any
 * change to its tabs.
 */
public class TabsFragment extends Fragment {

    private static final String KEY_INCOGNITO = "incognito";
    private static final String KEY_IN_DRAWER = "in_drawer";
    private static final String KEY_DARK_THEME = "dark_theme";
    private static final String KEY_COLOR_MODE = "color_mode";

    private LightningViewAdapter mTabsAdapter;

    public static TabsFragment newInstance(boolean incognito, boolean inDrawer, boolean darkTheme, boolean colorMode) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_INCOGNITO, incognito);
        arguments.putBoolean(KEY_IN_DRAWER, inDrawer);
        arguments.putBoolean(KEY_DARK_THEME, darkTheme);
        arguments.putBoolean(KEY_COLOR_MODE, colorMode);
        TabsFragment fragment = new TabsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        boolean inDrawer = requireArguments().getBoolean(KEY_IN_DRAWER);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext(),
                inDrawer ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        mTabsAdapter = new LightningViewAdapter(inDrawer, this);
        list.setAdapter(mTabsAdapter);
        return list;
    }

    public void notifyTabsChanged() {
        if (mTabsAdapter != null) {
            mTabsAdapter.notifyDataSetChanged();
        }
    }

    public UIController getUiController() {
        return (UIController) getActivity();
    }

    public TabsManager getTabsManager() {
        return getUiController().getTabModel();
    }

    public boolean isIncognito() {
        return requireArguments().getBoolean(KEY_INCOGNITO);
    }

    public boolean isDarkTheme() {
        return requireArguments().getBoolean(KEY_DARK_THEME);
    }

    public boolean isColorMode() {
        return requireArguments().getBoolean(KEY_COLOR_MODE);
    }

    /**
     * True for the strip above the page, which sits in the toolbar area.
     */
    public boolean isToolTab() {
        return !requireArguments().getBoolean(KEY_IN_DRAWER);
    }

    /**
     * Colour of the close buttons: light on a dark theme, dark grey otherwise.
     */
    public int getIconColor() {
        return isDarkTheme() ? Color.WHITE : Color.DKGRAY;
    }
}
