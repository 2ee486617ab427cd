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
