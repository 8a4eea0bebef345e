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
}
