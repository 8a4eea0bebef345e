// Stand-in for Bonsai (not served): com.anthonycr.bonsai.Action, the work an Observable does for a
// subscriber.
package com.anthonycr.bonsai;

public interface Action<T> {
    void onSubscribe(Subscriber<T> subscriber);
}
