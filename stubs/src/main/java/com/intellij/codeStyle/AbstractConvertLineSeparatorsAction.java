// Stand-in for the host platform: changes the line separators of a file on disk.
package com.intellij.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public abstract class AbstractConvertLineSeparatorsAction {
  /** Writes [file] again with every line separator made [newSeparator]. */
  public static void changeLineSeparators(Project project, VirtualFile file, String newSeparator) {
    Path path = file.toNioPath();
    try {
      // This is always UTF-8 here, while the platform keeps the file's own charset.
      String text = Files.readString(path, StandardCharsets.UTF_8);
      Files.writeString(path, StringUtil.convertLineSeparators(text, newSeparator), StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
