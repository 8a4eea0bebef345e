/*
 * Maps selected HTTP status codes to string resource ids through one shared, lazily built
 * instance. Callers ask checkExistence whether a status has a dedicated message and, if so, read
 * its resource id with getMessage.
 */
package manager.download.app.rubycell.com.downloadmanager.Error;

import com.rubycell.apps.internet.download.manager.R;

import java.util.HashMap;

public class InfoError {

    private HashMap<Integer, Integer> errorStringsResource;

    private InfoError() {
        errorStringsResource = new HashMap<>();
        errorStringsResource.put(UNAUTHORIZED_ERROR, R.string.http_error_401);
        errorStringsResource.put(FORBIDDEN_ERROR, R.string.http_error_403);
        errorStringsResource.put(NOT_FOUND_ERROR, R.string.http_error_404);
        errorStringsResource.put(PROXY_ERROR, R.string.http_error_407);
        errorStringsResource.put(SERVER_TIME_OUT_ERROR, R.string.http_error_408);
        // Both 410 and 416 resolve to the same link-expired message.
        errorStringsResource.put(GONE_ERROR, R.string.http_error_link_expired);
        errorStringsResource.put(RANGE_NOT_SATISFIABLE,R.string.http_error_link_expired);
        errorStringsResource.put(LEGAL_REASON_ERROR, R.string.http_error_451);
    }

    private static InfoError instance = null;

    /**
     * Builds the instance on first call; later calls return that same instance and its map.
     */
    public static InfoError getInstance() {
        if (instance == null) {
            instance = new InfoError();
        }
        return instance;
    }

    private static final int UNAUTHORIZED_ERROR = 401;
    private static final int FORBIDDEN_ERROR = 403;
    private static final int NOT_FOUND_ERROR = 404;
    private static final int PROXY_ERROR = 407;
    private static final int SERVER_TIME_OUT_ERROR = 408;
    private static final int GONE_ERROR=410;
    private static final int RANGE_NOT_SATISFIABLE=416;
    private static final int LEGAL_REASON_ERROR = 451;

    public boolean checkExistence(int errorCode) {
        return errorStringsResource.containsKey(errorCode);
    }

    /**
     * Call only after checkExistence returns true: for an absent code, get returns null and
     * unboxing it throws NullPointerException.
     */
    public int getMessage(int errorCode) {
        return errorStringsResource.get(errorCode);
    }
}
