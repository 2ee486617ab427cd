/*
 * Task nodes hold a small record of the gulpfile structure and the task name, gulpfile nodes hold
 * the structure itself, and the placeholder holds a plain string. Each method here tells nodes
 * apart by the type of their user object. Sorting, selection and navigation reach a task's
 * gulpfile through that record. A selection becomes a task set only when every node in it is a
 * task of one gulpfile.
 */
package com.intellij.lang.javascript.buildTools.gulp;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtSortingMode;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.base.JsbtTree;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.SmartList;

import icons.JavaScriptLanguageIcons;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree view for gulp tasks: one node per gulpfile, with one child per task, or a placeholder child when there are none.
 */
public final class GulpTaskTreeView extends JsbtTaskTreeView {
  public GulpTaskTreeView(@NotNull GulpService service, @NotNull Project project, @Nullable String layoutPlace) {
    super(service, project, layoutPlace);
  }

  @Override
  protected void addBuildfileChildren(@NotNull DefaultMutableTreeNode buildfileTreeNode, @NotNull JsbtFileStructure structure) {
    for (String taskName : structure.getTaskNames()) {
      // Task nodes are leaves, added in the order the structure lists the names.
      buildfileTreeNode.add(new DefaultMutableTreeNode(new GulpTask(structure, taskName), false));
    }
    if (structure.getTaskNames().isEmpty()) {
      buildfileTreeNode.add(new DefaultMutableTreeNode(JavaScriptBundle.message("buildTools.no.tasks.found"), false));
    }
  }

  @Override
  protected int compareNodes(@NotNull DefaultMutableTreeNode node1, @NotNull DefaultMutableTreeNode node2, @NotNull JsbtSortingMode sortingMode) {
    GulpTask task1 = JsbtTree.getUserObject(node1, GulpTask.class);
    GulpTask task2 = JsbtTree.getUserObject(node2, GulpTask.class);
    // Non-task nodes, such as the placeholder, sort after tasks, and two of them compare equal.
    if (task1 == null || task2 == null) {
      return task1 == null && task2 == null ? 0 : task1 == null ? 1 : -1;
    }
    if (sortingMode == JsbtSortingMode.NAME) {
      // String order is case-sensitive, so "Build" sorts before "alpha".
      return task1.name().compareTo(task2.name());
    }
    // Otherwise the loader's order is used: each task's index in its own structure's list is
    // compared, so index 3 against index 1 gives 2 and the first task sorts later.
    return task1.structure().getTaskNames().indexOf(task1.name()) - task2.structure().getTaskNames().indexOf(task2.name());
  }

  @Override
  protected boolean hasTaskNodes(@NotNull DefaultMutableTreeNode buildfileTreeNode) {
    for (int i = 0; i < buildfileTreeNode.getChildCount(); i++) {
      // Only a child holding a GulpTask counts, so a gulpfile with just the placeholder child has
      // no task nodes.
      if (JsbtTree.getUserObject((DefaultMutableTreeNode)buildfileTreeNode.getChildAt(i), GulpTask.class) != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void customizeCell(@NotNull Project project, @NotNull ColoredTreeCellRenderer renderer, @NotNull DefaultMutableTreeNode node) {
    JsbtFileStructure structure = JsbtTree.getUserObject(node, JsbtFileStructure.class);
    GulpTask task = JsbtTree.getUserObject(node, GulpTask.class);
    // Checked in the order gulpfile, task, placeholder; the placeholder string is drawn grayed.
    if (structure != null) {
      renderer.setIcon(JavaScriptLanguageIcons.BuildTools.Gulp.Gulp);
      renderer.append(structure.getPresentablePath());
    }
    else if (task != null) {
      renderer.setIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Local));
      renderer.append(task.name(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
    }
    else if (node.getUserObject() instanceof String text) {
      renderer.append(text, SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
  }

  @Override
  protected @Nullable String getPersistentId(@NotNull DefaultMutableTreeNode node) {
    JsbtFileStructure structure = JsbtTree.getUserObject(node, JsbtFileStructure.class);
    if (structure != null) {
      // Gulpfiles are keyed by path but tasks by name alone, so a task name used in two gulpfiles
      // gets the same id.
      return structure.getBuildfile().getPath();
    }
    GulpTask task = JsbtTree.getUserObject(node, GulpTask.class);
    return task != null ? task.name() : null;
  }

  @Override
  protected @Nullable String getPresentableTaskName(@NotNull DefaultMutableTreeNode node) {
    GulpTask task = JsbtTree.getUserObject(node, GulpTask.class);
    return task != null ? task.name() : null;
  }

  /** The selected tasks, all of one gulpfile; null for any other selection. */
  @Override
  protected @Nullable JsbtTaskSet createTaskSetFromSelectedNodes() {
    JsbtFileStructure resultStructure = null;
    List<String> taskNames = new SmartList<>();
    for (DefaultMutableTreeNode node : getSelectedNodes()) {
      GulpTask task = JsbtTree.getUserObject(node, GulpTask.class);
      // Stops at the first node that is not a task or whose structure is a different object,
      // compared by reference.
      if (task == null || resultStructure != null && resultStructure != task.structure()) {
        return null;
      }
      resultStructure = task.structure();
      taskNames.add(task.name());
    }
    // An empty selection leaves resultStructure null and so gives null; otherwise the names follow
    // the order getSelectedNodes returns.
    return resultStructure == null ? null : new JsbtTaskSet(resultStructure, taskNames);
  }

  /** The gulp loader lists task names only, so a task's source is its gulpfile. */
  @Override
  protected @Nullable Navigatable createJumpToSourceDescriptor(@NotNull Project project, @NotNull DefaultMutableTreeNode node) {
    GulpTask task = JsbtTree.getUserObject(node, GulpTask.class);
    return task != null ? new OpenFileDescriptor(project, task.structure().getBuildfile()) : null;
  }

  private record GulpTask(@NotNull JsbtFileStructure structure, @NotNull String name) {
  }
}
