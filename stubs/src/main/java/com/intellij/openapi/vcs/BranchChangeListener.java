// Stand-in for the host platform: hears the version-control branch of a project being switched.
package com.intellij.openapi.vcs;

import com.intellij.util.messages.Topic;

public interface BranchChangeListener {
  Topic<BranchChangeListener> VCS_BRANCH_CHANGED = new Topic<>("VCS branch changed", BranchChangeListener.class);

  void branchWillChange(String branchName);

  void branchHasChanged(String branchName);
}
