// Stand-in for the TypeScript language core: a TypeScript library version that files are checked
// against; the one that comes with the host, as no other is set up here.
package com.intellij.lang.typescript.library;

public final class TypeScriptLibraries {
  public static final TypeScriptLibraries BUNDLED = new TypeScriptLibraries();

  public TypeScriptLibraries() {
  }

  /** Libraries from a service folder on disk ([serviceRoot]) or from a folder already found ([libsRoot]). */
  public TypeScriptLibraries(java.io.File serviceRoot, com.intellij.openapi.vfs.VirtualFile libsRoot, boolean bundled) {
  }

  /**
   * True only for BUNDLED itself; the constructor's bundled flag is ignored here, unlike the host,
   * which keeps it.
   */
  public boolean isBundled() {
    return this == BUNDLED;
  }
}
