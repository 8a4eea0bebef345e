// Stand-in for Bonsai (not served): com.anthonycr.bonsai.Subscriber, what an Action reports to.
package com.anthonycr.bonsai;

public interface Subscriber<T> {
    void onComplete();
}
