/*
 * Builds the behaviour behind a floating action menu: a pair of icon-rotation animations that hand
 * over to each other, and a search dialog that sends a keyword to the in-app browser. The two
 * AnimatorSets passed to createCustomAnimation are shared with the menu, and each is swapped in as
 * the menu's toggle animation when the other one finishes. The search path runs from
 * searchVideoMusicByBrowser, through an optional attention dialog gated by a stored SettingManager
 * flag, to sendKeywordToBrowser, which starts MainActivity. Both dialogs are coloured by the
 * shared ColorManager and announced to ShowingDialogSubject before they are shown.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.InputType;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;

import com.github.clans.fab.FloatingActionMenu;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class FabUtils
{

  /**
   * Fifteen help-article addresses, picked by position using the stored SELECTED_LANGUAGE value;
   * the stored index must stay within 0 to 14 or the lookup throws ArrayIndexOutOfBoundsException.
   */
  static String[] faqTutorialLinks = new String[] {
      "http://help.app-vendor.example/knowledgebase/articles/943483",
      "http://help.app-vendor.example/knowledgebase/articles/775821",
      "http://help.app-vendor.example/knowledgebase/articles/945610",
      "http://help.app-vendor.example/knowledgebase/articles/943486",
      "http://help.app-vendor.example/knowledgebase/articles/943492",
      "http://help.app-vendor.example/knowledgebase/articles/943501",
      "http://help.app-vendor.example/knowledgebase/articles/943504",
      "http://help.app-vendor.example/knowledgebase/articles/943966",
      "http://help.app-vendor.example/knowledgebase/articles/943975",
      "http://help.app-vendor.example/knowledgebase/articles/943978",
      "http://help.app-vendor.example/knowledgebase/articles/945094",
      "http://help.app-vendor.example/knowledgebase/articles/945076",
      "http://help.app-vendor.example/knowledgebase/articles/943984",
      "http://help.app-vendor.example/knowledgebase/articles/943987",
      "http://help.app-vendor.example/knowledgebase/articles/943990"
  };

  /**
   * Wires two sets that alternate. setExpand turns the menu icon from 0 to 45 degrees, then on
   * finish installs setCollapse as the menu's toggle animation and shows the link icon.
   * setCollapse turns it from 0 to -45 and on finish reinstalls setExpand with the add icon, so
   * each set plays on every second toggle.
   */
  public static void createCustomAnimation(final FloatingActionMenu btnFloat,
      final AnimatorSet setExpand, final AnimatorSet setCollapse) {

    ObjectAnimator collapseAnimator =
        ObjectAnimator.ofFloat(btnFloat.getMenuIconView(), "rotation", 0.0F, 45.0F);
    collapseAnimator.setDuration(150);
    collapseAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        btnFloat.setIconToggleAnimatorSet(setCollapse);
        // Resetting rotation to 0 makes the newly assigned image appear upright instead of staying
        // at the 45-degree end angle.
        btnFloat.getMenuIconView().setRotation(0f);
        btnFloat.getMenuIconView().setImageResource(R.drawable.icon_link);
      }
    });
    setExpand.play(collapseAnimator);
    // An overshoot tension of 2 makes the rotation swing past its end angle and settle back,
    // giving a springy motion.
    setExpand.setInterpolator(new OvershootInterpolator(2));

    ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(btnFloat.getMenuIconView(), "rotation", 0.0F, -45.0F);
    expandAnimator.setDuration(150);
    expandAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        btnFloat.setIconToggleAnimatorSet(setExpand);
        btnFloat.getMenuIconView().setRotation(0f);
        btnFloat.getMenuIconView().setImageResource(R.drawable.ic_float_add);
      }
    });
    setCollapse.play(expandAnimator);
    setCollapse.setInterpolator(new OvershootInterpolator(2));
    // Installs the first set so the very first toggle plays the 0 to 45 turn; without this the
    // menu keeps whatever toggle animation it had before.
    btnFloat.setIconToggleAnimatorSet(setExpand);
  }

  //Opens the FAQ tutorial link for the selected language
  private static void getLanguageIndex(Context context) {
    String url;
    // Falls back to index 1 when no language has been saved.
    int indexLanguages = ConfigUtils
        .getIntSetting(context, "SELECTED_LANGUAGE",
            1);
    url = faqTutorialLinks[indexLanguages];
    Intent i = new Intent(Intent.ACTION_VIEW);
    // An implicit ACTION_VIEW intent lets the system choose an app able to open the page.
    i.setData(Uri.parse(url));
    context.startActivity(i);
  }

  public static void searchVideoMusicByBrowser(final Context context) {
    // The false argument to input disallows empty input, so the search button stays disabled until
    // some text is typed.
    MaterialDialog.Builder
        builder = RCBuilderMaterialDialog.getBuilder(context).title(R.string.search_label)
        .inputType(InputType.TYPE_CLASS_TEXT)
        .input(R.string.search_music_video_content, R.string.search_music_video_prefill,
            false,
            new MaterialDialog.InputCallback() {
              // Left empty because the text is read from the edit field when the positive button
              // is pressed.
              @Override
              public void onInput(MaterialDialog dialog, CharSequence input) {
              }
            })
        .positiveText(R.string.action_search)
        .negativeText(R.string.cancel_label)
        .callback(new MaterialDialog.ButtonCallback() {

          @Override
          public void onPositive(MaterialDialog dialog) {
            // Appending " -site:youtube.com" uses the search-engine exclusion operator, so "lofi
            // beats" becomes "lofi beats -site:youtube.com" and results from that site are left
            // out.
            String keyword = dialog.getInputEditText().getText().toString() + " -site:youtube.com";
            SettingManager manager = SettingManager.getInstance(context);
            // This flag decides whether the user must first confirm the attention dialog; that
            // dialog's checkbox turns it off.
            boolean needShowAttentionAgain = manager.getShowAttentionDialogSearchMusicVideoAgain();
            if (needShowAttentionAgain) {
              showDialogAttentionSearchMusicVideo(keyword, context);
            } else {
              sendKeywordToBrowser(keyword, context);
            }
          }
        });
    MaterialDialog dialog =
        ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder,
            context).build();

    // Observers are told about the dialog before it appears on screen.
    ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    dialog.show();
  }

  private static void sendKeywordToBrowser(String keyword, Context context) {
    Intent i = new Intent(context, MainActivity.class);
    // The keyword travels to MainActivity in the SEARCH_MUSIC_VIDEO extra of an explicit intent.
    i.putExtra("SEARCH_MUSIC_VIDEO", keyword);
    context.startActivity(i);
  }

  private static void showDialogAttentionSearchMusicVideo(final String keyword,
      final Context context) {

    MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(context).title(R.string.dialog_attention_label)
        .content(R.string.dialog_attention_content)
        .autoDismiss(false)
        .checkBoxPromptRes(R.string.negative_warning, false,
            new CompoundButton.OnCheckedChangeListener() {
              @Override
              public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String s = "onCheckedChanged: " + isChecked;
                // Stores the inverse of the checkbox, so ticking it means "don't show again"; the
                // value is saved on every toggle, even if the user then presses cancel.
                SettingManager.getInstance(context)
                    .setShowAttentionDialogSearchMusicVideoAgain(!isChecked);
              }
            })
        .positiveText(R.string.dialog_attention_go)
        .negativeText(R.string.cancel_label)
        .callback(
            new MaterialDialog.ButtonCallback() {
              @Override
              public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
              }

              @Override
              public void onPositive(MaterialDialog dialog) {
                // Navigation starts before the dialog is dismissed; cancel only dismisses and
                // sends nothing.
                sendKeywordToBrowser(keyword, context);
                dialog.dismiss();
              }
            });

    MaterialDialog dialog =
        ColorUtils.getInstance(context).getColorManager().setColorForMaterialDialog(builder, context)
            .build();

    ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
    dialog.show();
  }
}
