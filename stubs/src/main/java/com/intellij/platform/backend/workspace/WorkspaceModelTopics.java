// Stand-in for the host platform: the topics of the workspace model; the stand-in host has no workspace model that
// changes, so nothing is published on them.
package com.intellij.platform.backend.workspace;

import com.intellij.util.messages.Topic;

public final class WorkspaceModelTopics {
  private WorkspaceModelTopics() {
  }

  public static final Topic<WorkspaceModelChangeListener> CHANGED = new Topic<>("Workspace model changed", WorkspaceModelChangeListener.class);
}
