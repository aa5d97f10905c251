/*
 * Stand-in for an AppMetrica internal that Il or ll uses (the served library has other classes under
 * these names): a notification's fields: a category, b actions, c big text,
 * d info text, e sub text, f summary, g text, h title, i big title, j ticker text.
 */
package com.yandex.metrica.impl.ob;

import java.util.List;

public class ol {
    public String a;
    public List<String> b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
    public String j;
}
