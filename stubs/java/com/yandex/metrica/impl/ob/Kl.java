/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): a job that reports what it finds.
 */
package com.yandex.metrica.impl.ob;

public abstract class Kl {
    public abstract void a() throws Exception;
}
