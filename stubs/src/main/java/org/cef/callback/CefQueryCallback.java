// Stand-in for JCEF: the answer to a page's query, given once.
package org.cef.callback;

public interface CefQueryCallback {
  void success(String response);

  void failure(int errorCode, String errorMessage);
}
