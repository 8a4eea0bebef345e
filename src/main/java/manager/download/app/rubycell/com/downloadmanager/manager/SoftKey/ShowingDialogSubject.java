/*
 * Lazily created singleton that broadcasts a newly shown Dialog to the attached observers.
 * notifyShowDialog stores the dialog, and each observer reads it back through getDialog inside
 * update.
 */
package manager.download.app.rubycell.com.downloadmanager.manager.SoftKey;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

public class ShowingDialogSubject {
    private List<Observer> observers = new ArrayList<>();
    Dialog dialog;

    /**
     * The observer attaches itself in its own constructor, so the instance always starts with one
     * SoftkeyDialogObserver registered.
     */
    private ShowingDialogSubject() {
        SoftkeyDialogObserver dialogObserver = new SoftkeyDialogObserver(this);
    }

    private static ShowingDialogSubject instance;

    public static ShowingDialogSubject getInstance() {
        if (instance == null) {
            instance = new ShowingDialogSubject();
        }
        return instance;
    }

    public void attach(Observer observer) {
        observers.add(observer);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void notifyAllObservers() {
        for (Observer observer : observers) {
            observer.update();
        }
    }

    /**
     * Gide update áp dụng cho Dialog.
     */
    public void notifyShowDialog(Dialog dialog) {
        // Stored before notifying because observers fetch the dialog from here instead of
        // receiving it.
        this.dialog = dialog;
        notifyAllObservers();
    }
}
