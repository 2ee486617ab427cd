// Stand-in for the host platform: the stub index implementation that counts the changes of each index. The stub index
// here (StubIndex.getInstance()) is no such implementation: its indexes hold no keys and never change.
package com.intellij.psi.stubs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;

public abstract class StubIndexImpl extends StubIndex {
  public abstract ModificationTracker getIndexModificationTracker(StubIndexKey<?, ?> key, Project project);
}
