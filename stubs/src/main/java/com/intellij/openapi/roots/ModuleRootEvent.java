// Stand-in for the host platform: a change of the project's roots.
package com.intellij.openapi.roots;

public class ModuleRootEvent {
  private final boolean myCausedByWorkspaceModelChangesOnly;

  public ModuleRootEvent(boolean causedByWorkspaceModelChangesOnly) {
    myCausedByWorkspaceModelChangesOnly = causedByWorkspaceModelChangesOnly;
  }

  /** Whether only changes of the workspace model caused it, which its own listeners hear. */
  public boolean isCausedByWorkspaceModelChangesOnly() {
    return myCausedByWorkspaceModelChangesOnly;
  }
}
