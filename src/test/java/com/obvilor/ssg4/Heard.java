package com.obvilor.ssg4;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** What the stand-ins heard: the messages logged under a tag; libgame, the engine, logs as "game". */
final class Heard {

    static List<String> by(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The engine's calls, or those of them whose text starts with one of the prefixes. */
    static List<String> engine(String... prefixes) {
        List<String> calls = by("game");
        if (prefixes.length > 0) {
            calls.removeIf(call -> Arrays.stream(prefixes).noneMatch(call::startsWith));
        }
        return calls;
    }

    /** Waits up to 20 s for what the libraries do on their own threads and the main looper. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }
}
