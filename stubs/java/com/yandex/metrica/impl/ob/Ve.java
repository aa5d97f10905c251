/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): the crash report: e is a crash with its entries d, each
 * entry (e.a) of type d, with text e and value bytes f.
 */
package com.yandex.metrica.impl.ob;

public final class Ve {
    public static final class e {
        public a[] d = new a[0];

        public static final class a {
            public int d;
            public String e = "";
            public byte[] f;
        }
    }
}
