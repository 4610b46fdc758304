/*
 * Final u1550 exception built from an already prepared ErrorReport, unlike u5f2, which assembles
 * one itself; its a() returns its own StringFog label.
 */
package com.ironsource.adqualitysdk.sdk.i;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.StringFog;

import unnamed.ErrorReport;

public final class ufb48 extends u1550 {

    public ufb48(@NonNull String msg, @NonNull ErrorReport report, @Nullable Throwable cause) {
        super(msg, report, cause);
    }

    @NonNull
    @Override
    public final String a() {
        return StringFog.decrypt("", "");
    }
}
