// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.strategy;

/**
 * Holds the strategy in force; null until crash reporting is initialized.
 */
public class StrategyManager {

    private static StrategyManager instance;

    private volatile StrategyBean strategy;

    public static synchronized StrategyManager getIntance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    public StrategyBean getStrategy() {
        return strategy;
    }

    public void setStrategy(StrategyBean strategy) {
        this.strategy = strategy;
    }
}
