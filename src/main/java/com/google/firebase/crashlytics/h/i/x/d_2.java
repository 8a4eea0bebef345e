/*
 * Stateless singleton that adapts static g_2.f to the g_2.a_2 interface, passing the JsonReader
 * through and returning its result unchanged.
 */
package com.google.firebase.crashlytics.h.i.x;

import android.util.JsonReader;

public final class d_2 implements g_2.a_2
{
    public static final d_2 a;

    static {
        a = new d_2();
    }

    private d_2() {
    }

    @Override
    public final Object a(final JsonReader jsonReader) {
        return g_2.f(jsonReader);
    }
}
