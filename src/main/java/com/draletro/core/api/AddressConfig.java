package com.draletro.core.api;

/** Server address settings of the host (setAddressConfig). */
public class AddressConfig {
}
