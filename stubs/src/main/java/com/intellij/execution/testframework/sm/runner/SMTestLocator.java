// Stand-in for the host platform: finds the source of a test from its location URL.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Location;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

public interface SMTestLocator {
  List<Location> getLocation(String protocol, String path, Project project, GlobalSearchScope scope);
}
