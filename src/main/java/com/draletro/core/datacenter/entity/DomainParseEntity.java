/*
 * Pairs a domain with its per-type statuses; the list starts empty, and getAddressUseStatus()
 * appends to it.
 */
package com.draletro.core.datacenter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream server domain and the use status of each way to reach it.
 */
public class DomainParseEntity {
    public String domain;
    public List<AddressUseStatus> mAddressUseStatuses = new ArrayList<>();
}
