/*
 * Hosts the download list screen: a tab pager whose pages come from a PagerAdapter, plus the
 * toolbar actions for QR scanning, sorting and adding a download. onCreate loads tasks from the
 * application database by time or by type and turns them into display beans. onCreateView inflates
 * the layout and builds the tabs, optionally with a highlighted entry when url, path and name
 * arguments are all present. The pages and this fragment exchange broadcasts: sort choices are
 * stored in ConfigUtils and broadcast, a registered receiver opens and closes the delete action
 * mode, and that mode's clicks are broadcast back with the current tab title. The selected tab
 * index is kept in ConfigUtils so onResume can restore it.
 */
package manager.download.app.rubycell.com.downloadmanager.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.view.ActionMode;

import com.google.android.material.tabs.TabLayout;
import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DownloadManagerApplication;
import manager.download.app.rubycell.com.downloadmanager.Activities.MainmenuActivity.MainActivity2;
import manager.download.app.rubycell.com.downloadmanager.Activities.QRCodeActivity;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.ColorUtils;
import manager.download.app.rubycell.com.downloadmanager.ColorManager.DrawableManager;
import manager.download.app.rubycell.com.downloadmanager.DAO.DatabaseHelper;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskBasic;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskDisplay;
import manager.download.app.rubycell.com.downloadmanager.Entity.TaskInfo.TaskUrl;
import manager.download.app.rubycell.com.downloadmanager.Fragment.AdapterUtils.ShowDeleteListener;
import manager.download.app.rubycell.com.downloadmanager.Fragment.FragmentAdapter.AllDataAdapter;
import manager.download.app.rubycell.com.downloadmanager.Utils.ConfigUtils;
import manager.download.app.rubycell.com.downloadmanager.Utils.RCBuilderMaterialDialog;
import manager.download.app.rubycell.com.downloadmanager.browser.activity.MainActivity;
import manager.download.app.rubycell.com.downloadmanager.manager.SoftKey.ShowingDialogSubject;

public class BigContentFragment extends Fragment implements ViewPager.OnPageChangeListener {
    /**
     * Request code passed with the camera permission request, so the permission result can be
     * matched to this request.
     */
    public static final int REQUEST_CAMERA = 141;
    /**
     * Last instance built by newInstance, shared statically so getInstance can reach it; it is
     * replaced on every newInstance call.
     */
    static BigContentFragment fragment;
    private static final String TAG = BigContentFragment.class.getSimpleName();
    /**
     * Adapter over beans, created in getViewId; the Clear action in the sort dialog calls it only
     * when it is not null.
     */
    private AllDataAdapter adapterAll;
    private View view;
    private ViewPager mViewPager;
    /**
     * Pager adapter rebuilt on each createTab or createTabHightLight call; onResume restores the
     * stored tab only once both it and mViewPager exist.
     */
    private PagerAdapter adapter;
    private TabLayout tabs;
    /**
     * Action mode started by checkDelete while at least one bean is ticked; it stays null when no
     * mode is shown.
     */
    private ActionMode actionMode;
    private ActionMode.Callback callback;
    /**
     * Delete action mode driven by broadcasts; DeleteActionModeCallback resets it to null when the
     * mode ends, so createChoiceDeleteActionModeIfNeed can start a new one.
     */
    private ActionMode choiceDeleteActionMode;
    private ActionMode.Callback choiceDeleteActionModeCallback;
    private DatabaseHelper db;
    private List<TaskUrl> elements;
    /**
     * Display rows built from elements by createBeans, leaving out tasks whose display name is
     * null.
     */
    private ArrayList<TaskDisplay> beans;
    private List<String> tabTitles;
    /**
     * Count of ticked beans from the last checkDelete run.
     */
    private int dem = 0;
    private String type;
    /**
     * Receiver for the open and close action-mode broadcasts; it is null between onDestroyView and
     * the next onCreateView.
     */
    private BigContentFragmentActionModeBroadcastReceiver receiver;

    public BigContentFragment() {
    }

    /**
     * Returns the instance stored by the latest newInstance call, or null if newInstance has not
     * been called yet.
     */
    public static BigContentFragment getInstance() {
        return fragment;
    }

