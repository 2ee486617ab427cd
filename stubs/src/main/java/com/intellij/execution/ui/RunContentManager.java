// Stand-in for the host platform: the run tabs of a project, each with the descriptor of its run.
package com.intellij.execution.ui;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RunContentManager {
  private static final Map<Project, RunContentManager> MANAGERS = new WeakHashMap<>();

  private final List<RunContentDescriptor> myDescriptors = new CopyOnWriteArrayList<>();

  public static RunContentManager getInstance(Project project) {
    synchronized (MANAGERS) {
      return MANAGERS.computeIfAbsent(project, p -> new RunContentManager());
    }
  }

  /** Shows [descriptor] in a tab of the executor's tool window. */
  public void showRunContent(Executor executor, RunContentDescriptor descriptor) { myDescriptors.add(descriptor); }

  public List<RunContentDescriptor> getAllDescriptors() { return List.copyOf(myDescriptors); }

  /** Brings the tab of [descriptor] to the front; the tabs open no window here, so nothing moves. */
  public void toFrontRunContent(Executor executor, RunContentDescriptor descriptor) { }

  /** Closes the tab of [descriptor]; whether it was shown. */
  public boolean removeRunContent(Executor executor, RunContentDescriptor descriptor) {
    if (!myDescriptors.remove(descriptor)) return false;
    descriptor.dispose();
    return true;
  }
}
