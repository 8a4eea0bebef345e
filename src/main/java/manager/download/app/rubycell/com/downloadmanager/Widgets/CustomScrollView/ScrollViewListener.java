/*
 * Callback interface reporting a CustomScrollView's new and previous horizontal and vertical
 * scroll offsets.
 */
package manager.download.app.rubycell.com.downloadmanager.Widgets.CustomScrollView;

public interface ScrollViewListener {
    void onScrollChanged(CustomScrollView scrollView, int x, int y,
                         int oldx, int oldy);
}
