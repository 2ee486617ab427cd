// Stand-in for the host platform: path helpers over virtual files.
package com.intellij.openapi.vfs;

public class VfsUtilCore {
  /**
   * The path from [src] (a folder, or the folder of a file) to [file]: a ".." for each folder up to their common ancestor, then the
   * names down to [file]; null when they have no common ancestor.
   */
  public static String findRelativePath(VirtualFile src, VirtualFile file, char separator) {
    VirtualFile base = src.isDirectory() ? src : src.getParent();
    VirtualFile common = base == null ? null : getCommonAncestor(base, file);
    if (common == null) return null;
    StringBuilder path = new StringBuilder();
    for (VirtualFile dir = base; !dir.equals(common); dir = dir.getParent()) {
      path.append("..").append(separator);
    }
    String below = pathBelow(common, file, separator);
    return below.isEmpty() && path.length() > 0 ? path.substring(0, path.length() - 1) : path + below;
  }

  /** The path of [file] below [ancestor], folders joined by [separator]; null when it isn't below it. */
  private static String pathBelow(VirtualFile ancestor, VirtualFile file, char separator) {
    String base = ancestor.getPath();
    String path = file.getPath();
    if (path.equals(base)) return "";
    String prefix = base.endsWith("/") ? base : base + "/";
    return path.startsWith(prefix) ? path.substring(prefix.length()).replace('/', separator) : null;
  }

  /** Walks [root] and everything under it (see VfsUtil); false from [processor] stops the walk. */
  public static boolean processFilesRecursively(VirtualFile root, com.intellij.util.Processor<VirtualFile> processor) {
    return VfsUtil.processFilesRecursively(root, processor);
  }

  /** Whether [file]'s path is [path] (in either separator form). */
  public static boolean pathEqualsTo(VirtualFile file, String path) {
    return file.getPath().equals(path.replace('\\', '/'));
  }

  public static String getRelativePath(VirtualFile file, VirtualFile ancestor, char separator) {
    return pathBelow(ancestor, file, separator);
  }

  /** The path of [file] below [ancestor], with '/' between names, or null when it is not below it. */
  public static String getRelativePath(VirtualFile file, VirtualFile ancestor) {
    return pathBelow(ancestor, file, '/');
  }

  public static boolean hasInvalidFiles(Iterable<? extends VirtualFile> files) {
    for (VirtualFile file : files) {
      if (!file.isValid()) return true;
    }
    return false;
  }

  public static VirtualFile[] toVirtualFileArray(java.util.Collection<? extends VirtualFile> files) {
    return files.toArray(VirtualFile.EMPTY_ARRAY);
  }

  public static String pathToUrl(String path) {
    return "file://" + path;
  }

  /** Whether [ancestor] holds [file] at any depth; with [strict], a file is not its own ancestor. */
  public static boolean isAncestor(VirtualFile ancestor, VirtualFile file, boolean strict) {
    for (VirtualFile parent = strict ? file.getParent() : file; parent != null; parent = parent.getParent()) {
      if (parent.equals(ancestor)) return true;
    }
    return false;
  }

  /** The file at [relativePath] below [base] ("/" separated, ".." allowed), or null. */
  public static VirtualFile findRelativeFile(String relativePath, VirtualFile base) {
    return base == null ? null : base.findFileByRelativePath(relativePath);
  }

  /** The file's text, read as UTF-8. */
  public static String loadText(VirtualFile file) throws java.io.IOException {
    // The host decodes with the file's own charset instead.
    return new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
  }

  /** Whether [url] is one of [rootUrls] or lies under one of them. */
  public static boolean isUnder(String url, java.util.Collection<String> rootUrls) {
    for (String root : rootUrls) {
      if (url.equals(root) || url.startsWith(root.endsWith("/") ? root : root + "/")) return true;
    }
    return false;
  }

  /** Whether [file] is one of [roots] or lies below one. */
  public static boolean isUnder(VirtualFile file, java.util.Set<? extends VirtualFile> roots) {
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      if (roots.contains(f)) return true;
    }
    return false;
  }

  /** The nearest folder that holds both [a] and [b] (a file counts as holding itself), or null when they share none. */
  public static VirtualFile getCommonAncestor(VirtualFile a, VirtualFile b) {
    for (VirtualFile parent = a; parent != null; parent = parent.getParent()) {
      if (isAncestor(parent, b, false)) return parent;
    }
    return null;
  }

  /** A set of files, compared as files are. */
  public static java.util.Set<VirtualFile> createCompactVirtualFileSet() {
    return new java.util.HashSet<>();
  }
}
