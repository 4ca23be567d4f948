package com.base.track.constants;

/**
 * Level of an event, stored with it. The business callers pass "1", the level of important events.
 * The collector's logLevel setting uses the same codes: "1" sends events of every level, "2" only
 * dispensable ones, "3" only important ones, a thousand at a time (full).
 */
public enum LogLevel {
    important("1"), dispensable("2"), full("3");

    private final String level;

    LogLevel(String level) {
        this.level = level;
    }

    /**
     * This code, not the constant's name, is stored with the event and compared with logLevel.
     */
    public String getLevel() {
        return level;
    }
}
