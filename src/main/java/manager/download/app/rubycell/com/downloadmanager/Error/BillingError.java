/*
 * Turns a numeric billing error code into a user-facing message. A code found in the map selects
 * its own string resource, and any other code falls back to a common string. In both cases the
 * code itself is the format argument.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

import android.content.Context;

import com.rubycell.apps.internet.download.manager.R;

import java.util.HashMap;

public class BillingError {
    Context context;
    HashMap<Integer, Integer> errorCode;
    public BillingError(Context context) {
        this.context = context;
        errorCode = new HashMap<>();
        errorCode.put(100, R.string.billing_error_failed_load_purchases);
        errorCode.put(101, R.string.billing_error_failed_to_initialize_purchase);
        errorCode.put(102, R.string.billing_error_invalid_signature);
        errorCode.put(103, R.string.billing_error_lost_context);
        errorCode.put(104, R.string.billing_error_invalid_merchant);
        errorCode.put(110, R.string.billing_error_other_error);
        errorCode.put(111, R.string.billing_error_consume_failed);
        errorCode.put(112, R.string.billing_error_sku_details_failed);
        // Codes 2 and 6 share one result string.
        errorCode.put(2, R.string.billing_response_result_error);
        errorCode.put(6, R.string.billing_response_result_error);
    }

    /**
     * For example, 103 formats billing_error_lost_context with "103", while the unmapped 7 formats
     * billing_response_common with "7".
     */
    public String getMessage(int code) {
        if (errorCode.get(code) != null) {
            return String.format(context.getString(errorCode.get(code)), Integer.toString(code));
        }
        return String.format(context.getString(R.string.billing_response_common), Integer.toString(code));
    }
}
