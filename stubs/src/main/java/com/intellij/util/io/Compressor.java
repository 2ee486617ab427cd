// Stand-in for the host platform: writes files and directories into an archive.
package com.intellij.util.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class Compressor implements Closeable {
  public abstract void addFile(String entryName, byte[] content) throws IOException;

  public void addFile(String entryName, File file) throws IOException {
    addFile(entryName, Files.readAllBytes(file.toPath()));
  }

  /** Adds every file under [directory], named by its path below it and put under [prefix]. */
  public void addDirectory(String prefix, File directory) throws IOException {
    Path root = directory.toPath();
    if (!Files.isDirectory(root)) return;
    try (Stream<Path> files = Files.walk(root)) {
      // Only regular files get entries here; the platform's compressor also writes an entry for
      // each subdirectory.
      for (Path file : (Iterable<Path>)files.filter(Files::isRegularFile)::iterator) {
        String relative = root.relativize(file).toString().replace(File.separatorChar, '/');
        addFile(prefix.isEmpty() ? relative : prefix + "/" + relative, file.toFile());
      }
    }
  }

  public static class Zip extends Compressor {
    private final ZipOutputStream out;

    public Zip(File file) throws IOException {
      out = new ZipOutputStream(Files.newOutputStream(file.toPath()));
    }

    @Override
    public void addFile(String entryName, byte[] content) throws IOException {
      out.putNextEntry(new ZipEntry(entryName));
      out.write(content);
      out.closeEntry();
    }

    @Override
    public void close() throws IOException {
      out.close();
    }
  }
}
