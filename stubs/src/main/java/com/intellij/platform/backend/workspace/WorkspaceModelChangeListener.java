// Stand-in for the host platform: a listener of changes of the project's workspace model.
package com.intellij.platform.backend.workspace;

import com.intellij.platform.workspace.storage.VersionedStorageChange;

public interface WorkspaceModelChangeListener {
  default void changed(VersionedStorageChange event) {
  }
}
