package com.obvilor.ssg4;

import java.util.ArrayList;
import java.util.List;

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

    static List<String> engine() {
        return by("game");
    }
}
