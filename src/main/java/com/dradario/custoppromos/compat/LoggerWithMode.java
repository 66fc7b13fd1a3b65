/*
 * Wraps another Logger with a LogLevel fixed at construction. Each call checks that level and then
 * either forwards the message unchanged or drops it.
 */
package com.dradario.custoppromos.compat;

import com.dradario.custoppromos.ConfigManager.LogLevel;
import com.dradario.custoppromos.logger.Logger;

/**
 * Passes on only the messages that the level allows: VERBOSE all, DEBUG debug and errors, ERROR
 * errors, SILENT none.
 */
public class LoggerWithMode implements Logger {
    private final LogLevel mLevel;
    private final Logger mLogger;

    public LoggerWithMode(LogLevel level, Logger logger) {
        mLevel = level;
        mLogger = logger;
    }

    @Override
    public void d(String tag, String message) {
        // DEBUG lets d calls through but not v calls, because v passes only at VERBOSE.
        if (mLevel == LogLevel.VERBOSE || mLevel == LogLevel.DEBUG) {
            mLogger.d(tag, message);
        }
    }

    @Override
    public void v(String tag, String message) {
        if (mLevel == LogLevel.VERBOSE) {
            mLogger.v(tag, message);
        }
    }

    @Override
    public void e(String tag, String message) {
        // Both e overloads use the same test, so every level except SILENT forwards errors,
        // whether they come as text or as a Throwable.
        if (mLevel != LogLevel.SILENT) {
            mLogger.e(tag, message);
        }
    }

    @Override
    public void e(String tag, Throwable error) {
        if (mLevel != LogLevel.SILENT) {
            mLogger.e(tag, error);
        }
    }
}