    /**
     * Builds the fragment with only the "type" argument and records it in the static field for
     * getInstance.
     */
    public static BigContentFragment newInstance(String type) {
        fragment = new BigContentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens the QR scanner directly below API 23, since permissions are granted at install there,
     * and also when the camera permission is already granted. If rationale is not required,
     * showCameraPermissionDescription explains the need and then requests the permission.
     * Otherwise a non-cancelable dialog offers OK to request it again and Cancel to just close.
     */
    private void callQRCode() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                    showCameraPermissionDescription();
                } else {
                    RCBuilderMaterialDialog.getBuilder(getActivity())
                            .title(R.string.dialog_permission_need_title)
                            .content(R.string.dialog_camera_permission_require)
                            .cancelable(false)
                            .positiveText("OK")
                            .negativeText("Cancel")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                }
                            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                            .build()
                            .show();
                }
            } else {
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Counts ticked beans and keeps the action mode in step with the count: e.g. ticks on 2 of 5
     * rows give dem 2 and start the mode once; unticking both gives 0 and finishes it. The null
     * check stops a second mode from starting while one is shown.
     */
    private void checkDelete() {
        dem = 0;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isCheck()) {
                dem++;
            }
        }
        if (dem > 0) {
            if (actionMode == null) {
                // The returned mode is stored so later calls see it and do not start it again.
                actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(callback);
            }
        } else {
            if (actionMode != null) {
                actionMode.finish();
            }
            // Cleared after finish so the next nonzero count can start a fresh mode.
            actionMode = null;
        }
    }

    /**
     * The tablet layout is recognised by the presence of the frame with id tablet in the inflated
     * view.
     */
    private boolean checkTablet() {
        return ((FrameLayout) view.findViewById(R.id.tablet)) != null;
    }

    /**
     * Converts each TaskUrl into a display bean through TaskDisplay.enterGate, using the
     * application context.
     */
    private void createBeans() {
        beans = new ArrayList<>();
        for (int i = 0; i < elements.size(); i++) {
            TaskBasic bean = new TaskDisplay().enterGate(elements.get(i), getActivity().getApplicationContext());
            if (bean.getName() != null) {
                // Drops the last 12 characters, the length of ".downloading", so a name such as
                // "movie.mp4.downloading" shows as "movie.mp4".
                if (bean.getName().contains(".downloading")) {
                    bean.setName(bean.getName().substring(0, bean.getName().length() - 12));
                }
                ((ArrayList) beans).add(bean);
            }
        }
    }

    /**
     * Inflates the delete menu into the mode and hides the activity toolbar, then closes its
     * search view and sets the tabs' right margin to 0 because the toolbar no longer takes space.
     */
    private void createChoiceDeleteActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        ((MainActivity2) getActivity()).getToolBar().setVisibility(View.GONE);
        if (((MainActivity2) getActivity()) != null) {
            ((MainActivity2) getActivity()).closeSearchView();
            ((MainActivity2) getActivity()).changeMarginRightForTabs(0);
        }
    }

    /**
     * Registers on the activity for the OPEN_ACTION_MODE and DESTROY_ACTION_MODE broadcasts;
     * onDestroyView unregisters it, and onCreateView calls this again when the field was cleared.
     */
    private void createReceiver() {
        receiver = new BigContentFragmentActionModeBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rubycell.apps.internet.download.manager.OPEN_ACTION_MODE");
        filter.addAction("com.rubycell.apps.internet.download.manager.DESTROY_ACTION_MODE");
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Builds the plain tab set: up to 4 pages on each side are kept in memory, and this fragment
     * listens for page changes so setSelector runs on each selection.
     */
    private void createTab() {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(this);
        tabs = (TabLayout) view.findViewById(R.id.slidingTabs);
        if (checkTablet()) {
            // On tablets the tabs leave room on the right for the toolbar; e.g. a tab height of 48
            // px times the toolbar ratio gives the right margin in pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
            int margin = params.height * MainActivity2.ratioWidthAndHeightToolbar;
            setTabsMarginRight(margin);
        }

        ColorUtils.getInstance(getActivity()).getColorManager().setTabBackgroundColor(tabs, getActivity());
        ColorUtils.getInstance(getActivity()).getColorManager().setMainBackgroundColor(mViewPager, getActivity());
        tabTitles = new ArrayList<String>();
        // Tab titles come from the tab_content string array, in the same order as the adapter's
        // pages, so a page index also indexes tabTitles.
        String[] arr = getResources().getStringArray(R.array.tab_content);
        for (int i = 0; i < arr.length; i++) {
            tabTitles.add(arr[i]);
        }
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), tabTitles, type);
        mViewPager.setAdapter(adapter);
        tabs.setupWithViewPager(mViewPager);
        // Stores the pager's current page, 0 on a new adapter, and recolors the tab text.
        setSelector(mViewPager.getCurrentItem());
    }

    /**
     * Same setup as createTab, but it keeps 3 offscreen pages and passes the url, path and name
     * values on to the PagerAdapter.
     */
    private void createTabHightLight(String on, String path, String top) {
        mViewPager = (ViewPager) view.findViewById(R.id.vp_content);
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(this);
        tabs = (TabLayout) view.findViewById(R.id.slidingTabs);
        if (checkTablet()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
            int margin = params.height * MainActivity2.ratioWidthAndHeightToolbar;
            setTabsMarginRight(margin);
        }

        ColorUtils.getInstance(getActivity()).getColorManager().setTabBackgroundColor(tabs, getActivity());
        ColorUtils.getInstance(getActivity()).getColorManager().setMainBackgroundColor(mViewPager, getActivity());
        tabTitles = new ArrayList<String>();
        String[] arr = getResources().getStringArray(R.array.tab_content);
        for (int i = 0; i < arr.length; i++) {
            tabTitles.add(arr[i]);
        }
        adapter = new PagerAdapter(getActivity().getSupportFragmentManager(), tabTitles, type, on, path, top);
        mViewPager.setAdapter(adapter);
        tabs.setupWithViewPager(mViewPager);
        // Stores index 2 as the current tab; the pager itself moves there when onResume reads that
        // value back and calls setCurrentItem.
        setSelector(2);
    }

    /**
     * Shows the sort dialog: it themes the dialog, sets every icon to its normal drawable, then
     * tints the stored choice, so setColorSort has to run before getConfig or the tint would be
     * overwritten.
     */
    private void dialogSortAndClearFile() {
        MaterialDialog dialog = RCBuilderMaterialDialog.getBuilder(getActivity())
                .title(getResources().getString(R.string.sort_by))
                .customView(R.layout.sort_and_clear_file, true)
                .backgroundColor(ColorUtils.getInstance(getActivity()).getColorManager().setColorContentForMaterialDialog(getActivity(), "background"))
                .titleColor(ColorUtils.getInstance(getActivity()).getColorManager().setColorContentForMaterialDialog(getActivity(), "title"))
                .contentColor(ColorUtils.getInstance(getActivity()).getColorManager().setColorContentForMaterialDialog(getActivity(), "content"))
                .build();
        LinearLayout lnClear = (LinearLayout) dialog.findViewById(R.id.lnClear);
        LinearLayout linearAll = (LinearLayout) dialog.findViewById(R.id.linearAll);
        ImageView imgNameAsc = (ImageView) dialog.findViewById(R.id.imgNameAsc);
        ImageView imgNameDesc = (ImageView) dialog.findViewById(R.id.imgNameDesc);
        ImageView imgDateAsc = (ImageView) dialog.findViewById(R.id.imgDateAsc);
        ImageView imgDateDesc = (ImageView) dialog.findViewById(R.id.imgDateDesc);
        ImageView imgSizeAsc = (ImageView) dialog.findViewById(R.id.imgSizeAsc);
        ImageView imgSizeDesc = (ImageView) dialog.findViewById(R.id.imgSizeDesc);
        ImageView imgClear = (ImageView) dialog.findViewById(R.id.imgClear);

        ColorUtils.getInstance(getActivity()).getColorManager().setBackgroundColorDialog(linearAll, getActivity());
        ColorUtils.getInstance(getActivity()).setColorTextViewForMaterialDialog(dialog, getActivity(), new int[]{
                R.id.txtName,
                R.id.txtDate,
                R.id.txtSize,
                R.id.txtDelete
        });

        DrawableManager.getsInstance(getActivity()).setColorForSomeIcon(getActivity(), new int[]{
                R.drawable.name_ascending_sort,
                R.drawable.date_ascending,
                R.drawable.size_ascending,
                R.drawable.name_descending,
                R.drawable.date_descending,
                R.drawable.size_descending
        });

        setColorSort(imgNameAsc, imgDateAsc, imgSizeAsc, imgNameDesc, imgDateDesc, imgSizeDesc, imgClear);
        getConfig(imgNameAsc, imgDateAsc, imgSizeAsc, imgNameDesc, imgDateDesc, imgSizeDesc);
        setClickSelectSort(imgNameAsc, imgNameDesc, imgDateAsc, imgDateDesc, imgSizeAsc, imgSizeDesc, dialog);

        // Clear closes the dialog first, then asks the list adapter to delete all completed files.
        lnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (adapterAll != null) {
                    adapterAll.deleteAllFileCompleted();
                }
            }
        });
        // Observers are told of the dialog before it is shown.
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * Returns the managed drawable after tinting it with the given color in SRC_ATOP mode, which
     * keeps its shape and replaces its colors.
     */
    private Drawable fillColorImageView(int drawable, int color) {
        Drawable img = DrawableManager.getsInstance(getActivity()).getDrawable(drawable);
        img.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return img;
    }

    private void getConfig(ImageView imgNameAsc, ImageView imgDateAsc, ImageView imgSizeAsc, ImageView imgNameDesc, ImageView imgDateDesc, ImageView imgSizeDesc) {
        // Highlight the icon of the stored sort order
        int colorSelected = Color.parseColor("#009688");
        // Stored codes map to icons as 1 name ascending, 2 date ascending, 3 size ascending, 4
        // name descending, 5 date descending, 6 size descending; any other value, such as a
        // never-set one, highlights date descending.
        switch (ConfigUtils.getSort(getActivity())) {
            case 1:
                imgNameAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.name_ascending_sort, colorSelected));
                break;
            case 2:
                imgDateAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.date_ascending, colorSelected));
                break;
            case 3:
                imgSizeAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.size_ascending, colorSelected));
                break;
            case 4:
                imgNameDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.name_descending, colorSelected));
                break;
            case 5:
                imgDateDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.date_descending, colorSelected));
                break;
            case 6:
                imgSizeDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.size_descending, colorSelected));
                break;
            default:
                imgDateDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).setColorForDrawable(R.drawable.date_descending, colorSelected));
                break;
        }
    }

    /**
     * Creates the list adapter, whose delete callback does nothing, then picks the tab build: all
     * three of url, path and name present selects the highlight variant, any of them null selects
     * the plain one.
     */
    private void getViewId() {
        Bundle bundle = getArguments();
        String on = bundle.getString("url");
        String path = bundle.getString("path");
        String top = bundle.getString("name");
        adapterAll = new AllDataAdapter(getActivity(), beans);
        adapterAll.setDeleteListener(new ShowDeleteListener() {

            @Override
            public void delete() {
            }
        });
        if (on == null || path == null || top == null) {
            createTab();
        } else {
            createTabHightLight(on, path, top);
        }
    }

    /**
     * Saves the sort code so getConfig highlights it next time, then broadcasts ACTION_SORT with
     * the tab value under "type".
     */
    private void sendIntentSort(int typeSort, int tab) {
        ConfigUtils.storeSort(getActivity(), typeSort);
        Intent in = new Intent("com.rubycell.apps.internet.download.manager.ACTION_SORT");
        in.putExtra("type", tab);
        getActivity().sendBroadcast(in);
    }

    /**
     * Each icon sends its own sort code, using the same code as the tab value, and then closes the
     * dialog; e.g. size descending sends 6 and 6.
     */
    private void setClickSelectSort(ImageView imgNameAsc, ImageView imgNameDesc, ImageView imgDateAsc, ImageView imgDateDesc, ImageView imgSizeAsc, ImageView imgSizeDesc, final Dialog dialog) {
        imgNameAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(1, 1);
                dialog.dismiss();
            }
        });
        imgNameDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(4, 4);
                dialog.dismiss();
            }
        });
        imgDateAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(2, 2);
                dialog.dismiss();
            }
        });
        imgDateDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(5, 5);
                dialog.dismiss();
            }
        });
        imgSizeAsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(3, 3);
                dialog.dismiss();
            }
        });
        imgSizeDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIntentSort(6, 6);
                dialog.dismiss();
            }
        });
    }

    /**
     * Resets all six sort icons and the clear icon to their normal drawables before the stored
     * choice is highlighted.
     */
    private void setColorSort(ImageView imgNameAsc, ImageView imgDateAsc, ImageView imgSizeAsc, ImageView imgNameDesc, ImageView imgDateDesc, ImageView imgSizeDesc, ImageView imgClear) {
        imgNameAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.name_ascending_sort));
        imgDateAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.date_ascending));
        imgSizeAsc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.size_ascending));
        imgNameDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.name_descending));
        imgDateDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.date_descending));
        imgSizeDesc.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.size_descending));
        imgClear.setImageDrawable(DrawableManager.getsInstance(getActivity()).getDrawable(R.drawable.na_menu_remove));
    }

    /**
     * Saves the index under current_tab_index, which onResume reads back, and recolors the tab
     * titles.
     */
    private void setSelector(int position) {
        ConfigUtils.setInt(getActivity(), "current_tab_index", position);
        ColorUtils.getInstance(getActivity()).getColorManager().setTextColorForTab(tabs, getActivity());
    }

    /**
     * Explains why the camera is needed; tapping any button or dismissing the dialog, including by
     * touching outside it, requests the permission.
     */
    private void showCameraPermissionDescription() {
        MaterialDialog.Builder builder = RCBuilderMaterialDialog.getBuilder(getActivity())
                .title(R.string.dialog_permission_need_title)
                .content(R.string.dialog_camera_permission_require)
                .positiveText("OK")
                .canceledOnTouchOutside(true)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                    }
                });

        MaterialDialog dialog = ColorUtils.getInstance(getActivity()).getColorManager().setColorForMaterialDialog(builder, getActivity()).build();
        ShowingDialogSubject.getInstance().notifyShowDialog(dialog);
        dialog.show();
    }

    /**
     * Inflates the delete menu into the selection mode, collapses the search action and hides the
     * toolbar; the tabs' right margin is then set to 0.
     */
    protected void createActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        ViewGroup toobar = ((MainActivity2) getActivity()).getToolBar();
        ((MainActivity2) getActivity()).getItemSearchview().collapseActionView();
        toobar.setVisibility(View.GONE);
        if (((MainActivity2) getActivity()) != null) {
            ((MainActivity2) getActivity()).changeMarginRightForTabs(0);
        }
    }

    /**
     * Starts the delete mode only when none is shown, so repeated open broadcasts do not stack
     * modes.
     */
    public void createChoiceDeleteActionModeIfNeed() {
        if (choiceDeleteActionMode == null) {
            choiceDeleteActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(choiceDeleteActionModeCallback);
        }
    }

    /**
     * Finishes the mode if any; the callback's onDestroyActionMode then restores the toolbar and
     * broadcasts untick-all.
     */
    public void destroyChoiceDeleteActionMode() {
        if (choiceDeleteActionMode != null) {
            choiceDeleteActionMode.finish();
        }
        choiceDeleteActionMode = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 113, result codes 114 to 117 switch the pager to pages 0 to 3; other
        // codes leave the page as it is.
        if (requestCode == 113) {
            if (resultCode == 114) {
                mViewPager.setCurrentItem(0);
            } else if (resultCode == 115) {
                mViewPager.setCurrentItem(1);
            } else if (resultCode == 116) {
                mViewPager.setCurrentItem(2);
            } else if (resultCode == 117) {
                mViewPager.setCurrentItem(3);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type argument picks the query: a value shorter than 2 characters, e.g. one
        // character, loads tasks by time, and a longer one loads tasks by type.
        type = getArguments().getString("type");
        setHasOptionsMenu(true);
        // The database is taken from the application object only when that object is a
        // DownloadManagerApplication.
        if (getActivity().getApplicationContext() instanceof DownloadManagerApplication) {
            db = ((DownloadManagerApplication) getActivity().getApplicationContext()).getDatabase();
        }
        if (type.length() < 2) {
            elements = db.getAllTasksByTime(type);
        } else {
            elements = db.getAllTasksByType(type);
        }
        createBeans();
        // Callbacks are created before the receiver is registered, so an incoming broadcast can
        // already start a mode.
        callback = new ActionModeCallback();
        choiceDeleteActionModeCallback = new DeleteActionModeCallback();
        createReceiver();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is only logged here; no items are inflated by this fragment.
        Log.e(TAG, menu.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.m_fragment_tab, container, false);
        // The receiver is registered again when the view is rebuilt after onDestroyView cleared
        // it.
        if (receiver == null) {
            createReceiver();
        }
        setHasOptionsMenu(true);
        getViewId();
        return view;
    }

    @Override
    public void onDestroyView() {
        try {
            // unregisterReceiver throws IllegalArgumentException if the receiver is not
            // registered; the error is logged and teardown goes on.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(TAG, "onDestroyView: ", e);
        }
        receiver = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_qrcode:
                callQRCode();
                break;
            case R.id.action_settings:
                dialogSortAndClearFile();
                break;
            case R.id.action_add:
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("insideApp", true);
                startActivity(intent);
                break;
            default:
                break;
        }
        // The result is always the superclass result, even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is converted to a string and the result discarded, so a scroll state change
        // has no effect.
        Integer.toString(state);
    }

    @Override
    public void onPageSelected(int position) {
        // Page selection is the only pager event that updates the stored tab index.
        setSelector(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the tab saved by setSelector with a smooth scroll, but only once the pager and
        // its adapter exist.
        int current = ConfigUtils.getInt(getActivity(), "current_tab_index");
        if (mViewPager != null && adapter != null) {
            mViewPager.setCurrentItem(current, true);
        }
    }

    /**
     * Does nothing while the tabs are not yet created; otherwise it writes the right margin into
     * the tabs' RelativeLayout parameters.
     */
    public void setTabsMarginRight(int rightMargin) {
        if (tabs == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabs.getLayoutParams();
        params.rightMargin = rightMargin;
        tabs.setLayoutParams(params);
    }

    /**
     * Callback for the selection mode started by checkDelete; item clicks are consumed with no
     * further action and the mode's menu is never updated.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            createActionMode(mode, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }

    /**
     * Callback for the delete mode opened by broadcast; its item clicks and its ending are
     * reported to the pages through broadcasts.
     */
    private class DeleteActionModeCallback implements ActionMode.Callback {

        /**
         * Asks the pages by broadcast to untick all their rows.
         */
        private void unCheckAllItem() {
            Intent intent = new Intent();
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_UNTICK_ALL");
            getActivity().sendBroadcast(intent);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Intent intent = new Intent();
            intent.setAction("com.rubycell.apps.internet.download.manager.ACTION_MODE_ITEM_SELECTED");
            intent.putExtra("id", item.getItemId());
            // The current tab's title identifies which page should act on the clicked item id.
            intent.putExtra("title", tabTitles.get(mViewPager.getCurrentItem()));
            getActivity().sendBroadcast(intent);
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            createChoiceDeleteActionMode(mode, menu);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The field is cleared before the toolbar comes back and the rows are unticked, so a
            // later open broadcast can start a new mode.
            choiceDeleteActionMode = null;
            showToolbar();
            unCheckAllItem();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false means the menu is not updated after it is created.
            return false;
        }

        /**
         * Shows the activity toolbar again, creating it first when the activity has none, and sets
         * the tabs' right margin to the toolbar's layout width.
         */
        public void showToolbar() {
            if ((MainActivity2) getActivity() != null) {
                if (((MainActivity2) getActivity()).getToolBar() == null) {
                    ((MainActivity2) getActivity()).createToolBar();
                }
                ViewGroup toolbar = ((MainActivity2) getActivity()).getToolBar();
                toolbar.setVisibility(View.VISIBLE);
                ((MainActivity2) getActivity()).changeMarginRightForTabs(toolbar.getLayoutParams().width);
            }
        }
    }
}
