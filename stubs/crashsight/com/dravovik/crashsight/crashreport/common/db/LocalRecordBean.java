// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.db;

/**
 * A small stored note about a process; type 1 says the process crashed.
 */
public class LocalRecordBean {

    public static final int TYPE_CRASHED = 1;

    public long id;
    public int type;
    public String recordProcess;
    public long time;

    public LocalRecordBean(int type, String recordProcess, long time) {
        this.type = type;
        this.recordProcess = recordProcess;
        this.time = time;
    }
}
