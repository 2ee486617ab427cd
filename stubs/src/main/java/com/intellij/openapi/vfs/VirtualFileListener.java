// Stand-in for the host platform: hears files created, deleted, moved and copied.
package com.intellij.openapi.vfs;

/**
 * Lacks the platform's contentsChanged, propertyChanged and before-change methods.
 */
public interface VirtualFileListener {
  default void fileCreated(VirtualFileEvent event) {
  }

  default void fileDeleted(VirtualFileEvent event) {
  }

  default void fileMoved(VirtualFileMoveEvent event) {
  }

  default void fileCopied(VirtualFileCopyEvent event) {
  }
}
