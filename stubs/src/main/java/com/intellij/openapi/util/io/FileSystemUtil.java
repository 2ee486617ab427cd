// Stand-in for the host platform: reads file attributes through java.nio.
package com.intellij.openapi.util.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public final class FileSystemUtil {
  private FileSystemUtil() { }

  public static FileAttributes getAttributes(String path) {
    try {
      BasicFileAttributes attrs = Files.readAttributes(Path.of(path), BasicFileAttributes.class);
      return new FileAttributes(attrs.isDirectory(), attrs.size(), attrs.lastModifiedTime().toMillis());
    }
    catch (IOException | InvalidPathException e) {
      return null;
    }
  }
}
