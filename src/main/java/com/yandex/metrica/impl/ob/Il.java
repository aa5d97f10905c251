/*
 * Turns crash entries into text lines and passes each one to the inherited b(String). For each
 * entry it scans LOGGED_TYPES, chooses the message by type code, and puts the caller's label and a
 * colon in front of it.
 */
package com.yandex.metrica.impl.ob;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Writes one line per crash entry whose type is listed in LOGGED_TYPES. Null entries and entries of
 * any other type produce nothing.
 */
public class Il extends Al {

    /**
     * Scanned linearly, so the order of these codes does not change the result.
     */
    private static final int[] LOGGED_TYPES = new int[]{3, 6, 4};
    private static final Il INSTANCE = new Il("");

    public static Il g() {
        return INSTANCE;
    }

    public Il(@Nullable String str) {
        super(str);
    }

    public Il() {
        this("");
    }

    @Override
    public String b() {
        return "AppMetrica";
    }

    /**
     * crashText is the prefix of every line; entries are visited in iteration order of crash.d.
     */
    public void a(@NonNull Ve.e crash, String crashText) {
        for (Ve.e.a entry : crash.d) {
            if (entry != null) {
                // Only entries of the tracked types are logged
                boolean contains = false;
                int i = 0;
                while (true) {
                    if (i >= LOGGED_TYPES.length) {
                        break;
                    } else if (entry.d == LOGGED_TYPES[i]) {
                        contains = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (contains) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(crashText);
                    builder.append(": ");
                    String text;
                    // A type 3 entry whose e is null or empty gets a fixed message in place of its
                    // text.
                    if (entry.d == 3 && TextUtils.isEmpty(entry.e)) {
                        text = "Native crash of app";
                    } else if (entry.d == 4) {
                        // Here e must not be null, because new StringBuilder(String) throws
                        // NullPointerException on null; for example, e "x" and f holding the bytes
                        // of "v" give "label: x with value v".
                        StringBuilder message = new StringBuilder(entry.e);
                        if (entry.f != null) {
                            // The bytes decode with the platform default charset; an empty result
                            // adds no suffix.
                            String value = new String(entry.f);
                            if (!TextUtils.isEmpty(value)) {
                                message.append(" with value ");
                                message.append(value);
                            }
                        }
                        text = message.toString();
                    } else {
                        // Types 6 and 3 with text use e directly; a null e here appends the text
                        // "null".
                        text = entry.e;
                    }
                    builder.append(text);
                    b(builder.toString());
                }
            }
        }
    }
}
