/*
 * Final u5f2 exception whose message is built from two strings and which has no cause; its a()
 * returns its own StringFog label.
 */
package com.ironsource.adqualitysdk.sdk.i;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.StringFog;

import unnamed.Appender;
import unnamed.CallSite;
import unnamed.StringJoiner;
import unnamed.Trace;

public final class u37a extends u5f2 {

    public u37a(@NonNull CallSite callSite, @Nullable Trace trace, @NonNull String msg1, @NonNull String msg2) {
        super(callSite, trace, buildMessage(msg1, msg2), null);
    }

    @NonNull
    private static String buildMessage(@NonNull String msg1, @NonNull String msg2) {
        StringBuilder b = new StringBuilder();
        // msg2 is placed first and msg1 is appended after it, so the message reverses the argument
        // order before StringJoiner.join produces the result.
        b.append(msg2);
        Appender.appendTo("", "", msg1, b);
        return StringJoiner.join("", "", b);
    }

    @NonNull
    @Override
    public final String a() {
        return StringFog.decrypt("", "");
    }
}
