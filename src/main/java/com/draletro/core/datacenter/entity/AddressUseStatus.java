/*
 * Per-type usability flag kept in a DomainParseEntity's list;
 * ConnectionConfig.getAddressUseStatus() finds or adds one per ConnectType.
 */
package com.draletro.core.datacenter.entity;

/**
 * Whether one way of reaching the stream server (IPv6 address or domain) may be used.
 */
public class AddressUseStatus {
    public enum ConnectType {ipv4, ipv6, domain}

    public ConnectType connectType;
    /**
     * False until setDisable(true), so a new status counts as usable.
     */
    private boolean disable;

    public AddressUseStatus(ConnectType connectType) {
        this.connectType = connectType;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isDisable() {
        return disable;
    }
}
