// Stand-in for the host platform: a named piece of data kept beside a file, here in memory.
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FileAttribute {
  private final Map<String, byte[]> values = new ConcurrentHashMap<>();
  /**
   * Ignored here; the platform stores the data on disk, versioned.
   */
  public FileAttribute(String id, int version, boolean fixedSize) {
  }

  /** The data last written for [file], or null. */
  public DataInputStream readFileAttribute(VirtualFile file) {
    byte[] bytes = values.get(file.getPath());
    return bytes == null ? null : new DataInputStream(new ByteArrayInputStream(bytes));
  }

  /** A stream whose data is kept for [file] when it is closed. */
  public DataOutputStream writeFileAttribute(VirtualFile file) {
    return new DataOutputStream(new ByteArrayOutputStream() {
      @Override
      public void close() {
        values.put(file.getPath(), toByteArray());
      }
    });
  }
}
