/*
 * Declares the single injectApp method, which the root component SingletonC implements.
 */
package com.brirotix.motorcycle;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
