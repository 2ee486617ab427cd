// Stand-in for the host platform: a symbol that references point to, kept across reads by its pointer.
package com.intellij.model;

public interface Symbol {
  Pointer<? extends Symbol> createPointer();
}
