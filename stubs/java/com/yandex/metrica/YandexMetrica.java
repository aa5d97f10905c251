/*
 * Stand-in for AppMetrica's reporting entry point: the served library's internals have other shapes
 * than com.yandex.metrica.impl.ob.Il and ll use, so it is replaced. An event goes to the Android log.
 */
package com.yandex.metrica;

import android.util.Log;

public final class YandexMetrica {
    private YandexMetrica() {
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.i("AppMetrica", "Event " + eventName + ": " + jsonValue);
    }
}
