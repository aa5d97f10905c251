/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): the source of the notifications shown.
 */
package com.yandex.metrica.impl.ob;

import java.util.List;

public interface pl {
    List<ol> a();
}
