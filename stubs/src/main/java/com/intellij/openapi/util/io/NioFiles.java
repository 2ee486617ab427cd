// Stand-in for the host platform: path helpers.
package com.intellij.openapi.util.io;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;

public final class NioFiles {
  private NioFiles() { }

  public static Path toPath(String path) {
    try {
      return Path.of(path);
    }
    catch (InvalidPathException e) {
      return null;
    }
  }
}
