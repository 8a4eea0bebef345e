/*
 * Stateless singleton that adapts static g_2.e to the g_2.a_2 interface, passing the JsonReader
 * through and returning its result unchanged.
 */
package com.google.firebase.crashlytics.h.i.x;

import android.util.JsonReader;

public final class c_2 implements g_2.a_2
{
    public static final c_2 a;
    static {
        a = new c_2();
    }

    private c_2() {
    }

    @Override
    public final Object a(final JsonReader jsonReader) {
        return g_2.e(jsonReader);
    }
}
