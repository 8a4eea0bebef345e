/*
 * Shows the browser's general settings screen for user agent, homepage, search engine and search
 * suggestions. setupSimplePreferenceScreen loads the preference XML, reads the string arrays,
 * binds all four preferences to one click listener and writes their current summaries. Each click
 * is routed by preference key to a dialog. A selection in that dialog writes straight to
 * preferenceManager and updates the summary, so the screen never waits for a reload. The user
 * agent choice is stored 1-based while dialog rows are 0-based, and the homepage is stored as a
 * string that is mapped to a row by substring matching.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.dialog.BrowserDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.preference.PreferenceManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class BrowserSettingGeneralActivity extends BrowserSettingCommonActivity {
    /**
     * Filled by getData from resource arrays; in both arrays index 3 is the custom entry, which
     * opens a text-entry dialog instead of being saved directly.
     */
    String[] iUserAgent, iHomepage;
    private Preference userAgent, home, searchEngine, searchSuggestion;
    /**
     * All four preferences share this listener; it returns true for a handled key and false for
     * any other key, so the framework's default handling applies.
     */
    private Preference.OnPreferenceClickListener preferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            switch (preference.getKey()) {
                case "browser_user_agent":
                    agentDialog(preference);
                    break;
                case "browser_homepage":
                    homepageDialog(preference);
                    break;
                case "browser_search_engine":
                    searchDialog();
                    break;
                case "browser_search_suggestion":
                    suggestionsDialog();
                    break;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * The stored user agent choice is 1-based, so choice - 1 preselects the row; for example,
     * stored 2 highlights row 1.
     */
    private void agentDialog(final Preference preference) {
        int choice = preferenceManager.getUserAgentChoice();

        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("User Agent")
                .items(iUserAgent)
                .positiveText("Choose")
                .itemsCallbackSingleChoice(choice - 1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Row 3 defers to pickAgent, which saves choice 4 only when its OK button
                        // is pressed.
                        if (which == 3) {
                            pickAgent(preference);
                        } else {
                            preference.setSummary(iUserAgent[which]);
                            // which + 1 keeps the stored value 1-based; row 0 is saved as 1.
                            preferenceManager.setUserAgentChoice(which + 1);
                        }
                        return true;
                    }
                }).show();

        // Every MaterialDialog on this screen is handed to ShowingDialogSubject once built; the
        // AlertDialogs are sized with BrowserDialog instead.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    }


    /**
     * Only the user agent and homepage summaries are set here; the search engine and suggestion
     * summaries are written afterwards in initPrefs.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceClickListener(preferenceClickListener);

        if (preference.getKey().equals("browser_user_agent")) {
            // Assumes the stored choice lies in 1..iUserAgent.length, since it is used minus one
            // as an array index.
            preference.setSummary(iUserAgent[preferenceManager.getUserAgentChoice() - 1]);
        } else if (preference.getKey().equals("browser_homepage")) {

            // Same string-to-row mapping as in homepageDialog: the checks run in order with
            // contains and the first match wins, and any other string counts as a custom URL
            // (index 4). Keep it in step with the switch in homepageDialog.
            int index;
            String home = preferenceManager.getHomepage();
            if (home.contains("about:home")) {
                index = 1;
            } else if (home.contains("about:blank")) {
                index = 2;
            } else if (home.contains("about:bookmarks")) {
                index = 3;
            } else {
                index = 4;
            }

            preference.setSummary(iHomepage[index - 1]);
        }
    }

    /**
     * Must run before initPrefs, because bindPreference indexes both arrays.
     */
    private void getData() {
        iUserAgent = getResources().getStringArray(R.array.user_agent);
        iHomepage = getResources().getStringArray(R.array.homepage);
    }

    /**
     * Preselects the row for the stored homepage using the same 1..4 mapping as bindPreference,
     * shifted to 0-based.
     */
    private void homepageDialog(final Preference preference) {

        int index;
        String home = preferenceManager.getHomepage();
        if (home.contains("about:home")) {
            index = 1;
        } else if (home.contains("about:blank")) {
            index = 2;
        } else if (home.contains("about:bookmarks")) {
            index = 3;
        } else {
            index = 4;

        }
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("Homepage")
                .items(iHomepage)
                .positiveText("Choose")
                .itemsCallbackSingleChoice(index - 1, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Rows 0 to 2 store a fixed about: string at once. Row 3 opens
                        // pickerHomepage, which saves the URL and sets the summary only on OK.
                        switch (which) {
                            case 0:
                                preferenceManager.setHomepage("about:home");
                                preference.setSummary(iHomepage[which]);
                                break;
                            case 1:
                                preferenceManager.setHomepage("about:blank");
                                preference.setSummary(iHomepage[which]);
                                break;
                            case 2:
                                preferenceManager.setHomepage("about:bookmarks");
                                preference.setSummary(iHomepage[which]);
                                break;
                            case 3:
                                pickerHomepage(preference);
                                break;
                        }

                        return true;
                    }
                }).show();

        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    }

    /**
     * The keys looked up here must match the cases in preferenceClickListener, or clicks fall
     * through to its default branch.
     */
    private void initPrefs() {


        userAgent = findPreference("browser_user_agent");
        home = findPreference("browser_homepage");
        searchEngine = findPreference("browser_search_engine");
        searchSuggestion = findPreference("browser_search_suggestion");


        bindPreference(userAgent);
        bindPreference(home);
        bindPreference(searchEngine);
        bindPreference(searchSuggestion);

        // Search choice 0 means a custom URL, so the summary shows the label plus the stored URL.
        // Routing 0 through setSearchEngineSummary would open the URL picker while the screen is
        // being built.
        int searchChoice = preferenceManager.getSearchChoice();
        if (searchChoice == 0) {
            searchEngine.setSummary(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.custom_url) + ": " + preferenceManager.getSearchUrl());
        } else {
            setSearchEngineSummary(searchChoice);
        }

        // No default case: an unmatched value leaves whatever summary the preference XML defines.
        switch (preferenceManager.getSearchSuggestionChoice()) {
            case SUGGESTION_GOOGLE:
                searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.powered_by_google);
                break;
            case SUGGESTION_DUCK:
                searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.powered_by_duck);
                break;
            case SUGGESTION_NONE:
                searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.search_suggestions_off);
                break;
        }
    }

    /**
     * The typed text is saved as the user agent string, and the choice becomes 4 (custom) with
     * summary iUserAgent[3]. Dismissing without OK leaves the previous choice stored.
     */
    private void pickAgent(final Preference preference) {
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("User Agent")
                .customView(com.rubycell.apps.internet.download.manager.R.layout.br_dialog_edit_content, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String s = ((EditText) dialog.getView()
                                .findViewById(com.rubycell.apps.internet.download.manager.R.id.br_dialog_content_edt)).getText().toString();
                        preferenceManager.setUserAgentString(s);
                        preference.setSummary(iUserAgent[3]);
                        preferenceManager.setUserAgentChoice(4);
                    }
                })
                .build();
        // This dialog is built rather than shown by the builder, so it is reported before show()
        // is called.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * An empty entry falls back to a default URL rather than storing an empty homepage.
     */
    private void pickerHomepage(final Preference preference) {
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(this)
                .title("Custom Homepage")
                .customView(com.rubycell.apps.internet.download.manager.R.layout.br_dialog_edit_content, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String s = ((EditText) dialog.getView()
                                .findViewById(com.rubycell.apps.internet.download.manager.R.id.br_dialog_content_edt)).getText().toString();
                        if (s == null || s.equals("")) {
                            preferenceManager.setHomepage("https://www.google.com");
                        } else {
                            preferenceManager.setHomepage(s);
                        }
                        preference.setSummary(iHomepage[3]);
                    }
                })
                .build();
        // The field is prefilled before showing. A stored custom URL is shown as is, while an
        // empty value or any about: page shows the default URL instead.
        EditText edt = (EditText) dialog.getCustomView()
                .findViewById(com.rubycell.apps.internet.download.manager.R.id.br_dialog_content_edt);

        String home = preferenceManager.getHomepage();
        if (!home.startsWith("about:")) {
            edt.setText(home);

            if (home.equals("")) {
                edt.setText("https://www.google.com");
            }
        } else {
            edt.setText("https://www.google.com");
        }

        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * The item order must match setSearchEngineSummary: 0 is the custom URL, 1 is Google and so on
     * up to 10, Yandex. A tap stores the choice at once, and the OK button only dismisses.
     */
    private void searchDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.title_search_engine));
        builder.setSingleChoiceItems(new CharSequence[]{
                        getResources().getString(com.rubycell.apps.internet.download.manager.R.string.custom_url),
                        "Google",
                        "Ask",
                        "Bing",
                        "Yahoo",
                        "StartPage",
                        "StartPage (Mobile)",
                        "DuckDuckGo (Privacy)",
                        "DuckDuckGo Lite (Privacy)",
                        "Baidu (Chinese)",
                        "Yandex (Russian)"},
                preferenceManager.getSearchChoice(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // set the users preference to whatever they picked
                        preferenceManager.setSearchChoice(which);
                        setSearchEngineSummary(which);
                    }
                });
        builder.setPositiveButton(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.action_ok), null);
        // Size is applied to the dialog returned by show(), after it is on screen.
        BrowserDialog.setDialogSize(this, builder.show());
    }

    /**
     * presents a dialog allowing them to pick the URL that will be used when doing a
     * search.
     */
    private void searchUrlPicker() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.custom_url));

        // The input is built in code and prefilled with the stored URL. OK saves the text
        // unchanged and writes the summary in the same label-plus-URL form used by initPrefs.
        final EditText getSearchUrl = new EditText(this);
        getSearchUrl.setText(preferenceManager.getSearchUrl());

        builder.setView(getSearchUrl);
        builder.setPositiveButton(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.action_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                String url = getSearchUrl.getText().toString();
                preferenceManager.setSearchUrl(url);
                searchEngine.setSummary(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.custom_url) + ": " + url);
            }
        });

        BrowserDialog.setDialogSize(this, builder.show());
    }

    /**
     * Indexes 1 to 10 set a fixed name. Index 0 sets no summary itself; it opens searchUrlPicker,
     * whose OK handler writes the summary. Values outside 0..10 leave the summary unchanged.
     */
    private void setSearchEngineSummary(int index) {
        switch (index) {
            case 1:
                searchEngine.setSummary("Google");
                break;
            case 2:
                searchEngine.setSummary("Ask");
                break;
            case 3:
                searchEngine.setSummary("Bing");
                break;
            case 4:
                searchEngine.setSummary("Yahoo");
                break;
            case 5:
                searchEngine.setSummary("StartPage");
                break;
            case 6:
                searchEngine.setSummary("StartPage (Mobile)");
                break;
            case 7:
                searchEngine.setSummary("DuckDuckGo");
                break;
            case 8:
                searchEngine.setSummary("DuckDuckGo Lite");
                break;
            case 9:
                searchEngine.setSummary("Baidu");
                break;
            case 10:
                searchEngine.setSummary("Yandex");
                break;
            case 0:
                // custom URL: ask the user for it
                searchUrlPicker();
                break;
        }
    }

    private void setupActionBar() {
        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(com.rubycell.apps.internet.download.manager.R.string.br_activity_setting_general);
        }
    }

    private void suggestionsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.search_suggestions));
        int choice;
        // Maps the stored value to a row: SUGGESTION_GOOGLE is 0, SUGGESTION_DUCK is 1, and
        // anything else, including SUGGESTION_NONE, is 2.
        switch (preferenceManager.getSearchSuggestionChoice()) {
            case SUGGESTION_GOOGLE:
                choice = 0;
                break;
            case SUGGESTION_DUCK:
                choice = 1;
                break;
            default:
                choice = 2;
                break;
        }
        // Row order comes from R.array.suggestions and must match cases 0 to 2 below. Each tap
        // saves immediately and updates the summary.
        builder.setSingleChoiceItems(com.rubycell.apps.internet.download.manager.R.array.suggestions, choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        preferenceManager.setSearchSuggestionChoice(
                                PreferenceManager.Suggestion.SUGGESTION_GOOGLE);
                        searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.powered_by_google);
                        break;
                    case 1:
                        preferenceManager.setSearchSuggestionChoice(
                                PreferenceManager.Suggestion.SUGGESTION_DUCK);
                        searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.powered_by_duck);
                        break;
                    case 2:
                        preferenceManager.setSearchSuggestionChoice(
                                PreferenceManager.Suggestion.SUGGESTION_NONE);
                        searchSuggestion.setSummary(com.rubycell.apps.internet.download.manager.R.string.search_suggestions_off);
                        break;
                }
            }
        });
        builder.setPositiveButton(getResources().getString(com.rubycell.apps.internet.download.manager.R.string.action_ok), null);
        BrowserDialog.setDialogSize(this, builder.show());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects this activity's dependencies through the application's component after the
        // framework setup in super.onCreate.
        DownloadManagerApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is requested again on every resume, since leaving and returning to the
        // activity can bring the system bars back.
        HideSoftKeyBar.requestFullScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Also re-requested when window focus changes, for example when a dialog opened from this
        // screen is closed.
        HideSoftKeyBar.checkFocusAndRequestFullScreen(hasFocus, this);
    }

    @Override
    protected void setupSimplePreferenceScreen() {
        // The order matters: the XML must be loaded before findPreference can find the keys, and
        // getData must fill the arrays before initPrefs indexes them.
        addPreferencesFromResource(com.rubycell.apps.internet.download.manager.R.xml.pre_browser_general);
        getData();
        initPrefs();
        setupActionBar();
    }
}
