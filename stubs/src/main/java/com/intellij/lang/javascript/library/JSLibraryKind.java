// Stand-in for the JavaScript language core: the kind of JavaScript libraries.
package com.intellij.lang.javascript.library;

import com.intellij.openapi.roots.libraries.LibraryKind;

public final class JSLibraryKind extends LibraryKind {
  public static final JSLibraryKind INSTANCE = new JSLibraryKind();

  private JSLibraryKind() {
    super("javaScript");
  }
}
