// Stand-in for the host platform: an editor of a file, of any kind.
package com.intellij.openapi.fileEditor;

public interface FileEditor extends com.intellij.openapi.Disposable {
  /** An editor here holds nothing to release. */
  @Override
  default void dispose() {
  }
}
