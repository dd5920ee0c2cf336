package com.draletro.core.api;

/** Extra report parameters the host hands over (setReportExtraParams). */
public class ReportParams {
}
