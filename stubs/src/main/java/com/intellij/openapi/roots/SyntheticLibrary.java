// Stand-in for the host platform: a library that a plug-in adds to the project, by its source roots.
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;

public abstract class SyntheticLibrary {
  protected SyntheticLibrary() {
  }

  /** The stand-in host keeps no index of libraries, so it needs neither the id nor an exclusion rule. */
  protected SyntheticLibrary(String comparisonId, ExcludeFileCondition excludeCondition) {
  }

  /** Whether a file or folder of the library is left out, told by its name and, when asked for, where it lies. */
  @FunctionalInterface
  public interface ExcludeFileCondition {
    boolean shouldExclude(boolean isDir, String filename, java.util.function.BooleanSupplier isRoot,
                          java.util.function.BooleanSupplier isStrictRootChild, java.util.function.Supplier<? extends VirtualFile> file);
  }

  public abstract Collection<VirtualFile> getSourceRoots();

  /** The source roots, then the binary ones; a library here has sources only. */
  public Collection<VirtualFile> getAllRoots() {
    return getSourceRoots();
  }

  /** A library of [sourceRoots] and nothing else. */
  public static SyntheticLibrary newImmutableLibrary(java.util.List<VirtualFile> sourceRoots) {
    return newImmutableLibrary(null, sourceRoots, java.util.List.of(), java.util.Set.of(), null);
  }

  /** A library of [sourceRoots]; the stand-in host keeps no index, so the id, binary roots and exclusion rule go unused. */
  public static SyntheticLibrary newImmutableLibrary(String comparisonId, java.util.List<VirtualFile> sourceRoots,
                                                     java.util.List<VirtualFile> binaryRoots, java.util.Set<VirtualFile> excludedRoots,
                                                     java.util.function.Predicate<VirtualFile> excludeCondition) {
    // Compared by identity, unlike the platform's immutable libraries, which are equal when their
    // roots are.
    return new SyntheticLibrary() {
      @Override
      public Collection<VirtualFile> getSourceRoots() {
        return sourceRoots;
      }

      @Override
      public java.util.Set<VirtualFile> getExcludedRoots() {
        return excludedRoots;
      }
    };
  }

  public java.util.Set<VirtualFile> getExcludedRoots() {
    return java.util.Set.of();
  }
}
