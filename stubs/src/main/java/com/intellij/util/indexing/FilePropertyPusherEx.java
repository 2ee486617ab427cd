// Stand-in for the host platform: a file property pusher that also gives values for the roots of indexed file sets.
package com.intellij.util.indexing;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.roots.kind.IndexableSetOrigin;

public interface FilePropertyPusherEx<T> {
  boolean acceptsOrigin(Project project, IndexableSetOrigin origin);

  T getImmediateValueEx(IndexableSetOrigin origin);
}
