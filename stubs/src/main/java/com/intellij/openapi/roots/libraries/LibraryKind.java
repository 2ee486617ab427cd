// Stand-in for the host platform: a kind of library, by its id.
package com.intellij.openapi.roots.libraries;

public class LibraryKind {
  private final String myKindId;

  public LibraryKind(String kindId) {
    myKindId = kindId;
  }
}
