/*
 * Exception type that, when constructed, builds an ErrorReport from a call site, an optional
 * linked Trace chain and the current Java stack. The report starts with the call site's method
 * name and member. It then gets one StackEntry per trace element, or a single fallback entry when
 * there is no trace, followed by the Java frames that lie outside the outermost Element frame.
 * Subclasses supply only a message and a label through a().
 */
package com.ironsource.adqualitysdk.sdk.i;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;

import unnamed.CallSite;
import unnamed.Element;
import unnamed.ErrorReport;
import unnamed.StackEntry;
import unnamed.StringJoiner;
import unnamed.Symbol;
import unnamed.Trace;

public class u5f2 extends u1550 {

    public u5f2(@NonNull CallSite callSite, @Nullable Trace trace, @NonNull String msg, @Nullable Throwable cause) {
        super(msg, buildReport(callSite, trace), cause);
    }

    @NonNull
    private static ErrorReport buildReport(@NonNull CallSite callSite, @Nullable Trace trace) {
        Trace t = trace;
        String name = callSite.method.info.name;
        String member = ((Symbol) callSite.ref.symbol).member;
        ErrorReport report = new ErrorReport(name, member);
        ArrayList<StackEntry> list = report.entries;
        if (trace != null) {
            String sMember = null;
            String sName = null;
            CallSite origin = trace.origin;
            if (origin != null) {
                sMember = ((Symbol) origin.ref.symbol).member;
                sName = origin.method.info.name;
            }
            ArrayList<Trace> from = new ArrayList<>();
            // Collects the chain up to the first node that is null or has no element, so an
            // element-less node ends the walk.
            while (t != null && t.element != null) {
                from.add(t);
                t = t.next;
            }
            for (Trace trace2 : from) {
                Element element = trace2.element;
                String owner = element.symbol.owner;
                String elementMember = element.symbol.member;
                String line = owner + StringFog.decrypt("", "") + elementMember;
                StringBuilder b = new StringBuilder();
                b.append(StringFog.decrypt("", ""));
                b.append(owner);
                b.append(StringFog.decrypt("", ""));
                b.append(elementMember);
                String desc = StringJoiner.join("", "", b);
                // The origin's member is only reported when it differs within the same owner
                String related = sName != null && sMember != null && sName.equals(owner) && !sMember.equals(elementMember)
                        ? sMember : null;
                int lineNumber = trace2.getLine() + element.getFirstLine() - 1;
                list.add(new StackEntry(lineNumber, line, element.file, desc, related));
            }
        } else {
            list.add(new StackEntry(0, name, member, StringJoiner.join("", "", new StringBuilder().append(name)), null));
        }
        StackTraceElement[] stack = new Exception().getStackTrace();
        ArrayList<StackTraceElement> frames = new ArrayList<>();
        String canonicalName = Element.class.getName();
        // Walks from the outermost frame inward and stops at the first Element frame it meets.
        // Each kept frame is inserted at index 0, so the kept callers stay innermost-first as in
        // getStackTrace. With no Element frame on the stack, every frame is kept, including this
        // method's own.
        for (int i = stack.length - 1; i >= 0; i--) {
            StackTraceElement stackTraceElement = stack[i];
            if (stackTraceElement.getClassName().equals(canonicalName)) {
                break;
            }
            frames.add(0, stackTraceElement);
        }
        for (StackTraceElement stackTraceElement2 : frames) {
            list.add(new StackEntry(stackTraceElement2.getLineNumber(), stackTraceElement2.getClassName(), stackTraceElement2.getMethodName(), stackTraceElement2.getFileName(), null));
        }
        return report;
    }

    @NonNull
    @Override
    public String a() {
        return StringFog.decrypt("", "");
    }
}
