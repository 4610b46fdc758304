/*
 * Defines a final u5f2 exception whose message is composed from two strings and which never
 * carries a cause; its a() returns its own StringFog label.
 */
package com.ironsource.adqualitysdk.sdk.i;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.StringFog;

import unnamed.Appender;
import unnamed.CallSite;
import unnamed.Formatter;
import unnamed.Trace;

public final class t extends u5f2 {

    public t(@NonNull CallSite callSite, @Nullable Trace trace, @NonNull String fmt, @NonNull String str) {
        super(callSite, trace, buildMessage(fmt, str), null);
    }

    @NonNull
    private static String buildMessage(@NonNull String fmt, @NonNull String str) {
        StringBuilder b = new StringBuilder();
        // fmt goes into the builder first, and Formatter.format then combines str with that
        // builder content to produce the message.
        Appender.appendTo("", "", fmt, b);
        return Formatter.format("", "", str, b);
    }

    @NonNull
    @Override
    public final String a() {
        return StringFog.decrypt("", "");
    }
}
