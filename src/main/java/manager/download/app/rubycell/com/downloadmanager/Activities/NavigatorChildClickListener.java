/*
 * Handles taps on child items of the activity's expandable navigator. Each tap records the group
 * and child in the activity's far and son fields, clears activity.fragment, then picks an action
 * by group. Group 0 picks a file-type list, group 1 a time-range list, and groups 2 and 3 open
 * settings, contact or exit, with the split depending on checkProversion. A chosen fragment is
 * placed in frame_content. When none was chosen, far is set to 2, which MainDrawerListener reads
 * to skip its list rebuild.
 */
package manager.download.app.rubycell.com.downloadmanager.Activities;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.afollestad.materialdialogs.h;
import com.afollestad.materialdialogs.m;
import com.rubycell.apps.internet.download.manager.R;

import haibison.android.lockpattern.k;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.Fragment.BigContentFragment;
import manager.download.app.rubycell.com.downloadmanager.Menu.ObjectDrawerItem;

class NavigatorChildClickListener implements ExpandableListView.OnChildClickListener {
    /**
     * Owning activity. This listener reads and writes its far, son, fragment, listAdapter and
     * settingManager fields directly, so those fields are shared state with MainDrawerListener and
     * the password callbacks.
     */
    final MainActivity2 activity;

    NavigatorChildClickListener(MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {


        ObjectDrawerItem child = (ObjectDrawerItem) this.activity.listAdapter.getChild(groupPosition, childPosition);
        // Only the two list groups, file types (0) and time ranges (1), update the selection
        // state. Taps in groups 2 and 3 leave it unchanged.
        if (groupPosition < 2) {
            this.activity.updateStateChild(groupPosition, childPosition);
        }

        this.activity.mDrawerLayout.i(this.activity.drawerLinear);
        // far and son are written before the switch, so taps that open another activity still
        // record this tap, unless the fallback at the end resets far.
        this.activity.far = groupPosition;
        this.activity.son = childPosition;
        // Cleared so a fragment from an earlier tap is never shown again. Only the branches that
        // build a list set it anew.
        this.activity.fragment = null;
        switch (groupPosition) {
            case 0:
                // Pro builds also handle child 8, the hidden-files entry. Without pro, children 0
                // to 7 map the same way and nothing else is handled.
                if (this.activity.checkProversion()) {
                    String[] menu = this.activity.getResources().getStringArray(R.array.navigator_child);
                    // The title index equals childPosition; for example, child 3 shows menu[3] and
                    // the "audio" list.
                    this.activity.setTitle(menu[childPosition]);
                    switch (childPosition) {
                        case 0:
                            this.activity.fragment = BigContentFragment.newInstance("all");
                            break;
                        case 1:
                            this.activity.fragment = BigContentFragment.newInstance("compressed");
                            break;
                        case 2:
                            this.activity.fragment = BigContentFragment.newInstance("document");
                            break;
                        case 3:
                            this.activity.fragment = BigContentFragment.newInstance("audio");
                            break;
                        case 4:
                            this.activity.fragment = BigContentFragment.newInstance("photo");
                            break;
                        case 5:
                            this.activity.fragment = BigContentFragment.newInstance("program");
                            break;
                        case 6:
                            this.activity.fragment = BigContentFragment.newInstance("video");
                            break;
                        case 7:
                            this.activity.fragment = BigContentFragment.newInstance("unknown");
                            break;

                        case 8: //Hidden
                            // Replaces the menu[8] title set above with menu[16].
                            this.activity.setTitle(menu[16]);
                            // Protection counts as off when neither a pattern nor a privacy
                            // password is stored, or when getActivePassword is false. In that case
                            // the hidden list opens directly.
                            if ((this.activity.settingManager.getPatterPass().equalsIgnoreCase("") &&
                                    this.activity.settingManager.getPasswordPrivacy().equalsIgnoreCase("")) || !this.activity.settingManager.getActivePassword()) {

                                this.activity.fragment = BigContentFragment.newInstance("hidden");

                            } else {
                                // Index 0 opens the typed-password prompt with attempt count 0 and
                                // the activity's listener, whose correctPass later shows the
                                // hidden list. Any other index goes to the k chain below.
                                if (this.activity.settingManager.getIndexStylePassword() == 0) {

                                    MainActivity2.showDialogAskPassHidden(this.activity, this.activity.listenerAskPassShowHiddenFiles, 0);
                                } else {
                                    // Both k chains get the stored pattern characters and
                                    // check_pattern, and getChangeTheme adds MyDarkThemePattern.
                                    // The last argument here is 3, whereas the privacy-settings
                                    // branch passes 2.
                                    if (this.activity.settingManager.getChangeTheme()) {
                                        k.a(this.activity,
                                                this.activity.settingManager.getPatterPass().toCharArray())
                                                .b(R.string.check_pattern)
                                                .a(R.style.MyDarkThemePattern)
                                                .a(this.activity, 3);
                                    } else {
                                        k.a(this.activity,
                                                this.activity.settingManager.getPatterPass().toCharArray())
                                                .b(R.string.check_pattern)
                                                .a(this.activity, 3);
                                    }
                                }
                            }
                            // In both protected paths fragment stays null, so this method does not
                            // show the hidden list. The end of the method logs and sets far to 2.
                            break;
                    }
                } else {
                    // Same mapping as above for children 0 to 7, with no hidden-files case.
                    String[] menu = this.activity.getResources().getStringArray(R.array.navigator_child);
                    this.activity.setTitle(menu[childPosition]);
                    switch (childPosition) {
                        case 0:
                            this.activity.fragment = BigContentFragment.newInstance("all");
                            break;
                        case 1:
                            this.activity.fragment = BigContentFragment.newInstance("compressed");
                            break;
                        case 2:
                            this.activity.fragment = BigContentFragment.newInstance("document");
                            break;
                        case 3:
                            this.activity.fragment = BigContentFragment.newInstance("audio");
                            break;
                        case 4:
                            this.activity.fragment = BigContentFragment.newInstance("photo");
                            break;
                        case 5:
                            this.activity.fragment = BigContentFragment.newInstance("program");
                            break;
                        case 6:
                            this.activity.fragment = BigContentFragment.newInstance("video");
                            break;
                        case 7:
                            this.activity.fragment = BigContentFragment.newInstance("unknown");
                            break;
                    }
                }

                break;
            case 1:
                String[] menu = this.activity.getResources().getStringArray(R.array.navigator_child);
                // Time-range titles sit 10 entries later in the same array, so child 0 shows
                // menu[10] and child 2 shows menu[12].
                this.activity.setTitle(menu[childPosition + 10]);
                switch (childPosition) {
                    case 0:
                        // Each time-range child passes its own short key string to
                        // BigContentFragment.newInstance, where group 0 passes category words
                        // instead.
                        this.activity.fragment = BigContentFragment.newInstance("d");
                        break;
                    case 1:
                        this.activity.fragment = BigContentFragment.newInstance("w");
                        break;
                    case 2:
                        this.activity.fragment = BigContentFragment.newInstance("m");
                        break;
                    case 3:
                        this.activity.fragment = BigContentFragment.newInstance("3");
                        break;
                    case 4:
                        this.activity.fragment = BigContentFragment.newInstance("6");
                        break;
                    case 5:
                        this.activity.fragment = BigContentFragment.newInstance("y");
                        break;
                    case 6:
                        this.activity.fragment = BigContentFragment.newInstance("e");
                        break;
                }
                break;
            case 2:
                // Pro builds put PrivacySettings (child 0) and CustomThemeSetting (child 1) in
                // group 2, which moves settings, contact and exit to group 3.
                if (this.activity.checkProversion()) {
                    switch (childPosition) {
                        case 0:
                            // Same open-or-protected test as the hidden-files case. With no active
                            // stored secret, PrivacySettings opens at once.
                            if ((this.activity.settingManager.getPatterPass().equalsIgnoreCase("") &&
                                    this.activity.settingManager.getPasswordPrivacy().equalsIgnoreCase(""))
                                    || !this.activity.settingManager.getActivePassword()) {
                                Intent setting = new Intent(this.activity, PrivacySettings.class);
                                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
                                // PrivacySettings instance, and finish() right after removes this
                                // activity from the back stack.
                                setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                this.activity.startActivity(setting);
                                this.activity.finish();
                            } else {
                                if (this.activity.settingManager.getIndexStylePassword() == 0) {
                                    // Unlike the hidden-files prompt this takes no listener.
                                    // PasswordCheckCallback opens PrivacySettings itself on a
                                    // match and retries with a raised count.
                                    MainActivity2.showDialogAskPass(this.activity, 0);
                                } else {
                                    if (this.activity.settingManager.getChangeTheme()) {
                                        k.a(this.activity,
                                                this.activity.settingManager.getPatterPass().toCharArray())
                                                .b(R.string.check_pattern)
                                                .a(R.style.MyDarkThemePattern)
                                                .a(this.activity, 2);
                                    } else {
                                        k.a(this.activity,
                                                this.activity.settingManager.getPatterPass().toCharArray())
                                                .b(R.string.check_pattern)
                                                .a(this.activity, 2);
                                    }
                                }
                            }
                            break;
                        case 1:
                            Intent setting = new Intent(
                                    this.activity,
                                    CustomThemeSetting.class);
                            setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.activity.startActivity(setting);
                            this.activity.finish();
                            break;
                    }
                } else {
                    // Without pro, group 2 holds settings, contact and exit, the same actions that
                    // pro builds place in group 3.
                    switch (childPosition) {
                        case 0:

                            Intent setting = new Intent(this.activity,
                                    SimpleSetting.class);
                            setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.activity.startActivity(setting);
                            this.activity.finish();
                            break;
                        case 1:

                            // ACTION_SENDTO with a mailto URI limits the chooser to email apps,
                            // and the subject is preset.
                            Intent contact = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts(
                                            "mailto", "support@contact.example", null));
                            contact.putExtra(Intent.EXTRA_SUBJECT, "About Download Accelerator Plus");
                            this.activity.startActivity(Intent.createChooser(contact, "Send email..."));
                            break;
                        case 2:

                            // The chain gets the exit message, OK and Cancel strings and an
                            // ExitConfirmCallbackA. Its result is passed to
                            // setColorForMaterialDialog for theming.
                            h exitConfirm = new m(this.activity)
                                    .c(R.string.dialog_exit_app)
                                    .i(R.string.label_ok)
                                    .k(R.string.label_cancel).a(new ExitConfirmCallbackA(this)).b();
                            ColorUtils.getInstance(this.activity).getColorManager().setColorForMaterialDialog(exitConfirm, this.activity);
                            break;

                    }

                }
                break;
            case 3://premium

                // Group 3 acts only in pro builds. In other builds a tap here leaves fragment
                // null, so far becomes 2.
                if (this.activity.checkProversion()) {
                    switch (childPosition) {
                        case 0:

                            Intent setting = new Intent(this.activity,
                                    SimpleSetting.class);
                            setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            this.activity.startActivity(setting);
                            this.activity.finish();
                            break;
                        case 1:
                            Intent contact = new Intent(Intent.ACTION_SENDTO,
                                    Uri.fromParts(
                                            "mailto", "support@contact.example", null));
                            contact.putExtra(Intent.EXTRA_SUBJECT, "About Download Accelerator Plus");
                            this.activity.startActivity(Intent.createChooser(contact, "Send email..."));
                            break;
                        case 2:
                            // Same exit confirmation as group 2 without pro, but wired to
                            // ExitConfirmCallbackB.
                            h exitConfirm = new m(this.activity)
                                    .c(R.string.dialog_exit_app)
                                    .i(R.string.label_ok)
                                    .k(R.string.label_cancel).a(new ExitConfirmCallbackB(this)).b();
                            ColorUtils.getInstance(this.activity).getColorManager().setColorForMaterialDialog(exitConfirm, this.activity);
                            break;
                    }
                }


                break;

            default:

                break;
        }
        // Only the list branches set fragment. Protected hidden files, settings, contact, exit and
        // unhandled children all fall to the else branch.
        if (this.activity.fragment != null)

        {
            // The chosen fragment is handed to the support fragment manager for frame_content
            // through the chained calls.
            this.activity.getSupportFragmentManager().

                    a().

                    b(R.id.frame_content, this.activity.fragment).

                    a();

        } else

        {
            // error in creating fragment
            Log.d(this.activity.TAG, "Error in creating fragment");
            // Overrides the far value set earlier, so MainDrawerListener, which rebuilds only when
            // far is 0, skips the rebuild. son keeps this tap's child.
            this.activity.far = 2;
        }

        // Returning false tells ExpandableListView the click was not consumed.
        return false;

    }
}
