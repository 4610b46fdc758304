package com.ironsource.adqualitysdk.sdk.i;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Runtime exception that carries an error code alongside its message and cause.
 */
public final class ufe72 extends RuntimeException {

    public final int b;

    public ufe72(int code, @NonNull Exception cause, @Nullable String message) {
        super(message, cause);
        this.b = code;
    }
}
