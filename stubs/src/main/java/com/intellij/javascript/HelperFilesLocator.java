// Stand-in for the host platform: finds the helper scripts that ship with the plug-in, under helpers/ on
// the class path.
package com.intellij.javascript;

import com.intellij.execution.ExecutionException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public final class HelperFilesLocator {
  private HelperFilesLocator() {
  }

  /** The helpers folder on the class path, when it lies on disk. */
  public static java.io.File getBundledHelpersDir() {
    URL url = HelperFilesLocator.class.getClassLoader().getResource("helpers");
    if (url == null || !"file".equals(url.getProtocol())) throw new IllegalStateException("No helpers folder on disk");
    try {
      return Path.of(url.toURI()).toFile();
    }
    catch (URISyntaxException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Like resolvePathForExecution; "." is the helpers folder itself. */
  public static Path resolvePathOrThrowExecutionExecution(String relativePath) throws ExecutionException {
    if (".".equals(relativePath)) {
      try {
        return getBundledHelpersDir().toPath();
      }
      catch (IllegalStateException e) {
        throw new ExecutionException(e.getMessage(), e);
      }
    }
    return Path.of(resolvePathForExecution(relativePath));
  }

  /** The helper's path on disk; one packed in a jar is copied out first. */
  public static String resolvePathForExecution(String relativePath) throws ExecutionException {
    URL url = HelperFilesLocator.class.getClassLoader().getResource("helpers/" + relativePath);
    if (url == null) throw new ExecutionException("No helper file " + relativePath);
    try {
      if ("file".equals(url.getProtocol())) return Path.of(url.toURI()).toString();
      Path copy = Files.createTempFile("helper", "-" + Path.of(relativePath).getFileName());
      try (InputStream in = url.openStream()) {
        Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
      }
      copy.toFile().deleteOnExit();
      return copy.toString();
    }
    catch (IOException | URISyntaxException e) {
      throw new ExecutionException("Cannot read helper file " + relativePath, e);
    }
  }
}
