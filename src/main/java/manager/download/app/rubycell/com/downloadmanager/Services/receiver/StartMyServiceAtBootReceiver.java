package manager.download.app.rubycell.com.downloadmanager.Services.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import manager.download.app.rubycell.com.downloadmanager.manager.SettingManager;

/**
 *  Receiver to do initialization for app.
 */

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    public StartMyServiceAtBootReceiver() {
        // Required empty public constructor
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // initialize setting manager
        SettingManager.getInstance(context);
    }

}
