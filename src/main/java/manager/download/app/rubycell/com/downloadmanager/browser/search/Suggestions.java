/*
 * Feeds the address-bar dropdown through Android's Filter. performFiltering builds a fresh list
 * off the main thread, putting bookmark matches first and then, outside incognito, terms fetched
 * over HTTP by fetchSearchTerms and read. publishResults then swaps that list into mItems and
 * notifies the view, and getView renders each Item. The only state the two threads share is
 * mItems. The worker builds a new list each run and mItems is replaced whole, so the list being
 * displayed is never edited in place.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.browser.database.BookmarkManager;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;

/**
 * Suggestions for the address bar while the user types: matching bookmarks, then search terms
 * from the suggestion service chosen in the settings (none in incognito, so typing stays on the
 * device). Picking an item puts its URL or search term into the address bar.
 */
public class Suggestions extends BaseAdapter implements Filterable {

    /**
     * At most five bookmarks and five search terms, so the dropdown holds up to ten rows, with
     * bookmarks on top.
     */
    private static final int MAX_BOOKMARKS = 5;
    private static final int MAX_SEARCHES = 5;
    /**
     * In milliseconds, used for both the connect and the read timeout, so a slow service delays a
     * filter run by a few seconds before it yields no terms.
     */
    private static final int TIMEOUT = 3000;

    /** The two services the general settings offer ("powered by Google / DuckDuckGo"). */
    private static final String GOOGLE_SUGGESTIONS = "https://suggestqueries.google.com/complete/search?client=firefox&ie=UTF-8&oe=UTF-8&q=";
    /**
     * The URL-encoded text is appended to either URL as its query value.
     */
    private static final String DUCK_SUGGESTIONS = "https://duckduckgo.com/ac/?q=";

    /**
     * Package-private and assigned only through the inject call in the constructor; the filter
     * reads both of these fields.
     */
    BookmarkManager mBookmarkManager;
    PreferenceManager mPreferenceManager;

    private final Context mContext;
    private final boolean mIncognito;
    /**
     * Replaced whole by publishResults and never edited in place.
     */
    private List<Item> mItems = new ArrayList<>();

    /** A bookmark (title and URL) or a search term (its text in both). */
    public static class Item {
        private final String title;
        private final String url;
        private final boolean search;

        /**
         * For a search term, title and url are the same string, so the URL line would only repeat
         * the title.
         */
        Item(String title, String url, boolean search) {
            this.title = title;
            this.url = url;
            this.search = search;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public boolean isSearch() {
            return search;
        }
    }

    /**
     * incognito is final, so a given adapter either always or never asks the network.
     */
    public Suggestions(Context context, boolean incognito) {
        mContext = context;
        mIncognito = incognito;
        // Fills mBookmarkManager and mPreferenceManager, which the first filter pass already
        // needs.
        DownloadManagerApplication.getAppComponent().inject(this);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever a new result list is published.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered and inflates only otherwise; every view is
        // then set again, so no text or icon carries over from an earlier item.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.br_suggestion_item, parent, false);
        }
        Item item = mItems.get(position);
        ((TextView) view.findViewById(R.id.br_suggestion_title)).setText(item.getTitle());
        TextView url = view.findViewById(R.id.br_suggestion_url);
        url.setText(item.getUrl());
        // Search rows hide the URL line because it would repeat the title.
        url.setVisibility(item.isSearch() ? View.GONE : View.VISIBLE);
        ((ImageView) view.findViewById(R.id.br_suggestion_icon)).setImageResource(
                item.isSearch() ? android.R.drawable.ic_menu_search : android.R.drawable.btn_star_big_on);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the filter's worker thread, so the database and network calls are fine.
                List<Item> items = new ArrayList<>();
                // Null or whitespace-only text gives an empty list, which clears the dropdown.
                String text = constraint == null ? "" : constraint.toString().trim();
                if (!text.isEmpty()) {
                    for (BookmarkManager.Bookmark bookmark : mBookmarkManager.findBookmarksContaining(text, MAX_BOOKMARKS)) {
                        items.add(new Item(bookmark.getTitle(), bookmark.getUrl(), false));
                    }
                    // In incognito no request leaves the device; only bookmarks are matched.
                    if (!mIncognito) {
                        for (String term : fetchSearchTerms(text)) {
                            items.add(new Item(term, term, true));
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = items;
                results.count = items.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null value becomes an empty list, so getCount never sees null.
                mItems = results.values == null ? new ArrayList<Item>() : (List<Item>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // When a row is picked, the field receives its url: the bookmark's address, or the
                // term itself for a search.
                return ((Item) resultValue).getUrl();
            }
        };
    }

    /**
     * Asks the chosen service for search terms that start like the text. Any failure gives no
     * terms.
     */
    private List<String> fetchSearchTerms(String text) {
        List<String> terms = new ArrayList<>();
        PreferenceManager.Suggestion choice = mPreferenceManager.getSearchSuggestionChoice();
        // SUGGESTION_NONE returns the empty list before any connection is opened.
        if (choice == PreferenceManager.Suggestion.SUGGESTION_NONE) {
            return terms;
        }
        HttpURLConnection connection = null;
        try {
            // Form encoding, so "foo bar" is sent as "foo+bar".
            String query = URLEncoder.encode(text, "UTF-8");
            boolean google = choice == PreferenceManager.Suggestion.SUGGESTION_GOOGLE;
            URL url = new URL((google ? GOOGLE_SUGGESTIONS : DUCK_SUGGESTIONS) + query);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // HttpURLConnection throws IOException here on an error status, which the catch turns
            // into no terms.
            String body = read(connection.getInputStream());
            if (google) {
                // ["text", ["term 1", "term 2", ...]]
                JSONArray list = new JSONArray(body).getJSONArray(1);
                // Stops at the end of the list or after five terms, whichever comes first.
                for (int i = 0; i < list.length() && terms.size() < MAX_SEARCHES; i++) {
                    terms.add(list.getString(i));
                }
            } else {
                // [{"phrase": "term 1"}, {"phrase": "term 2"}, ...]
                JSONArray list = new JSONArray(body);
                for (int i = 0; i < list.length() && terms.size() < MAX_SEARCHES; i++) {
                    // A missing "phrase" key throws JSONException and drops the whole list.
                    terms.add(list.getJSONObject(i).getString("phrase"));
                }
            }
        } catch (IOException | JSONException e) {
            // Terms added before the failure are dropped too, so the result is either complete or
            // empty.
            terms.clear();
        } finally {
            if (connection != null) {
                // Frees the connection whether reading succeeded or failed.
                connection.disconnect();
            }
        }
        return terms;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the stream in 4 KB chunks until read returns -1 at the end.
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Both services' bodies are decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when a read throws.
            Utils.close(in);
        }
    }
}
