/*
 * Exposes one shared AnalyticsBase subclass instance through a public static field.
 */
package app.analytics.adjust;

import app.analytics.AnalyticsBase;

public class AdjustInstanceHolder extends AnalyticsBase{

    public static AdjustInstanceHolder instance;
}
