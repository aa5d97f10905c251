/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): a logger whose lines go to the Android log under the tag b() gives, after the prefix its
 * constructor takes.
 */
package com.yandex.metrica.impl.ob;

import android.util.Log;

import androidx.annotation.Nullable;

public abstract class Al {
    private final String prefix;

    public Al(@Nullable String prefix) {
        this.prefix = prefix == null ? "" : prefix;
    }

    public abstract String b();

    public void b(String message) {
        Log.i(b(), prefix + message);
    }
}
