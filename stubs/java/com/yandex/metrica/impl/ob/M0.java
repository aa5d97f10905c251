/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): the reporter of a named event with its value.
 */
package com.yandex.metrica.impl.ob;

public interface M0 {
    void e(String name, String value);
}
