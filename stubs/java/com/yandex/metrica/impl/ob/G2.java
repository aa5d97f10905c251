/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): collection checks.
 */
package com.yandex.metrica.impl.ob;

import java.util.Collection;

public final class G2 {
    public static boolean b(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
