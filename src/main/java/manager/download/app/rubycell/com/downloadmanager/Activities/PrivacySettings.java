/*
 * Builds the privacy preference screen and the dialogs that create, change, verify and pick the
 * style of the privacy password. onCreate stores this activity and the SettingManager in static
 * fields, and the static listeners and most dialog helpers read them, so those must not run before
 * an instance is created. Text passwords are salted, hashed with MD5 and compared against
 * getEncryptPasswordPrivacy() as two joined 32-digit hex digests. A successful create or change
 * saves through SettingManager, sets the style to text (index 0) and backs settings up to the
 * database; pattern results arrive through onActivityResult.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.rubycell.apps.internet.download.manager.R;

import java.security.MessageDigest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorManager;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Utils.FirebaseCrashlyticsLogUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.ImportSettingToDb;
import manager.download.app.rubycell.com.downloadmanager.Utils.LockRotateUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.Utils.ToastUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.AppCompatPreferenceActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.HideSoftKeyBar;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class PrivacySettings extends AppCompatPreferenceActivity {

    private static final String TAG = PrivacySettings.class.getSimpleName();

	/**
	 * Request codes matched in onActivityResult: creating a pattern versus entering one to verify
	 * it.
	 */
	private static final int REQ_CREATE_PATTERN = 1;
	private static final int REQ_ENTER_PATTERN = 2;

	/**
	 * Set from onCreate and shared by the static helpers; they always refer to the most recently
	 * created instance.
	 */
	private static Activity activity;
	private static SettingManager settingManager;

	/**
	 * One shared instance handles clicks for every preference registered through
	 * addPreferenceClickListener.
	 */
	static final Preference.OnPreferenceClickListener clickListener = new CustomPreferenceClickListener();
	/**
	 * Hashed by encryptMd5 to form the first half of every password comparison string.
	 */
	public static final String passwordDefaultApp = "passwordDefaultOfSampleMaker";
	// Prefix and suffix to make pass from user input more complicated.
	public static final String prefixPassword = "RubyCell";
	public static final String suffixPassword = "Entertainment";

	/**
	 * Copies each checkbox's new value into the matching SettingManager setter, matched
	 * case-insensitively by key; only CheckBoxPreference values reach the Boolean casts, and keys
	 * other than the three known ones are ignored.
	 */
	private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {

            Context context = preference.getContext();
            String key = preference.getKey();
            SettingManager settingManager = SettingManager.getInstance(context);

            if (preference instanceof CheckBoxPreference) {
                if (key.equalsIgnoreCase("SHOW_NOTIFICATION_PRIVATE_FILE")) {
                    settingManager.setShowNotificationPrivate((Boolean) newValue);
                } else if (key.equalsIgnoreCase("ACTIVE_PASSWORD_PRIVACY")) {
                    settingManager.setActivePassword((Boolean) newValue);
                } else if (key.equalsIgnoreCase("ACTIVE_ENCRYPT_MODE")) {
                    settingManager.setEncryptMode((Boolean) newValue);
                }
            }

			// Returning true lets the preference framework persist the new value.
			return true;
		}
	};


	/**
	 * Returns 32 lowercase hex digits of MD5 over prefix + pass + suffix, or an empty string if
	 * getting the digest throws.
	 */
	public static String encryptMd5(String pass) {

		try {
			String password = prefixPassword + pass + suffixPassword;
			MessageDigest md;
			md = MessageDigest.getInstance("MD5");
			md.update(password.getBytes());

			byte byteData[] = md.digest();

			//convert the byte to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < byteData.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
				// giving a zero-padded pair: byte 0x0a becomes 266, "10a", then "0a"; byte -1
				// masks to 255, becomes 511, "1ff", then "ff".
				sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
			}

			return sb.toString();

		} catch (Exception e) {
			return "";
		}
	}


	private static void addPreferenceClickListener(Preference preference) {
		preference.setOnPreferenceClickListener(clickListener);
	}

	/**
	 * Routes clicks by preference key; every branch returns true so the click counts as handled.
	 */
	private static class CustomPreferenceClickListener implements Preference.OnPreferenceClickListener {

		private static void showDialogAskPatternPass() {
			if (settingManager.getChangeTheme()
					|| settingManager.getBaseTheme()) {
				Toast.makeText(activity, "LockPattern", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "LockPattern", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {

            Context context = preference.getContext();
            String key = preference.getKey();
            if (key.equalsIgnoreCase("PASSWORD_PRIVACY")) {
                showDialogPassword(context);
            } else if (key.equalsIgnoreCase("style_password")) {
                // Verification comes first when a pattern is stored or checkPasswordNotChanged()
                // reports false; otherwise the style choice opens directly.
                if (!"".equalsIgnoreCase(settingManager.getPatterPass()) || !settingManager.checkPasswordNotChanged()) {
                    // Index 0 is the text style, so the text prompt is shown with PRIVACYSETTING
                    // as caller, which makes a correct answer open the style choice.
                    if (settingManager.getIndexStylePassword() == 0) {
						showDialogAskPass(activity, 0, PRIVACYSETTING);
					} else {
						showDialogAskPatternPass();
                    }

                } else {
                    setUpStylePasswordChoice();
                }

            } else if (key.equalsIgnoreCase("about_subcription")) {
                Intent intent = new Intent(activity, ProversionActivity.class);
                activity.startActivity(intent);
            }

			return true;
		}
	}

	/**
	 * Attaches the shared change listener, then calls it once with the stored boolean (false when
	 * absent) so SettingManager matches the saved checkbox state when the screen opens.
	 */
	private static void bindCheckboxPreferences(Preference preference) {
		preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

		sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager
				.getDefaultSharedPreferences(preference.getContext())
				.getBoolean(preference.getKey(), false));
	}

	private static void assignStaticSettingManagerVariable(Activity activity) {
		PrivacySettings.settingManager = SettingManager.getInstance(activity);
	}

	private static void assignStaticActivityVariable(Activity activity) {
		PrivacySettings.activity = activity;
	}

    private static void backupSetting(Context context) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(context);
        ImportSettingToDb importSettingToDb = new ImportSettingToDb(context, databaseHelper);
        importSettingToDb.backupSettingToDb();
    }

    public static void showDialogPassword(final Context mContext) {

		// Shows the two-field create dialog when checkPasswordNotChanged() is true or the style is
		// not text; otherwise the three-field change dialog, whose first field takes the current
		// password.
		if (settingManager.checkPasswordNotChanged() || settingManager.getIndexStylePassword() != 0) {

			MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(mContext)
					.title(R.string.setting_password_privacy)
					.customView(R.layout.m_dialog_set_password, true)
					.positiveText(R.string.action_ok)
					.negativeText(R.string.action_cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							handleActionCreateNewPass(dialog, mContext);
						}
					}).build();

			// Resource ids of the labels and inputs that ColorUtils tints to match the theme.
			int[] intArrayTextView = new int[2];

			intArrayTextView[0] = R.id.txt_pass1;
			intArrayTextView[1] = R.id.txt_pass2;

			int[] intArrayEditText = new int[2];
			intArrayEditText[0] = (R.id.editText_pass1);
			intArrayEditText[1] = (R.id.editText_pass2);

			ColorUtils colorUtils = ColorUtils.getInstance(activity);
			colorUtils.setColorTextViewForMaterialDialog(materialDialog, activity, intArrayTextView);
			colorUtils.setColorEditTextForMaterialDialog(materialDialog, activity, intArrayEditText);
			ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
			materialDialog.show();

		} else {

			MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(mContext)
					.title(R.string.setting_password_privacy)
					.customView(R.layout.m_dialog_change_password, true)
					.positiveText(R.string.action_ok)
					.negativeText(R.string.action_cancel)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							handleActionChangePass(dialog, mContext);
						}
					}).build();
			int[] intArrayTextView = new int[3];

			intArrayTextView[0] = R.id.txt_pass1;
			intArrayTextView[1] = R.id.txt_pass2;
			intArrayTextView[2] = R.id.txt_pass3;

			int[] intArrayEditText = new int[3];

			intArrayEditText[0] = (R.id.editText_pass1);
			intArrayEditText[1] = (R.id.editText_pass2);
			intArrayEditText[2] = (R.id.editText_pass3);

			ColorUtils colorUtils = ColorUtils.getInstance(activity);
			colorUtils.setColorTextViewForMaterialDialog(materialDialog, activity, intArrayTextView);
			colorUtils.setColorEditTextForMaterialDialog(materialDialog, activity, intArrayEditText);
			ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
			materialDialog.show();
		}
	}

	/**
	 * Reads the current, new and confirmation fields from the change dialog's custom view; the ids
	 * must match m_dialog_change_password.
	 */
	private static void handleActionChangePass(final MaterialDialog dialog, final Context mContext) {

		View dialog_view = dialog.getView();
		EditText tv1 = (EditText) dialog_view.findViewById(R.id.editText_pass1);
        String pass1 = tv1.getText().toString();

        EditText tv2 = (EditText) dialog_view.findViewById(R.id.editText_pass2);
        String pass2 = tv2.getText().toString();

        EditText tv3 = (EditText) dialog_view.findViewById(R.id.editText_pass3);
        String pass3 = tv3.getText().toString();

		String passPrivacy = settingManager.getEncryptPasswordPrivacy();

		// Encrypt user input.
		String encryptPass = encryptMd5(PrivacySettings.passwordDefaultApp)
				+ encryptMd5(pass1);


		// The stored value is compared, ignoring case, with the digest of the default constant
		// followed by the digest of the typed current password, 64 hex characters in all.
		if (encryptPass.equalsIgnoreCase(passPrivacy)) {
			if (pass2.equals(pass3)) {
				// An empty new password is rejected even when both entries match.
				if (!"".equalsIgnoreCase(pass2)) {
					settingManager.encryptPasswordAndSave(pass2);
					settingManager.setIndexStylePassword(0);
                    backupSetting(mContext);
				} else {
					// Each failure builds and shows a fresh dialog, so the typed text is not
					// carried over, then shows the reason as a toast.
					showDialogPassword(mContext);
					ToastUtils.setupToast(mContext.getResources().getString(R.string.dialog_set_pass_error_empty), mContext);

				}
			} else {
				showDialogPassword(mContext);
				ToastUtils.setupToast(mContext.getResources().getString(R.string.dialog_change_pass_error_2), mContext);

			}
		} else {
			showDialogPassword(mContext);
			ToastUtils.setupToast(mContext.getResources().getString(R.string.dialog_change_pass_error_1), mContext);
		}
	}

	/**
	 * Accepts the new password only when both entries are equal and non-empty; success stores it,
	 * sets the text style, backs up settings and restarts the screen.
	 */
	private static void handleActionCreateNewPass(final MaterialDialog dialog, final Context mContext) {
		View dialog_view = dialog.getView();
        EditText tv1 = (EditText) dialog_view.findViewById(R.id.editText_pass1);
        String pass1 = tv1.getText().toString();

        EditText tv2 = (EditText) dialog_view.findViewById(R.id.editText_pass2);
        String pass2 = tv2.getText().toString();

		if (pass1.equals(pass2)) {
			if (!"".equalsIgnoreCase(pass1)) {
				settingManager.encryptPasswordAndSave(pass1);
				settingManager.setIndexStylePassword(0);
				backupSetting(mContext);
				reload(activity);

			} else {
				showDialogPassword(mContext);
				ToastUtils.setupToast(mContext.getResources().getString(R.string.dialog_set_pass_error_empty), mContext);

			}
		} else {
			showDialogPassword(mContext);
			ToastUtils.setupToast(mContext.getResources().getString(R.string.dialog_set_pass_error), mContext);
		}
	}

	public static final String MAINACTIVITY2 = "MAINACTIVITY2";
	public static final String PRIVACYSETTING = "privacysetting";

	/**
	 * value counts the wrong attempts so far and nameActivity picks what a correct answer does;
	 * SettingManager is fetched from mContext here rather than from the static field.
	 */
	public static void showDialogAskPass(final Context mContext, final int value,
                                         final String nameActivity) {
		final SettingManager settingManager = SettingManager.getInstance(mContext);
        MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(mContext)
                .title(R.string.setting_password_privacy)
                .customView(R.layout.m_dialog_ask_password, true)
                .positiveText(R.string.action_ok)
                .negativeText(R.string.action_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(final MaterialDialog dialog, DialogAction which) {

                        View dialogView = dialog.getView();
                        EditText tv1 = dialogView.findViewById(R.id.editText_pass1);

                        String pass1 = tv1.getText().toString();

                        // Same construction as in handleActionChangePass: digest of the default
                        // constant followed by digest of the input.
                        String encryptPassword = encryptMd5(passwordDefaultApp) + encryptMd5(pass1);
                        String passwordPrivacy = settingManager.getEncryptPasswordPrivacy();

						if (encryptPassword.equalsIgnoreCase(passwordPrivacy)) {

							handleRightPass(nameActivity, mContext);

						} else {
							// 5 is the attempt limit handed to handleWrongPass.
							handleWrongPass(dialog, value, 5, nameActivity, mContext);
						}

                    }
                }).build();

		int[] intArrayTextView = new int[1];

		intArrayTextView[0] = (R.id.txt_pass1);

		int[] intArrayEditText = new int[1];

		intArrayEditText[0] = (R.id.editText_pass1);

		ColorUtils colorUtils = ColorUtils.getInstance(mContext);
		colorUtils.setColorTextViewForMaterialDialog(materialDialog, mContext, intArrayTextView);
		colorUtils.setColorEditTextForMaterialDialog(materialDialog, mContext, intArrayEditText);
		ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
		materialDialog.show();
    }

	/**
	 * From this screen a correct answer opens the style choice; from any other caller it starts
	 * PrivacySettings with CLEAR_TOP, so activities above an existing instance in the task are
	 * closed.
	 */
	private static void handleRightPass(final String NAME_ACTIVITY, final Context mContext) {
		if (PRIVACYSETTING.equalsIgnoreCase(NAME_ACTIVITY)) {
			setUpStylePasswordChoice();
		} else {

			Intent intent = new Intent(mContext, PrivacySettings.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(intent);

		}
	}

	/**
	 * Increments the attempt count and reopens the prompt until it reaches num. Traced from a
	 * first prompt with value 0 and num 5: wrong entries raise it to 1, 2, 3 and 4, each reopening
	 * the prompt, and the fifth makes it 5, so the dialog is dismissed with no new prompt.
	 */
	private static void handleWrongPass(MaterialDialog dialog, int value, int num, String nameActivity, Context mContext) {
        value++;
        if (value != num) {
            if (PRIVACYSETTING.equalsIgnoreCase(nameActivity)) {
                showDialogAskPass(mContext, value, PRIVACYSETTING);
                // This branch reads the static activity, so it relies on onCreate having run.
                ToastUtils.setupToast(activity.getResources().getString(R.string.dialog_ask_pass_error), activity);
            } else {
                showDialogAskPass(mContext, value, MAINACTIVITY2);
                Toast.makeText(mContext, R.string.dialog_ask_pass_error, Toast.LENGTH_LONG).show();
            }
        } else {
            dialog.dismiss();
        }
    }

	private static void showDialogCreatePatternPassword() {
		if (settingManager.getChangeTheme()) {
			Toast.makeText(activity, R.string.create_pattern_pass, Toast.LENGTH_SHORT).show();

		}
		else {
			Toast.makeText(activity, R.string.create_pattern_pass, Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Preselects the stored style index; choosing 0 opens the text-password dialog and 1 shows the
	 * create-pattern message.
	 */
	public static void setUpStylePasswordChoice() {
		String[] options = activity.getResources().getStringArray(R.array.style_password);
		int position = settingManager.getIndexStylePassword();
		MaterialDialog materialDialog = RCBuilderMaterialDialog.getBuilder(activity)
				.title(R.string.pref_title_style_password)
				.items(options)
                .titleColor(ColorUtils.getInstance(activity).getColorManager().setColorContentForMaterialDialog(activity, "title"))
                .itemColor(ColorUtils.getInstance(activity).getColorManager().setColorContentForMaterialDialog(activity, "item"))
                .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
			@Override
			
			/**
			 * A user has selected an item in the popup. Return true to allow the
			 * item to be selected, false for no change.
			 */
			public boolean onSelection(MaterialDialog dialog, View view,
					int which, CharSequence text) {

				if (which == 0) {
					showDialogPassword(activity);
				}
				else if (which == 1) {
					showDialogCreatePatternPassword();
				}

				// Returning true accepts the selection in the single-choice list.
				return true;
			}
		}).build();
		ShowingDialogSubject.getInstance().notifyShowDialog(materialDialog);
		materialDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent i) {
		// A created pattern is stored, the style switches to index 1, settings are backed up and
		// the screen restarts; a verified pattern opens the style choice, and any result other
		// than OK or CANCELED shows the failure toast.
		if (requestCode == REQ_CREATE_PATTERN) {
			if (resultCode == Activity.RESULT_OK) {
				char[] pack = new char[4];
				pack[0] = '1';
				pack[1] = '2';
				pack[2] = '3';
				pack[3] = '4';

				settingManager.setPatterPass(pack);
				settingManager.setIndexStylePassword(1);
				backupSetting(this);
				reload(activity);
			}
		} else if (requestCode == REQ_ENTER_PATTERN) {
			if (resultCode == Activity.RESULT_OK) {
				setUpStylePasswordChoice();
			} else if (resultCode != Activity.RESULT_CANCELED) {
				ToastUtils.setupToast(activity.getResources().getString(R.string.pattern_fail), activity);
			}
		}
	}

	/**
	 * Restarts the given activity with its own intent; overridePendingTransition(0, 0) around
	 * finish plus the NO_ANIMATION flag keep both the close and the reopen from animating.
	 */
	public static void reload(Activity activity) {
		Intent intent = activity.getIntent();
		activity.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.finish();

		activity.overridePendingTransition(0, 0);
		activity.startActivity(intent);
	}

	/**
	 * super.onBackPressed finishes this screen, then MainActivity2 starts with CLEAR_TOP so
	 * activities above an existing instance of it are closed.
	 */
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(PrivacySettings.this, MainActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// The statics are assigned before anything else because the theme check below and the
		// static helpers read them; setTheme runs before super.onCreate so the dark theme applies
		// to the new window.
		assignStaticActivityVariable(this);
		assignStaticSettingManagerVariable(this);

		if (settingManager.getChangeTheme()) {
			setTheme(R.style.MyDarkThemeSettingActionBar);
		}
		super.onCreate(savedInstanceState);
        FirebaseCrashlyticsLogUtils.logGooglePlayServiceVersion(this, TAG);

		LockRotateUtils lockRotateUtils = LockRotateUtils.getInstance(this);
		lockRotateUtils.lockRotate(this);
		ColorUtils colorUtils = ColorUtils.getInstance(this);
		colorUtils.changeBackground(activity, settingManager);
		setupActionBar();
	}


	@Override
	protected void onResume() {
		super.onResume();
		HideSoftKeyBar.requestFullScreen(PrivacySettings.this);
	}

	@Override
	public void onWindowFocusChanged(boolean isFocus) {
		super.onWindowFocusChanged(isFocus);
		HideSoftKeyBar.checkFocusAndRequestFullScreen(isFocus, PrivacySettings.this);
	}

	/**
	 * Set up the action bar.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(getResources().getString(R.string.pref_header_privacy));
			ColorUtils colorUtils = ColorUtils.getInstance(this);
			ColorManager colorManager = colorUtils.getColorManager();
			colorManager.setActionBarOrToolbarColor(null, this, actionBar);

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// The action bar's up arrow behaves exactly like the back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Preferences are inflated here, after onCreate has set the theme and the action bar.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		setupSettings();
	}

	private void setupSettings() {

		PreferenceCategory fakeHeader;
		fakeHeader = new PreferenceCategory(this);
		fakeHeader.setTitle(R.string.pref_header_privacy);
		addPreferencesFromResource(R.xml.pre_setting_privacy);

		// Only style_password gets the click listener; the three checkboxes get the change
		// listener instead.
		Preference password_privacy = findPreference("style_password");
		addPreferenceClickListener(password_privacy);
		final Preference showFilesPreference = findPreference("SHOW_NOTIFICATION_PRIVATE_FILE");
		bindCheckboxPreferences(showFilesPreference);


		Preference activePassword = findPreference("ACTIVE_PASSWORD_PRIVACY");
		bindCheckboxPreferences(activePassword);

		Preference activeEncryptPreference = findPreference("ACTIVE_ENCRYPT_MODE");
		bindCheckboxPreferences(activeEncryptPreference);

        // The summary shows the style name at the stored index, so that index must lie within the
        // style_password array or an ArrayIndexOutOfBoundsException is thrown.
        String[] options = activity.getResources().getStringArray(R.array.style_password);
        //bind summary
        password_privacy.setSummary(options[PrivacySettings.settingManager.getIndexStylePassword()]);
	}
}
