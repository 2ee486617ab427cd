// Stand-in for the host platform: the changes between two versions of the workspace model.
package com.intellij.platform.workspace.storage;

import java.util.List;

public interface VersionedStorageChange {
  /** The changes of the entities of [entityClass]. */
  <T extends WorkspaceEntity> List<EntityChange<T>> getChanges(Class<T> entityClass);
}
