/*
 * Builds a file's test structure through the subclass and keeps one copy per file, tagged with the
 * file's modification stamp. fetchCachedTestFileStructure hands back the kept copy while the stamp
 * is unchanged and rebuilds otherwise.
 */
package com.intellij.javascript.testFramework;

import com.intellij.lang.javascript.psi.JSFile;

import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the test structure of a file; the structure is kept until the file changes.
 */
public abstract class AbstractTestFileStructureBuilder<T extends AbstractTestFileStructure> {
  /**
   * Weak keys let an entry go once its file is no longer reachable elsewhere; every read and write
   * is synchronized on this map.
   */
  private final Map<JSFile, Cached<T>> myCache = new WeakHashMap<>();

  public abstract @NotNull T buildTestFileStructure(@NotNull JSFile jsFile);

  public @NotNull T fetchCachedTestFileStructure(@NotNull JSFile jsFile) {
    long stamp = jsFile.getModificationStamp();
    synchronized (myCache) {
      Cached<T> cached = myCache.get(jsFile);
      if (cached != null && cached.stamp() == stamp) {
        return cached.structure();
      }
    }
    // Runs outside the lock, so two callers may build at once and the later put wins. The stamp
    // read before building is what gets stored, so an edit made during the build makes the next
    // fetch rebuild.
    T structure = buildTestFileStructure(jsFile);
    synchronized (myCache) {
      myCache.put(jsFile, new Cached<>(stamp, structure));
    }
    return structure;
  }

  private record Cached<T>(long stamp, T structure) {
  }
}
