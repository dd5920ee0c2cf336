package com.draletro.core.datacenter.entity;

/**
 * A screenshot request (startScreenshot), read from its JSON parameters.
 */
public class PrintScreenEntity {
}
