// Stand-in for the TypeScript language core: a TypeScript library version that files are checked
// against; the one that comes with the host, as no other is set up here.
package com.intellij.lang.typescript.library;

public final class TypeScriptLibraries {
  public static final TypeScriptLibraries BUNDLED = new TypeScriptLibraries();

  private TypeScriptLibraries() {
  }

  public boolean isBundled() {
    return this == BUNDLED;
  }
}
