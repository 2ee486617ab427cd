// Stand-in for the host platform: one entity of the workspace model added, removed or replaced.
package com.intellij.platform.workspace.storage;

public interface EntityChange<T extends WorkspaceEntity> {
}
