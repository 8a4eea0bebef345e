/*
 * Shows the dialogs for routing a page through a proxy: a prompt for sites that need one, a form
 * for host and port, and a sale screen for users without the pro version. The prompt's positive
 * button opens the form when the shared subscription info reports pro, and opens the sale activity
 * otherwise. Confirming the form validates the input, broadcasts the chosen host and port, and
 * stores them against the page's domain through SettingManager. The form's views are kept in
 * instance fields that are rebound each time a form is built, and the confirm handler reads those
 * fields.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.rubycell.apps.internet.download.manager.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import manager.download.app.rubycell.com.downloadmanager.Activities.DialogSaleActivity;
import manager.download.app.rubycell.com.downloadmanager.SubscriptionBilling.SharedUserSubscriptionInfo;
import manager.download.app.rubycell.com.downloadmanager.Utils.NetworkUtils;
import manager.download.app.rubycell.com.downloadmanager.browser.object.ProxyList;
import manager.download.app.rubycell.com.downloadmanager.browser.utils.Utils;
import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

public class DialogProxyUtils {

    Activity mActivity;
    private EditText edtHost;
    private EditText edtPort;
    private TextView tvOk;
    private TextView tvCancel;
    private TextView findProxy;
    /**
     * Working list of per-domain proxy entries. SaveHostAndPort replaces it with the stored list
     * whenever SettingManager returns one.
     */
    List<ProxyList> lstProxyAndDomain;
    SettingManager settingManager;
    public DialogProxyUtils(Activity mActivity, SettingManager settingManager) {
        this.mActivity = mActivity;
        this.settingManager = settingManager;
        lstProxyAndDomain = new ArrayList<ProxyList>();
    }

    private void SaveHostAndPort(String host, String port, String url) {
        boolean ok = true;
        String domainName = Utils.getDomainName(url);
        int intPort = Integer.parseInt(port);
        ProxyList proxyList = new ProxyList();
        proxyList.setHost(host);
        proxyList.setPort(intPort);
        proxyList.setHostName(domainName);
        if(settingManager.getListProxyAndDomain()!=null){
            lstProxyAndDomain = settingManager.getListProxyAndDomain();
            for(int i=0;i<lstProxyAndDomain.size();i++){
                if(domainName.equalsIgnoreCase(lstProxyAndDomain.get(i).getHostName())){
                    lstProxyAndDomain.get(i).setHost(host);
                    lstProxyAndDomain.get(i).setPort(intPort);
                    lstProxyAndDomain.get(i).setHostName(domainName);
                    ok = false;
                }
            }
            if(ok){
                lstProxyAndDomain.add(proxyList);
            }
        }else {
            // With no stored list, the entry goes onto the in-memory list, which starts empty from
            // the constructor.
            lstProxyAndDomain.add(proxyList);
        }
        // The whole list is written back on every save, so the stored copy includes this update.
        settingManager.setListProxyAndDomain(lstProxyAndDomain);
    }

    /**
     * Binds the form views into the fields that requestWebViewWithProxy reads and wires the three
     * buttons, then shows the dialog. The dialog must already have its view set.
     */
    private void getViewDialog(View v, final AlertDialog dialog, final String url) {
        edtHost = (EditText) v.findViewById(R.id.edtHost);
        edtPort = (EditText) v.findViewById(R.id.edtPort);
        tvOk = (TextView) v.findViewById(R.id.tvOk);
        findProxy = (TextView)v.findViewById(R.id.findProxy);
        tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWebViewWithProxy(dialog, url);
            }
        });
        findProxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Broadcasts "find_page" for a receiver elsewhere to handle, and closes the form
                // without saving anything.
                Intent intent = new Intent("find_page");
                mActivity.sendBroadcast(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private boolean isProVersion() {
        return SharedUserSubscriptionInfo.getSharedInstance().isProVersion();
    }
    private void requestWebViewWithProxy(AlertDialog dialog, String url) {
        String host = edtHost.getText().toString().trim();
        String port = edtPort.getText().toString().trim();
        if(host.equalsIgnoreCase("")){
            edtHost.setError(mActivity.getResources().getString(R.string.enter_ip));
        }else if(port.equalsIgnoreCase("")){
            edtPort.setError(mActivity.getResources().getString(R.string.enter_ip));
        }else if(host.length()>0 && port.length()>0){
            try {
                Integer.parseInt(port);
            } catch (NumberFormatException e) {
                edtPort.setError(mActivity.getResources().getString(R.string.enter_ip));
                return;
            }
            // The port is sent as the trimmed string, while SaveHostAndPort stores it as an int.
            Intent intent = new Intent("change_host_and_port");
            intent.putExtra("hostProxy",host);
            intent.putExtra("portProxy", port);
            mActivity.sendBroadcast(intent);
            SaveHostAndPort(host, port, url);
            dialog.dismiss();
        }
    }

    public void dialogEnterProxy(final String url) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.activity_dialog_proxy, null);
        // requestWindowFeature must run before the dialog's content is created, so the dialog is
        // only created here and is shown later by getViewDialog.
        final AlertDialog dialog = new AlertDialog.Builder(mActivity).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setView(v);
        getViewDialog(v, dialog, url);
    }

    public void showDialogNeedProxy(final String url) {
        new MaterialDialog.Builder(mActivity).title(R.string.title_proxy_restricted).content(R.string.content_proxy_restricted).positiveText(R.string.use_proxy).negativeText(R.string.cancel_label).callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onNegative(MaterialDialog dialog) {
                super.onNegative(dialog);
                dialog.dismiss();
            }

            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // Non-pro users get the sale screen instead of the proxy form, and the prompt is
                // dismissed in both cases.
                if (isProVersion())
                    dialogEnterProxy(url);
                else
                    showDialogSale();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * show dialog sale
     */
    public void showDialogSale(){
        // Does nothing when offline or already pro. Otherwise it opens the sale activity with the
        // proxyPremium extra set to true.
        if(NetworkUtils.isOnline(mActivity)){
            if(!isProVersion()){
                Intent intent = new Intent(mActivity, DialogSaleActivity.class);
                intent.putExtra("proxyPremium", true);
                mActivity.startActivity(intent);
            }
        }
    }

}
