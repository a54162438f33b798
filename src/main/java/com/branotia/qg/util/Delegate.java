package com.branotia.qg.util;

import unnamed.Reading;

public class Delegate {

  /** Class of Reading instances. */
  public static final Class valueClass = Reading.class;

}
