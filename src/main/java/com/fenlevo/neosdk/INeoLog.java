package com.fenlevo.neosdk;

/**
 * Timing log hook: NeoUtils reports how long a call took (endTime, totalTime in ms).
 */
public interface INeoLog {
    void logOnCheck(String class_name, String function_name, long endTime, long totalTime, boolean ifUseTime);
}
