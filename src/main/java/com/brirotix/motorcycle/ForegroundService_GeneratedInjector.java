/*
 * Holds the one injection method; ServiceC implements it, and Hilt_ForegroundService.inject calls
 * it.
 */
package com.brirotix.motorcycle;

public interface ForegroundService_GeneratedInjector {
  void injectForegroundService(ForegroundService foregroundService);
}
