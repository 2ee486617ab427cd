// Stand-in for the host platform: the file of a fragment injected into another file.
package com.intellij.injected.editor;

public interface VirtualFileWindow {
  /** The file that the fragment is injected into. */
  com.intellij.openapi.vfs.VirtualFile getDelegate();
}
