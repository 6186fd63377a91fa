/*
 * Empty abstract base type shared by the analytics holder classes.
 */
package app.analytics;

public abstract class AnalyticsBase {
}
