// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.strategy;

/**
 * Reporting settings in force.
 */
public class StrategyBean {

    /** Where crash records are posted; nothing is sent while it is empty. */
    public String serverUrl;
}
