// Stand-in for the host platform: a named placeholder such as `$FileName$` that tool settings use.
package com.intellij.ide.macro;

public abstract class Macro {
  /** The name written between dollar signs. */
  public abstract String getName();
}
