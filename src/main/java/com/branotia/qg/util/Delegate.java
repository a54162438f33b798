package com.branotia.qg.util;

import unnamed.Reading;

public class Delegate {

  /** Class of Reading instances. */
  public static final Class valueClass;

  static {
    // Creates one Reading at class load only to obtain its class.
    valueClass = new Reading().getClass();
  }

}
