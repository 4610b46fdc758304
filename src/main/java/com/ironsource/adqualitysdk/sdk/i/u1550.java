/*
 * Base runtime exception that keeps a message, an ErrorReport and an optional cause in public
 * final fields, and renders them in toString behind a label that each subclass supplies through
 * a(). The superclass constructor receives no message or cause, so this data lives in the fields,
 * not in getMessage() or getCause().
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.StringFog;

import unnamed.ErrorReport;
import unnamed.Logger;

public abstract class u1550 extends RuntimeException {

    @NonNull
    public final String b;
    @NonNull
    public final ErrorReport c;
    @Nullable
    public final Throwable d;

    public u1550(@NonNull String msg, @NonNull ErrorReport report, @Nullable Throwable cause) {
        b = msg;
        this.c = report;
        this.d = cause;
    }

    @NonNull
    public abstract String a();

    public final void b(String tag) {
        Logger.log(tag, b, null, this);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(a());
        builder.append(StringFog.decrypt("", ""));
        builder.append(b);
        builder.append('\n');
        builder.append(c);
        // The cause's full stack trace, behind a StringFog separator, is appended only when a
        // cause exists; otherwise nothing follows the report.
        String cause = this.d != null ? StringFog.decrypt("", "") + Log.getStackTraceString(this.d) : "";
        builder.append(cause);
        return builder.toString();
    }
}
