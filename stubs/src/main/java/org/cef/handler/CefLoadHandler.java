// Stand-in for JCEF: the network errors a load ends with.
package org.cef.handler;

public interface CefLoadHandler {
  enum ErrorCode {
    /**
     * Only six codes are listed here, unlike JCEF's enum, which has many more; findByCode gives
     * null for those others in this stub.
     */
    ERR_NONE(0), ERR_FAILED(-2), ERR_ABORTED(-3), ERR_FILE_NOT_FOUND(-6), ERR_TIMED_OUT(-7), ERR_CONNECTION_REFUSED(-102);

    private final int code;

    ErrorCode(int code) {
      this.code = code;
    }

    /** The error with [code], or null if it is none of these. */
    public static ErrorCode findByCode(int code) {
      for (ErrorCode error : values()) {
        if (error.code == code) return error;
      }
      return null;
    }
  }
}
