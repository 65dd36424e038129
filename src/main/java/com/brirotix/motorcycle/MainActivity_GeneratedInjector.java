/*
 * Holds the one injection method; ActivityC implements it, and Hilt_MainActivity.inject calls it
 * after casting the component.
 */
package com.brirotix.motorcycle;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
