// Stand-in for the host platform: the files of a project that have problems, as their sources report them.
package com.intellij.problems;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public class WolfTheProblemSolver {
  private final Map<VirtualFile, Set<Object>> myProblemSources = new ConcurrentHashMap<>();

  public static WolfTheProblemSolver getInstance(Project project) {
    return project.getService(WolfTheProblemSolver.class);
  }

  /**
   * This stub only records the source, unlike the platform, which also tells problem listeners
   * that the file has problems.
   */
  public void reportProblemsFromExternalSource(VirtualFile file, Object source) {
    myProblemSources.computeIfAbsent(file, f -> ConcurrentHashMap.newKeySet()).add(source);
  }

  public void clearProblemsFromExternalSource(VirtualFile file, Object source) {
    Set<Object> sources = myProblemSources.get(file);
    if (sources != null) sources.remove(source);
  }
}
