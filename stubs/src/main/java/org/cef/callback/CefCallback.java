// Stand-in for JCEF: tells the browser that a resource handler may go on, or that it gave up.
package org.cef.callback;

public interface CefCallback {
  void Continue();

  void cancel();
}
