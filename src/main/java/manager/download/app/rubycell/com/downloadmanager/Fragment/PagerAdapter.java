/*
 * Supplies the five download-list tabs to a ViewPager through FragmentStatePagerAdapter. Each page
 * is built from its position, title and the shared type string. Only the finished tab can also
 * receive a url, path and name. Titles come from the list passed in, and its size sets the page
 * count.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.FragmentAll;
import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.FragmentScheduled;
import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.FragmentTabDownloading;
import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.FragmentTabError;
import manager.download.app.rubycell.com.downloadmanager.Fragment.ContentFragments.FragmentTabFinish;

public class PagerAdapter extends FragmentStatePagerAdapter {

    private List<String> titleTabs;
    private String type;
    /**
     * "1" marks "not given": the short constructor leaves all three at "1", which checkTabFinish
     * compares against compare.
     */
    private String url = "1", path = "1", name = "1";
    String compare = "1";

    public PagerAdapter(FragmentManager fag, List<String> titles, String type) {
        super(fag);
        this.titleTabs = titles;
        this.type = type;
    }

    public PagerAdapter(FragmentManager fag, List<String> titles, String type, String url, String path, String name) {
        super(fag);
        this.titleTabs = titles;
        this.type = type;
        this.url = url;
        this.path = path;
        this.name = name;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleTabs.get(position);
    }


    @Override
    public Fragment getItem(int position) {
        return checkFragment(position);
    }

    /**
     * Positions 0 to 3 map to fixed tabs; every position from 4 up yields FragmentScheduled, and
     * titleTabs must have an entry for each position requested.
     */
    private Fragment checkFragment(int position) {
        Fragment fragment;
        if (position == 0) {
            fragment = FragmentAll.newInstance(titleTabs.get(position), type);
        } else if (position == 1) {
            fragment = FragmentTabDownloading.newInstance(titleTabs.get(position), type);
        } else if (position == 2) {
            fragment = checkTabFinish(position);
        } else if (position == 3) {
            fragment = FragmentTabError.newInstance(titleTabs.get(position), type);
        } else {
            fragment = FragmentScheduled.newInstance(titleTabs.get(position), type);
        }
        return fragment;
    }

    private Fragment checkTabFinish(int position) {
        Fragment fragment;
        // Only when url, path and name all still equal "1" does the finished tab get the plain
        // form; if any one differs, all three are passed.
        if ((compare.equals(url)) && compare.equals(path) && compare.equals(name)) {
            fragment = FragmentTabFinish.newInstance(titleTabs.get(position), type);
        } else {
            fragment = FragmentTabFinish.newInstance(titleTabs.get(position), type, url, path, name);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titleTabs.size();
    }

    /**
     * POSITION_NONE makes every existing page count as gone, so notifyDataSetChanged rebuilds all
     * pages through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages
        return -2;
    }
}
