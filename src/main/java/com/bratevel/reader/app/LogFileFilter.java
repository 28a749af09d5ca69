/*
 * Accepts only file names ending in the ".cr" suffix, ignoring the directory, for listing crash
 * log files.
 */
package com.bratevel.reader.app;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
    final CrashHandler crashHandler;

    LogFileFilter(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    public final boolean accept(File dir, String name) {
        // The suffix test is case-sensitive, so "a.cr" passes but "a.CR" is rejected.
        if (name.endsWith(".cr")) {
            return true;
        }

        return false;
    }
}
