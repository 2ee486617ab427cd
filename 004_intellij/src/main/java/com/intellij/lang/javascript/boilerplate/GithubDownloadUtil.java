/*
 * Downloads through a temporary file in the target's folder and replaces the target with one
 * atomic move, reporting download or move failures as an IOException naming the URL and
 * repository.
 */
package com.intellij.lang.javascript.boilerplate;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.util.io.HttpRequests;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class GithubDownloadUtil {
  private GithubDownloadUtil() {
  }

  /**
   * Downloads {@code url} of the GitHub repository {@code userName/repositoryName} into a temporary file beside
   * {@code outputFile} and moves it there, so the output file is never seen half written.
   */
  public static void downloadAtomically(@Nullable ProgressIndicator indicator,
                                        @NotNull String url,
                                        @NotNull File outputFile,
                                        @NotNull String userName,
                                        @NotNull String repositoryName) throws IOException {
    File parent = outputFile.getAbsoluteFile().getParentFile();
    // Folder and temp-file creation sit outside the try, so their errors pass through unwrapped
    // and no cleanup runs.
    Files.createDirectories(parent.toPath());
    // The target's own folder keeps the move on one file store, as ATOMIC_MOVE needs.
    File tempFile = File.createTempFile("github-" + userName + "-" + repositoryName, ".tmp", parent);
    try {
      HttpRequests.request(url).saveToFile(tempFile, indicator);
      Files.move(tempFile.toPath(), outputFile.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
    catch (IOException e) {
      throw new IOException("Cannot download " + url + " from " + userName + "/" + repositoryName, e);
    }
    finally {
      // A no-op after a successful move; after a failure it removes the partial download.
      Files.deleteIfExists(tempFile.toPath());
    }
  }
}
