// Stand-in for the host platform: the problems of a project's Problems view, as they appear and disappear.
package com.intellij.analysis.problemsView;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ProblemsCollector {
  private static final Map<Project, ProblemsCollector> COLLECTORS = new WeakHashMap<>();

  private final Set<Problem> myProblems = ConcurrentHashMap.newKeySet();

  public static ProblemsCollector getInstance(Project project) {
    synchronized (COLLECTORS) {
      return COLLECTORS.computeIfAbsent(project, p -> new ProblemsCollector());
    }
  }

  public void problemAppeared(Problem problem) {
    myProblems.add(problem);
  }

  public void problemDisappeared(Problem problem) {
    myProblems.remove(problem);
  }

  /** The problems shown now. */
  public Set<Problem> getProblems() {
    return Set.copyOf(myProblems);
  }
}
