package com.garmerio.capacitor.systembars;

public final class R {
  private R() {}
}
