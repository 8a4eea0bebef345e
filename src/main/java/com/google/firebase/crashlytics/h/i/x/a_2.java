/*
 * Stateless singleton that adapts static g_2.c to the g_2.a_2 interface, passing the JsonReader
 * through and returning its result unchanged.
 */
package com.google.firebase.crashlytics.h.i.x;

import android.util.JsonReader;

public final class a_2 implements g_2.a_2 
{
    public static final a_2 a;

    static {
        a = new a_2();
    }

    private a_2() {
    }

    @Override
    public final Object a(final JsonReader jsonReader) {
        return g_2.c(jsonReader);
    }
}
