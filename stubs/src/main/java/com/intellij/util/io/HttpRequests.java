// Stand-in for the host platform: HTTP requests over the JDK's URL connection.
package com.intellij.util.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class HttpRequests {
  public static RequestBuilder request(String url) { return new RequestBuilder(url); }

  public static final class RequestBuilder {
    private final String myUrl;

    RequestBuilder(String url) { myUrl = url; }

    private final java.util.Map<String, String> myHeaders = new java.util.LinkedHashMap<>();
    private boolean myGzip;

    public RequestBuilder userAgent(String userAgent) { myHeaders.put("User-Agent", userAgent); return this; }

    public RequestBuilder accept(String mimeType) { myHeaders.put("Accept", mimeType); return this; }

    public RequestBuilder gzip(boolean gzip) { myGzip = gzip; return this; }

    /** The body of a GET request as UTF-8 text; a status of 400 and up fails. */
    public String readString(Object indicator) throws IOException {
      // The text is always decoded as UTF-8 and the indicator is ignored here; the platform
      // decodes by the response's charset and uses the indicator for progress and cancelling.
      URLConnection connection = new URL(myUrl).openConnection();
      myHeaders.forEach(connection::setRequestProperty);
      if (myGzip) connection.setRequestProperty("Accept-Encoding", "gzip");
      if (connection instanceof HttpURLConnection http) {
        int code = http.getResponseCode();
        if (code >= 400) throw new HttpStatusException("Request failed with status code " + code, code, myUrl);
      }
      try (InputStream raw = connection.getInputStream();
           InputStream in = "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new java.util.zip.GZIPInputStream(raw) : raw) {
        return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
      }
    }

    /**
     * The headers and gzip flag set on the builder, and the indicator, go unused here, unlike the
     * platform, which applies them.
     */
    public File saveToFile(File file, Object indicator) throws IOException {
      URLConnection connection = new URL(myUrl).openConnection();
      if (connection instanceof HttpURLConnection http) {
        int code = http.getResponseCode();
        if (code >= 400) throw new HttpStatusException("Request failed with status code " + code, code, myUrl);
      }
      File parent = file.getParentFile();
      if (parent != null) Files.createDirectories(parent.toPath());
      try (InputStream in = connection.getInputStream()) {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      return file;
    }
  }

  public static class HttpStatusException extends IOException {
    private final int myStatusCode;
    private final String myUrl;

    public HttpStatusException(String message, int statusCode, String url) {
      super(message);
      myStatusCode = statusCode;
      myUrl = url;
    }

    public int getStatusCode() { return myStatusCode; }

    public String getUrl() { return myUrl; }
  }
}
