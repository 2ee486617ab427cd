// Stand-in for JCEF: a browser, known by its identifier.
package org.cef.browser;

public interface CefBrowser {
  int getIdentifier();
}
