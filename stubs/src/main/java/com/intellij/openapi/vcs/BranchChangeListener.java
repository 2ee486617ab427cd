// Stand-in for the host platform: hears the version-control branch of a project being switched.
package com.intellij.openapi.vcs;

public interface BranchChangeListener {
  void branchWillChange(String branchName);

  void branchHasChanged(String branchName);
}
