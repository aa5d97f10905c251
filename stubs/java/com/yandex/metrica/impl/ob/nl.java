/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): the filter; true drops the notification.
 */
package com.yandex.metrica.impl.ob;

public interface nl {
    boolean a(ol notification);
}
