/*
 * Holds the foreground/background scope enum of quality report periods.
 */
package com.draletro.core.datareport.qualityReport;

/**
 * Foreground/background scope of a quality report period; the ordinal is sent as on_background.
 */
public class ReportScope {
    /**
     * Reordering these constants changes the ordinals that are sent.
     */
    public enum BackgroundState {
        FORE_ALWAYS, BACK_ALWAYS, FORE_AND_BACK
    }
}
