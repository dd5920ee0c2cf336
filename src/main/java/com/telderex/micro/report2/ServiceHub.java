/*
 * Runs AnalyticsInit first so its static Application is set, then creates the shared ReportConfig
 * and its EventService.
 */
package com.telderex.micro.report2;

import android.app.Application;

import com.telderex.micro.analytics2.AnalyticsInit;

public class ServiceHub {

    public ReportConfig config;
    public EventService reporter;

    public ServiceHub(Application application) {

        new AnalyticsInit().init(application);

        config = new ReportConfig();
        reporter = new EventService(config);

    }
}
