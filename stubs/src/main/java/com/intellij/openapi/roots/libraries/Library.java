// Stand-in for the host platform: a library of a library table, by its name.
package com.intellij.openapi.roots.libraries;

public interface Library {
  String getName();
}
