// Stand-in for the Google Drive Android API (not served): com.google.android.gms.drive.Drive.
// The "drive" is a folder on this device (see DriveResourceClient). Drive.API plugs into the served
// GoogleApiClient with a client that needs no Google Play services, so connecting succeeds here.
package com.google.android.gms.drive;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ClientSettings;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private static final Api.ClientKey<LocalDriveClient> CLIENT_KEY = new Api.ClientKey<>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Drive.API",
            new Api.AbstractClientBuilder<LocalDriveClient, Api.ApiOptions.NoOptions>() {
                @Override
                public LocalDriveClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                    Api.ApiOptions.NoOptions options,
                                                    GoogleApiClient.ConnectionCallbacks connectionCallbacks,
                                                    GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new LocalDriveClient(context, looper, connectionCallbacks);
                }
            }, CLIENT_KEY);

    private Drive() {
    }

    /**
     * The files live on this device and belong to its one user, so the account is not checked
     * (without Google Play services no sign-in stores one, and GoogleSignIn gives null).
     */
    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        return new DriveResourceClient(context);
    }
}
