// Stand-in for the TypeScript language core: the TypeScript libraries that the user set up. There is no
// library setup here, so there are none.
package com.intellij.lang.typescript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Set;

public final class TypeScriptLibraryProvider {
  private static final TypeScriptLibraryProvider INSTANCE = new TypeScriptLibraryProvider();

  public static TypeScriptLibraryProvider getService(Project project) {
    return INSTANCE;
  }

  public Set<VirtualFile> getAllCustomLibraries() {
    return Set.of();
  }

  public TypeScriptLibraries getEffectiveLibrary() {
    return TypeScriptLibraries.BUNDLED;
  }

  /** The predefined library files for [file]: those of the bundled library, which is not here. */
  public Set<VirtualFile> getPredefinedLibraries(VirtualFile file) {
    return Set.of();
  }

  /**
   * No bundled library files in this stub, unlike the host, which ships lib.*.d.ts files; so
   * findLibraryByShortName always gives null.
   */
  public Set<VirtualFile> getAllBundledLibraries() {
    return Set.of();
  }

  /** The ids of the bundled library files, or of the custom ones; there are none here. */
  public it.unimi.dsi.fastutil.ints.IntSet getLibrariesIds(boolean bundled) {
    return new it.unimi.dsi.fastutil.ints.IntOpenHashSet();
  }

  /** The ids of the files of the effective library; there are none here. */
  public it.unimi.dsi.fastutil.ints.IntSet getEffectiveLibrariesIds() {
    return new it.unimi.dsi.fastutil.ints.IntOpenHashSet();
  }

  /** The bundled library file `lib.<shortName>.d.ts`, or null when there is none. */
  public VirtualFile findLibraryByShortName(String shortName) {
    for (VirtualFile file : getAllBundledLibraries()) {
      if (file.getName().equals("lib." + shortName + ".d.ts")) return file;
    }
    return null;
  }

  /** Whether [file] belongs to a TypeScript library of [project]. */
  public static boolean checkLibraryFile(Project project, VirtualFile file) {
    return getAllLibraries(project).contains(file);
  }

  /** The files of every TypeScript library of [project]: the custom and the bundled ones. */
  public static Set<VirtualFile> getAllLibraries(Project project) {
    Set<VirtualFile> result = new java.util.HashSet<>(getService(project).getAllCustomLibraries());
    result.addAll(getService(project).getAllBundledLibraries());
    return result;
  }
}
