/*
 * Defines the log levels with numeric ids equal to FCLog.LogLevel, where a higher id means more
 * verbose output.
 */
package com.bellefen.fcsdk.sdk.common;

/**
 * As the SDK's log output level.
 *
 */

public enum FCLogLevel {

    ERROR(0),
    WARNING(1),
    INFO(2),
    DEBUG(3);

    private final int id;

    FCLogLevel(int id) {

        this.id = id;
    }

    public int getInt() {

        return id;
    }

    /**
     * Reverse lookup by id; an id outside 0 to 3 returns null.
     */
    public static FCLogLevel getLevel(int id) {

        for (FCLogLevel type : FCLogLevel.values()) {
            if (type.getInt() == id) {
                return type;
            }
        }
        return null;
    }

}
