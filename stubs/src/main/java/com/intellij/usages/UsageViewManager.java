// Stand-in for the host platform: opens usage views. There is no tool window here: a shown view is kept in
// the manager's list, holding its targets, usages and presentation.
package com.intellij.usages;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

@Service(Service.Level.PROJECT)
public final class UsageViewManager {
  private final List<UsageView> myViews = new ArrayList<>();

  public static UsageViewManager getInstance(Project project) {
    return project.getService(UsageViewManager.class);
  }

  public UsageView showUsages(UsageTarget[] searchedFor, Usage[] foundUsages, UsageViewPresentation presentation) {
    UsageView view = new UsageView.Plain(searchedFor, foundUsages, presentation);
    myViews.add(view);
    return view;
  }
}
