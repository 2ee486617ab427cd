// Stand-in for the host platform: caches a value computed from a file's text by path, key and the
// file's modification time.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Predicate;

public final class VirtualFileUtil {
  private static final Map<String, VirtualFileCachedValue<?>> CACHE = new ConcurrentHashMap<>();

  private VirtualFileUtil() { }

  /** [compute] gets the file and its text, or null for the text when [readText] rejects the file or it can't be read. */
  @SuppressWarnings("unchecked")
  public static <T> T getCachedValue(VirtualFile file, Key<VirtualFileCachedValue<T>> key, boolean unused,
                                     Predicate<VirtualFile> readText, BiFunction<VirtualFile, CharSequence, T> compute) {
    String cacheKey = key + "\u0000" + file.getPath();
    long stamp = file.getModificationStamp() ^ file.getLength();
    VirtualFileCachedValue<T> cached = (VirtualFileCachedValue<T>)CACHE.get(cacheKey);
    if (cached != null && cached.getStamp() == stamp) return cached.getValue();
    CharSequence text = null;
    if (readText.test(file)) {
      try {
        text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException ignored) {
      }
    }
    T value = compute.apply(file, text);
    CACHE.put(cacheKey, new VirtualFileCachedValue<>(stamp, value));
    return value;
  }

  /** The file or folder at [relativePath] below [base], or null. */
  public static VirtualFile findFileOrDirectory(VirtualFile base, String relativePath) {
    return base.findFileByRelativePath(relativePath);
  }

  /** The file (not a folder) at [relativePath] below [base], or null. */
  public static VirtualFile findFile(VirtualFile base, String relativePath) {
    VirtualFile file = base.findFileByRelativePath(relativePath);
    return file != null && isFile(file) ? file : null;
  }

  public static boolean isFile(VirtualFile file) {
    return file.exists() && !file.isDirectory();
  }
}
