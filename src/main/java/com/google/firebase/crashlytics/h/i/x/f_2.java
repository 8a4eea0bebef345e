/*
 * Stateless singleton that adapts static g_2.h to the g_2.a_2 interface, passing the JsonReader
 * through and returning its result unchanged.
 */
package com.google.firebase.crashlytics.h.i.x;

import android.util.JsonReader;

public final class f_2 implements g_2.a_2
{
    public static final f_2 a;
    static {
        a = new f_2();
    }

    private f_2() {
    }

    @Override
    public final Object a(final JsonReader jsonReader) {
        return g_2.h(jsonReader);
    }
}
