/*
 * Read-only holder with getters only. Every value, the port included, is a String, so a caller
 * must parse the port itself.
 */
package com.draletro.core.datacenter.entity;

/**
 * Content of a scan-code (QR) direct connection: the stream address and port, the flow id and the
 * access token.
 */
public class ScanCodeEntity {
    private String add;
    private String port;
    private String flowId;
    private String aToken;

    public String getAdd() {
        return add;
    }

    public String getPort() {
        return port;
    }

    public String getFlowId() {
        return flowId;
    }

    public String getAToken() {
        return aToken;
    }
}
