// Stand-in for JCEF: a request of a browser's page.
package org.cef.network;

import java.util.Map;

public interface CefRequest {
  String getURL();

  String getMethod();

  void getHeaderMap(Map<String, String> headerMap);
}
