// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.info;

import java.util.UUID;

/**
 * Ids that tie memory samples to a performance-monitor session. A session is this process's run;
 * no game match or trace is reported to this stand-in, so those ids stay empty.
 */
public class CsRuntimeInterfaceForGpm {

    private static CsRuntimeInterfaceForGpm instance;

    private final String sessionUuid = UUID.randomUUID().toString();

    public static synchronized CsRuntimeInterfaceForGpm getInstance() {
        if (instance == null) {
            instance = new CsRuntimeInterfaceForGpm();
        }
        return instance;
    }

    public String getMatchUuid() {
        return "";
    }

    public String getSessionUuid() {
        return sessionUuid;
    }

    public String getTraceUuid() {
        return "";
    }
}
