// Stand-in for the host platform: paths between files and folders.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFileSystemItem;

import java.nio.file.Path;

public final class PsiFileSystemItemUtil {
  private PsiFileSystemItemUtil() {
  }

  /** The path, '/'-separated and with ".." steps, from the folder of [src] (or [src] itself if it is a folder) to [dst]. */
  public static String findRelativePath(PsiFileSystemItem src, PsiFileSystemItem dst) {
    VirtualFile from = src.getVirtualFile();
    VirtualFile to = dst.getVirtualFile();
    if (from == null || to == null) return null;
    if (!from.isDirectory()) from = from.getParent();
    if (from == null) return null;
    return Path.of(from.getPath()).relativize(Path.of(to.getPath())).toString().replace('\\', '/');
  }
}
