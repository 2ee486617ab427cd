// Stand-in for the host platform: the project's workspace model, one storage of entities that changes
// only through updateProjectModel.
package com.intellij.platform.backend.workspace;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.platform.workspace.storage.MutableEntityStorage;
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager;

import java.util.function.Consumer;

@Service(Service.Level.PROJECT)
public final class WorkspaceModel {
  private final MutableEntityStorage myStorage = MutableEntityStorage.create();
  private final VirtualFileUrlManager myVirtualFileUrlManager = new VirtualFileUrlManager();

  public WorkspaceModel(Project project) {
  }

  public static WorkspaceModel getInstance(Project project) {
    return project.getService(WorkspaceModel.class);
  }

  public VirtualFileUrlManager getVirtualFileUrlManager() {
    return myVirtualFileUrlManager;
  }

  /** A copy of the entities as they are now. */
  public synchronized MutableEntityStorage getCurrentSnapshot() {
    MutableEntityStorage snapshot = MutableEntityStorage.create();
    snapshot.applyChangesFrom(myStorage);
    return snapshot;
  }

  /**
   * Publishes no change event here, unlike the platform, which notifies CHANGED listeners.
   */
  public synchronized void updateProjectModel(String description, Consumer<MutableEntityStorage> updater) {
    updater.accept(myStorage);
  }
}
