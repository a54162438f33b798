package com.branotia.qg.util;

import java.io.IOException;

/**
 * Signals an SMTP protocol error.
 */
public class SmtpProtocolException extends IOException {

  /**
   * Being an IOException, it is caught by ordinary I/O handlers.
   */
  public SmtpProtocolException(final String aReason) {
    super(aReason);
  }

}
