/*
 * Builds one logcat message per call and writes nothing while the switch is off. The tag is the
 * one given, else the global tag, else a default. The text is wrapped in optional border lines and
 * a head line naming the thread and the calling method, then written with Log.println at the
 * chosen priority. All options are static fields shared by the whole process; Builder changes them
 * and every call reads them.
 */
package com.solrotra.sdk.library.utils;

import android.util.Log;

/**
 * Log helper over android.util.Log. Nothing is logged unless {@link #sLogSwitch} is on; the
 * {@link Builder} sets it together with the other options.
 */
public class LogUtils {

    /** Master switch: logs are written only when it is true. */
    public static boolean sLogSwitch = true;

    /**
     * Used when a call passes a null or blank tag; when this is blank too, DEFAULT_TAG is used.
     */
    private static String sGlobalTag = null;

    /**
     * Set by Builder and shown by its toString, but log() never reads it.
     */
    private static boolean sLog2FileSwitch = false;

    private static boolean sLogHeadSwitch = true;

    private static boolean sLogBorderSwitch = true;

    private static final String DEFAULT_TAG = "LogUtils";

    private static final String BORDER = "------------------------------------------------------------";

    private LogUtils() {
    }

    public static void d(Object contents) {
        log(Log.DEBUG, null, contents);
    }

    public static void d(String tag, Object contents) {
        log(Log.DEBUG, tag, contents);
    }

    public static void e(Object contents) {
        log(Log.ERROR, null, contents);
    }

    public static void e(String tag, Object contents) {
        log(Log.ERROR, tag, contents);
    }

    public static void w(Object contents) {
        log(Log.WARN, null, contents);
    }

    public static void w(String tag, Object contents) {
        log(Log.WARN, tag, contents);
    }

    /**
     * Every public d, e and w calls this directly, and head() depends on that fixed call depth.
     */
    private static void log(int priority, String tag, Object contents) {
        if (!sLogSwitch) {
            return;
        }
        // For example, d("  ", x) with no global tag logs under "LogUtils".
        if (tag == null || tag.trim().length() == 0) {
            tag = isEmpty(sGlobalTag) ? DEFAULT_TAG : sGlobalTag;
        }
        // Null contents are logged as the text "null" instead of throwing.
        String msg = contents == null ? "null" : contents.toString();
        StringBuilder sb = new StringBuilder();
        if (sLogBorderSwitch) {
            sb.append(BORDER).append('\n');
        }
        if (sLogHeadSwitch) {
            sb.append(head()).append('\n');
        }
        sb.append(msg);
        if (sLogBorderSwitch) {
            sb.append('\n').append(BORDER);
        }
        // The border and head lines go into the same entry as the text, under one tag and
        // priority.
        Log.println(priority, tag, sb.toString());
    }

    /**
     * The thread name and the caller's place, for the head line.
     */
    private static String head() {
        String thread = Thread.currentThread().getName();
        // A new Throwable gives the current stack without being thrown.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 = head, 1 = log, 2 = d/e/w, 3 = the caller
        if (stack.length > 3) {
            // Index 3 is the caller only when head is reached through log from d, e or w; any
            // other path would name a different frame.
            StackTraceElement caller = stack[3];
            return thread + ", " + caller.getClassName() + "." + caller.getMethodName()
                    + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
        }
        // Falls back to the thread name alone when the stack is too short.
        return thread;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Sets the log options; each setter takes effect at once.
     */
    public static class Builder {

        /**
         * Holds no state of its own: each setter writes LogUtils' static fields, so all builders
         * share one set of options.
         */
        public Builder() {
        }

        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }

        public Builder setGlobalTag(String tag) {
            sGlobalTag = tag;
            return this;
        }

        /**
         * Only recorded: this helper writes to logcat alone.
         */
        public Builder setLog2FileSwitch(boolean log2FileSwitch) {
            sLog2FileSwitch = log2FileSwitch;
            return this;
        }

        public Builder setLogHeadSwitch(boolean logHeadSwitch) {
            sLogHeadSwitch = logHeadSwitch;
            return this;
        }

        public Builder setBorderSwitch(boolean borderSwitch) {
            sLogBorderSwitch = borderSwitch;
            return this;
        }

        @Override
        public String toString() {
            // Reports the current static options, whichever builder last changed them.
            return "switch: " + sLogSwitch
                    + "\nglobal tag: " + (isEmpty(sGlobalTag) ? "null" : sGlobalTag)
                    + "\nlog to file: " + sLog2FileSwitch
                    + "\nhead: " + sLogHeadSwitch
                    + "\nborder: " + sLogBorderSwitch;
        }
    }
}
