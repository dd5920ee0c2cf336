/*
 * Exposes the sqpermissions version string as a compile-time constant.
 */
package com.galrotor.component.sqpermissions;

public final class Version {
  public static final String VERSION = "1.0.1";
}
