/*
 * Mutable base for the server's responses: the code and the message start as null and change only
 * through their setters, so a reader must handle a response whose code was never set.
 */
package com.jetbrains.ls.responses;

/** A licence server's response: its code and message. */
public abstract class AbstractResponse {
  private ResponseCode responseCode;
  private String message;

  public ResponseCode getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(ResponseCode responseCode) {
    this.responseCode = responseCode;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
