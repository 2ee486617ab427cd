// Stand-in for the host platform: downloads a URL into a file.
package com.intellij.platform.templates.github;

import com.intellij.openapi.progress.ProgressIndicator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DownloadUtil {
  private DownloadUtil() { }

  /**
   * The indicator is ignored in this stub, unlike the platform's version, which reports download
   * progress and checks cancellation through it.
   */
  public static void downloadContentToFile(ProgressIndicator indicator, String url, File outputFile) throws IOException {
    File parent = outputFile.getParentFile();
    if (parent != null) Files.createDirectories(parent.toPath());
    try (InputStream in = URI.create(url).toURL().openStream()) {
      Files.copy(in, outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
  }

  public static void downloadAtomically(ProgressIndicator indicator, String url, File outputFile) throws IOException {
    File parent = outputFile.getAbsoluteFile().getParentFile();
    Files.createDirectories(parent.toPath());
    File temp = File.createTempFile("download.", ".tmp", parent);
    try {
      downloadContentToFile(indicator, url, temp);
      Files.move(temp.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
    finally {
      Files.deleteIfExists(temp.toPath());
    }
  }
}
