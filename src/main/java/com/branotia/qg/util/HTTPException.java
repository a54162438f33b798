package com.branotia.qg.util;

import java.io.IOException;

/*************************************************
 * Class to represent specific HTTP errors with their status code.
 **************************************************/
public class HTTPException extends IOException {

  /**
   * HTTP status code of the error, e.g. 404. Public and mutable.
   */
  public int code;

  public HTTPException(final String aReason, final int aCode) {
    super(aReason);
    this.code = aCode;
  }

}
