package com.lanrato.gamessdk.modules.analysis.reporter;

/**
 * Marks a source of SDK report events.
 */
public interface IDataReporterEvent {
}
