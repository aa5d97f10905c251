/*
 * Reports notifications as "app_notification" events. Each call to a() reads a list from source
 * and drops entries whose actions field makes G2.b true while all nine text fields are empty.
 * filter can veto any of the rest, and each remaining entry is sent to reporter as a JSON object
 * of its non-empty fields. The three collaborators are fixed at construction and shared by every
 * call.
 */
package com.yandex.metrica.impl.ob;

import android.annotation.TargetApi;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(23)
public class ll extends Kl {

    /**
     * Supplies the list that is read at the start of each a() call.
     */
    @NonNull
    private final pl source;
    /**
     * A true result from a(notification) suppresses that notification's event.
     */
    @NonNull
    private final nl filter;
    /**
     * Receives the event name and the serialized JSON through e(String, String).
     */
    @NonNull
    private final M0 reporter;

    public static class a {
    }

    @VisibleForTesting
    public ll(@NonNull pl source, @NonNull nl filter, @NonNull M0 reporter) {
        this.source = source;
        this.filter = filter;
        this.reporter = reporter;
    }

    @Override
    public void a() throws Exception {
        List<ol> notifications = this.source.a();
        // Nothing is reported when G2.b is true for the list itself.
        if (!G2.b(notifications)) {
            Iterator<ol> it = notifications.iterator();
            while (it.hasNext()) {
                ol notification = it.next();
                // Notifications without actions and without any text are skipped
                boolean empty = true;
                // The text check runs only when G2.b is true for the actions field; when it is
                // false, the notification goes straight to the filter.
                if (G2.b(notification.b)) {
                    // All nine string fields count, and one non-empty field keeps the
                    // notification.
                    String[] texts = {notification.a, notification.c, notification.d, notification.e, notification.f, notification.g, notification.h, notification.i, notification.j};
                    int i = 0;
                    while (true) {
                        if (i >= texts.length) {
                            break;
                        } else if (!TextUtils.isEmpty(texts[i])) {
                            empty = false;
                            break;
                        } else {
                            i++;
                        }
                    }
                    if (empty) {
                        continue;
                    }
                }
                // Each field enters the JSON only when non-empty; note that d becomes infoText and
                // e becomes subText. For example, with only h set to "Hi" and G2.b(b) true, the
                // payload is {"title":"Hi"}.
                if (!this.filter.a(notification)) {
                    JSONObject json = new JSONObject();
                    if (!TextUtils.isEmpty(notification.a)) {
                        json.put("category", notification.a);
                    }
                    if (!G2.b(notification.b)) {
                        json.put("actions", new JSONArray(notification.b));
                    }
                    if (!TextUtils.isEmpty(notification.c)) {
                        json.put("bigText", notification.c);
                    }
                    if (!TextUtils.isEmpty(notification.e)) {
                        json.put("subText", notification.e);
                    }
                    if (!TextUtils.isEmpty(notification.d)) {
                        json.put("infoText", notification.d);
                    }
                    if (!TextUtils.isEmpty(notification.f)) {
                        json.put("summaryText", notification.f);
                    }
                    if (!TextUtils.isEmpty(notification.g)) {
                        json.put("text", notification.g);
                    }
                    if (!TextUtils.isEmpty(notification.h)) {
                        json.put("title", notification.h);
                    }
                    if (!TextUtils.isEmpty(notification.i)) {
                        json.put("titleBig", notification.i);
                    }
                    if (!TextUtils.isEmpty(notification.j)) {
                        json.put("tickerText", notification.j);
                    }
                    // One report goes out per surviving notification; an exception thrown while
                    // building the JSON or by the reporter leaves a(), and the rest of the list is
                    // not processed.
                    this.reporter.e("app_notification", json.toString());
                }
            }
        }
    }
}
