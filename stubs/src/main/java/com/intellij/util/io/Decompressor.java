// Stand-in for the host platform: unpacks a .zip or .tar.gz archive (through commons-compress).
package com.intellij.util.io;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

public abstract class Decompressor {
  protected final Path mySource;
  private String myPrefix;

  protected Decompressor(Path source) { mySource = source; }

  public Decompressor removePrefixPath(String prefix) {
    myPrefix = prefix == null ? null : prefix.replace('\\', '/').replaceAll("/+$", "") + "/";
    return this;
  }

  protected abstract ArchiveInputStream<?> open(InputStream in) throws IOException;

  public void extract(Path target) throws IOException {
    Files.createDirectories(target);
    try (InputStream raw = new BufferedInputStream(Files.newInputStream(mySource)); ArchiveInputStream<?> in = open(raw)) {
      ArchiveEntry entry;
      while ((entry = in.getNextEntry()) != null) {
        String name = entry.getName().replace('\\', '/');
        if (myPrefix != null) {
          if (!name.startsWith(myPrefix)) continue;
          name = name.substring(myPrefix.length());
        }
        if (name.isEmpty()) continue;
        Path out = target.resolve(name).normalize();
        if (!out.startsWith(target.normalize())) throw new IOException("Entry outside of the target: " + entry.getName());
        if (entry instanceof TarArchiveEntry tar && tar.isSymbolicLink()) {
          Files.createDirectories(out.getParent());
          Files.deleteIfExists(out);
          Files.createSymbolicLink(out, Path.of(tar.getLinkName()));
        }
        else if (entry.isDirectory()) {
          Files.createDirectories(out);
        }
        else {
          Files.createDirectories(out.getParent());
          Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
          if (entry instanceof TarArchiveEntry tar && (tar.getMode() & 0100) != 0) {
            Set<PosixFilePermission> permissions = new HashSet<>(Files.getPosixFilePermissions(out));
            permissions.add(PosixFilePermission.OWNER_EXECUTE);
            permissions.add(PosixFilePermission.GROUP_EXECUTE);
            permissions.add(PosixFilePermission.OTHERS_EXECUTE);
            Files.setPosixFilePermissions(out, permissions);
          }
        }
      }
    }
  }

  public static final class Zip extends Decompressor {
    public Zip(Path source) { super(source); }

    @Override
    protected ArchiveInputStream<?> open(InputStream in) { return new ZipArchiveInputStream(in); }
  }

  public static final class Tar extends Decompressor {
    public Tar(Path source) { super(source); }

    @Override
    protected ArchiveInputStream<?> open(InputStream in) throws IOException {
      return new TarArchiveInputStream(new GzipCompressorInputStream(in));
    }
  }
}
