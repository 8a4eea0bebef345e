/*
 * Process-wide singleton that keeps a list of FragmentObserver callbacks and hands each Intent
 * given to notifyUpdate to every registered observer, in registration order. An observer stays
 * referenced until removeObserver, and one registered twice is called twice.
 */
package manager.download.app.rubycell.com.downloadmanager;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class TestObserver {

    public interface FragmentObserver {
        void update(Intent intent);
    }

    private static TestObserver sharedInstance;
    private ArrayList<FragmentObserver> observers = new ArrayList<>();

    private TestObserver() {

    }

    public static TestObserver getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TestObserver();
        }
        return sharedInstance;
    }

    public void registerObserver(FragmentObserver observer) {
        observers.add(observer);
    }

    public void notifyUpdate(Intent intent) {
        Log.d("TestObserver", "notifyUpdate: " + observers.size());
        // Observers must not register or remove themselves inside update, since that changes the
        // list during this loop.
        for (FragmentObserver observer : observers) {
            observer.update(intent);
        }
    }

    public void removeObserver(FragmentObserver observer) {
        observers.remove(observer);
    }
}
