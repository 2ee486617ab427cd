// Stand-in for the host platform: an extension that names files and folders the project's index leaves out.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.extensions.ProjectExtensionPointName;

public interface DirectoryIndexExcludePolicy {
  ProjectExtensionPointName<DirectoryIndexExcludePolicy> EP_NAME = new ProjectExtensionPointName<>("com.intellij.directoryIndexExcludePolicy");

  default String[] getExcludeUrlsForProject() {
    return new String[0];
  }
}
