/*
 * Shows a dialog-sized list of FAQ entries, loaded through FAQUtils and drawn by ListFAQAdapter.
 * onCreate fixes the order: the dark theme is chosen before the layout is inflated, the views are
 * looked up, the list is filled, a receiver for the FAQ-update action is registered, and colors
 * come last because they need the title, list and header views already found. The receiver lives
 * from onCreate until onDestroy. Fullscreen is requested again on resume and whenever the window
 * regains focus.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rubycell.apps.internet.download.manager.R;

import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQ;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQBroadcastReceiver;
import manager.download.app.rubycell.com.downloadmanager.faq2.FAQUtils;
import manager.download.app.rubycell.com.downloadmanager.faq2.ListFAQAdapter;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;

public class FAQActivity extends Activity {

	private static final String TAG = FAQActivity.class.getSimpleName();

	private TextView textTitle;
	private ListView listFAQ;
	private Context context;
	private FAQBroadcastReceiver receiver;
	private RelativeLayout rltFaqTitle;

	/**
	 * Reads the context field, so it only works after onCreate has assigned it; setTheme must also
	 * run before setContentView to take effect.
	 */
	private void changeThemeIfNeed() {
		if (SettingManager.getInstance(context).getChangeTheme()) {
			setTheme(R.style.DarkActivityAsDialog);
		}
	}

	private void createView() {
		textTitle = findViewById(R.id.txtFAQTitle);
		rltFaqTitle = findViewById(R.id.rltFaqTitle);
	}

	private void registerReceiver() {
		receiver = new FAQBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.rubycell.apps.internet.download.manager.ACTION_UPDATE_LIST_FAQ");
		this.registerReceiver(receiver, intentFilter);
	}

	private void setListFAQ() {
		listFAQ = findViewById(R.id.faqListQ);
		updateListFAQ();
	}

	private void setThemeForActivity(){
		ColorManager colorManager = ColorUtils.getInstance(context).getColorManager();
		colorManager.setTitleTextColorDialog(textTitle, context);
		colorManager.setBackgroundColor(listFAQ,context);
		colorManager.setBackgroundColor(rltFaqTitle,context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);
		// Assigned first because changeThemeIfNeed, setThemeForActivity and updateListFAQ all read
		// this field.
		context = this;
		changeThemeIfNeed();
		setContentView(R.layout.activity_faq);
		createView();
		// -2 is WRAP_CONTENT for both width and height, so the window sizes to its content like a
		// dialog.
		this.getWindow().setLayout(-2, -2);
		setListFAQ();
		registerReceiver();
		setThemeForActivity();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; each onCreate registers one new receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		HideSoftKeyBar.requestFullScreen(FAQActivity.this);
	}

	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		super.onWindowFocusChanged(isFocus);
		HideSoftKeyBar.checkFocusAndRequestFullScreen(isFocus, FAQActivity.this);
	}

	/**
	 * Builds a new adapter from the current list on every call, replacing what the ListView
	 * showed; listFAQ must already be looked up, which setListFAQ ensures.
	 */
	public void updateListFAQ() {
		List<FAQ> listFaq = FAQUtils.getInstance().getListFAQ(context);
		ListFAQAdapter listFAQAdapter = new ListFAQAdapter(context, listFaq);
		listFAQ.setAdapter(listFAQAdapter);
	}
}
