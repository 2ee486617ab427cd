// Stand-in for the host platform: loads the text of a file.
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class LoadTextUtil {
  private LoadTextUtil() {
  }

  /** The text of the first [limit] bytes of [file], read as UTF-8. */
  public static CharSequence loadText(VirtualFile file, int limit) throws IOException {
    // Always read as UTF-8 here; the platform uses the file's charset.
    try (InputStream in = java.nio.file.Files.newInputStream(file.toNioPath())) {
      return new String(in.readNBytes(limit), StandardCharsets.UTF_8);
    }
  }
}
