/*
 * Single callback delivering a stats report as one string message.
 */
package com.draletro.play.api;


public interface OnStatsReportListener {

    void onStatsReport(String msg);
}
