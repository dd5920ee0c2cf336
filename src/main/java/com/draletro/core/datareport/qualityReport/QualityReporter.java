package com.draletro.core.datareport.qualityReport;

/**
 * The name SdkManager uses for QualityReportManager.
 */
public class QualityReporter {
    public static QualityReportManager getInstance() {
        return QualityReportManager.getInstance();
    }
}
