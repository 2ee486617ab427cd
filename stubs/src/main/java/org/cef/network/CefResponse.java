// Stand-in for JCEF: the response a resource handler fills in.
package org.cef.network;

import java.util.Map;
import org.cef.handler.CefLoadHandler;

public class CefResponse {
  private CefLoadHandler.ErrorCode error;
  private int status;
  private String statusText;
  private String mimeType;
  private Map<String, String> headers = Map.of();

  public void setError(CefLoadHandler.ErrorCode error) { this.error = error; }
  public void setStatus(int status) { this.status = status; }
  public void setStatusText(String statusText) { this.statusText = statusText; }
  public void setMimeType(String mimeType) { this.mimeType = mimeType; }
  public void setHeaderMap(Map<String, String> headers) { this.headers = Map.copyOf(headers); }
}
