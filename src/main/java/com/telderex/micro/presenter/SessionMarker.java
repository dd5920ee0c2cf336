package com.telderex.micro.presenter;

/**
 * Marker for the presenter's data source.
 */
public interface SessionMarker { }
