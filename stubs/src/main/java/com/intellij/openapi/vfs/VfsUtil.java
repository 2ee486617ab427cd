// Stand-in for the host platform: helpers over virtual files.
package com.intellij.openapi.vfs;

public final class VfsUtil {
  public static String pathToUrl(String path) {
    return VfsUtilCore.pathToUrl(path);
  }

  /** The virtual file of [file]; this file system reads the disk each time, so [refreshIfNeeded] changes nothing. */
  public static VirtualFile findFileByIoFile(java.io.File file, boolean refreshIfNeeded) {
    return LocalFileSystem.getInstance().findFileByIoFile(file);
  }

  /** The file at [relativePath] (folders split by '/') under [base], or null when there is none. */
  public static VirtualFile findRelativeFile(String relativePath, VirtualFile base) {
    return LocalFileSystem.getInstance().findFileByPath(base.getPath() + "/" + relativePath);
  }

  /** Whether [ancestor] holds [file], or is it when not [strict]. */
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    String relativePath = VfsUtilCore.getRelativePath(file, ancestor);
    return relativePath != null && !(strict && relativePath.isEmpty());
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
    return VfsUtilCore.getRelativePath(file, ancestor);
  }

  /** The child [name] of [dir] as it is on disk now. */
  public static VirtualFile refreshAndFindChild(VirtualFile dir, String name) {
    return LocalFileSystem.getInstance().refreshAndFindFileByPath(dir.getPath() + "/" + name);
  }

  /** Files here are read from disk each time, so there is nothing to mark. */
  public static void markDirty(boolean recursive, boolean reloadChildren, VirtualFile... files) {
  }

  /** Files here are read from disk each time, so there is nothing to refresh. */
  public static void markDirtyAndRefresh(boolean async, boolean recursive, boolean reloadChildren, VirtualFile... files) {
  }

  /** The nearest folder that holds all of [files], or null when they share none or there are none. */
  public static VirtualFile getCommonAncestor(java.util.Collection<? extends VirtualFile> files) {
    VirtualFile result = null;
    for (VirtualFile file : files) {
      result = result == null ? file : VfsUtilCore.getCommonAncestor(result, file);
      if (result == null) return null;
    }
    return result;
  }

  public static String loadText(VirtualFile file) throws java.io.IOException {
    return VfsUtilCore.loadText(file);
  }

  /** Walks [root] and everything under it, folders before their children; false from [processor] stops the walk. */
  public static boolean processFilesRecursively(VirtualFile root, com.intellij.util.Processor<VirtualFile> processor) {
    if (!processor.process(root)) return false;
    if (root.isDirectory()) {
      for (VirtualFile child : root.getChildren()) {
        if (!processFilesRecursively(child, processor)) return false;
      }
    }
    return true;
  }
}
