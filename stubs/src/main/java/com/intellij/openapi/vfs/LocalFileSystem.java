// Stand-in for the host platform: the local disk, its files seen as VirtualFiles.
package com.intellij.openapi.vfs;

import java.io.File;

/**
 * The local disk seen as a file system: each lookup checks the disk and wraps an existing
 * java.io.File in a new LocalFile, whose equality and hash follow that File.
 */
public class LocalFileSystem {
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  public VirtualFile findFileByIoFile(File file) {
    return findFileByPath(file.getPath());
  }

  public VirtualFile findFileByNioFile(java.nio.file.Path path) {
    return findFileByPath(path.toString());
  }

  /** Files here are read from disk each time, so a refresh only runs [onFinish] (on a pooled thread when [async]). */
  public void refreshFiles(Iterable<? extends VirtualFile> files, boolean async, boolean recursive, Runnable onFinish) {
    if (onFinish == null) return;
    if (async) com.intellij.util.concurrency.AppExecutorUtil.getAppExecutorService().execute(onFinish);
    else onFinish.run();
  }

  public VirtualFile refreshAndFindFileByPath(String path) {
    return findFileByPath(path);
  }

  public VirtualFile findFileByPath(String path) {
    File file = new File(path).getAbsoluteFile();
    return file.exists() ? new LocalFile(file) : null;
  }

  private static final class LocalFile extends VirtualFile {
    private final File file;

    LocalFile(File file) {
      this.file = file;
    }

    @Override
    public String getName() {
      return file.getName();
    }

    @Override
    public String getPath() {
      return file.getPath().replace(File.separatorChar, '/');
    }

    @Override
    public boolean isDirectory() {
      return file.isDirectory();
    }

    @Override
    public VirtualFile getParent() {
      File parent = file.getParentFile();
      return parent == null ? null : new LocalFile(parent);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof LocalFile other && other.file.equals(file);
    }

    @Override
    public int hashCode() {
      return file.hashCode();
    }
  }
}
