// Stand-in for JCEF: a frame of a browser's page.
package org.cef.browser;

public interface CefFrame {
}
