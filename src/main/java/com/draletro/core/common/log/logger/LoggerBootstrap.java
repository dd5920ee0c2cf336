/*
 * Loading this class constructs one Logger2 and keeps no reference to it.
 */
package com.draletro.core.common.log.logger;

public final class LoggerBootstrap
{
  static
  {
    new Logger2();
  }

  private LoggerBootstrap()
  {
  }
}
