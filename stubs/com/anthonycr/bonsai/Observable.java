// Stand-in for Bonsai (not served): com.anthonycr.bonsai.Observable, a piece of work (an Action)
// that runs for each subscriber.
package com.anthonycr.bonsai;

public class Observable<T> {

    private final Action<T> action;

    private Observable(Action<T> action) {
        this.action = action;
    }

    public static <T> Observable<T> create(Action<T> action) {
        return new Observable<>(action);
    }

    /**
     * Runs the action now, on the calling thread, for a subscriber that ignores what it reports.
     */
    public void subscribe() {
        action.onSubscribe(new Subscriber<T>() {
            @Override
            public void onComplete() {
            }
        });
    }
}
