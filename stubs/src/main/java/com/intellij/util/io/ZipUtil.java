// Stand-in for the host platform: unpacks a zip archive into a folder.
package com.intellij.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipUtil {
  private ZipUtil() {
  }

  /** Which entries are unpacked: by the folder they go to and their name. */
  public interface Filter {
    boolean accept(Path outputDir, String entryName);
  }

  public static void extract(Path archive, Path outputDir, Filter filter) throws IOException {
    try (InputStream in = Files.newInputStream(archive); ZipInputStream zip = new ZipInputStream(in)) {
      for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
        Path target = outputDir.resolve(entry.getName()).normalize();
        if (!filter.accept(outputDir, entry.getName())) continue;
        if (entry.isDirectory()) {
          Files.createDirectories(target);
        }
        else {
          Files.createDirectories(target.getParent());
          Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }
}
