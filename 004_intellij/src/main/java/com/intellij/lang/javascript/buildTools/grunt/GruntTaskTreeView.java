/*
 * Shows the tasks of each Gruntfile as a tree and maps tree nodes back to tasks for sorting,
 * rendering, running and navigation. Under each buildfile node it adds alias tasks, then core
 * tasks with their target tasks as children, or a single message node when there are none. Sorting
 * always puts alias tasks ahead of other tasks and task nodes ahead of non-task nodes. A set of
 * selected tasks is built only when every selected node is a task from the same Gruntfile.
 * Jump-to-source looks for the task's PSI element in its own task file, in the Gruntfile and in
 * library task files, in a fixed order.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtSortingMode;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.lang.javascript.buildTools.grunt.codeInsight.GruntfilePsiStructure;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.ColoredTreeCellRenderer;
import com.intellij.ui.IconManager;
import com.intellij.ui.PlatformIcons;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ObjectUtils;
import com.intellij.util.SmartList;

import icons.JavaScriptLanguageIcons;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GruntTaskTreeView extends JsbtTaskTreeView {
  public GruntTaskTreeView(@NotNull GruntService service, @NotNull Project project, @Nullable String layoutPlace) {
    super(service, project, layoutPlace);
  }

  @Override
  protected void addBuildfileChildren(@NotNull DefaultMutableTreeNode buildfileTreeNode, @NotNull JsbtFileStructure _structure) {
    GruntfileStructure structure = (GruntfileStructure)_structure;
    for (GruntAliasTask aliasTask : structure.getAliasTasks()) {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(aliasTask, false);
      buildfileTreeNode.add(node);
    }
    for (GruntCoreTask coreTask : structure.getCoreTasks()) {
      DefaultMutableTreeNode coreTaskNode = new DefaultMutableTreeNode(coreTask, true);
      for (GruntTargetTask targetTask : coreTask.getTargetTasks()) {
        coreTaskNode.add(new DefaultMutableTreeNode(targetTask, false));
      }
      buildfileTreeNode.add(coreTaskNode);
    }
    if (structure.getAliasTasks().isEmpty() && structure.getCoreTasks().isEmpty()) {
      buildfileTreeNode.add(new DefaultMutableTreeNode(JavaScriptBundle.message("buildTools.no.tasks.found"), false));
    }
  }

  @Override
  protected int compareNodes(@NotNull DefaultMutableTreeNode node1,
                             @NotNull DefaultMutableTreeNode node2,
                             @NotNull JsbtSortingMode sortingMode) {
    GruntTask task1 = GruntTask.getUserObject(node1);
    GruntTask task2 = GruntTask.getUserObject(node2);
    // Nodes without a task sort after task nodes, and two such nodes compare equal.
    if (task1 == null || task2 == null) {
      if (task1 == null && task2 == null) {
        return 0;
      }
      else {
        return task1 == null ? 1 : -1;
      }
    }
    // The XOR is true when exactly one of the two is an alias task, and that one goes first. For
    // example, alias "build" against core "concat" gives -1 in either sorting mode.
    if (task1 instanceof GruntAliasTask ^ task2 instanceof GruntAliasTask) {
      return task1 instanceof GruntAliasTask ? -1 : 1;
    }
    if (sortingMode == JsbtSortingMode.NAME) {
      // Name order uses String.compareTo, so it is case-sensitive: "Zip" sorts before "build".
      return task1.getName().compareTo(task2.getName());
    }
    else {
      // For two target tasks, or any task that is not an alias or core task, both positions are
      // -1, so they compare equal in this mode.
      int position1 = getPosition(task1);
      int position2 = getPosition(task2);
      return position1 - position2;
    }
  }

  /**
   * The position is the index in the task's own structure list. Aliases and core tasks use
   * separate lists, which is fine because mixed kinds were already ordered above. Any other kind,
   * or a task missing from its list, gives -1.
   */
  private static int getPosition(@NotNull GruntTask task) {
    GruntfileStructure structure = task.getStructure();
    if (task instanceof GruntAliasTask) {
      return structure.getAliasTasks().indexOf(task);
    }
    else if (task instanceof GruntCoreTask) {
      return structure.getCoreTasks().indexOf(task);
    }
    else {
      return -1;
    }
  }

  @Override
  protected boolean hasTaskNodes(@NotNull DefaultMutableTreeNode gruntfileTreeNode) {
    // The result is true only if a direct child holds a GruntTask; the "no tasks found" message
    // node does not count.
    int childCount = gruntfileTreeNode.getChildCount();
    for (int i = 0; i < childCount; i++) {
      DefaultMutableTreeNode child = ObjectUtils.tryCast(gruntfileTreeNode.getChildAt(i), DefaultMutableTreeNode.class);
      GruntTask task = GruntTask.getUserObject(child);
      if (task != null) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void customizeCell(@NotNull Project project,
                               @NotNull ColoredTreeCellRenderer renderer,
                               @NotNull DefaultMutableTreeNode node) {
    // The renderer is shared by all cells, so a tooltip left over from an earlier core task must
    // be cleared here.
    renderer.setToolTipText(null);

    GruntfileStructure structure = GruntfileStructure.getUserObject(node);
    if (structure != null) {
      renderer.setIcon(JavaScriptLanguageIcons.BuildTools.Grunt.Grunt);
      renderer.setIconOnTheRight(false);
      renderer.append(structure.getPresentablePath());
      return;
    }

    Object message = node.getUserObject();
    if (JavaScriptBundle.message("buildTools.no.tasks.found").equals(message)) {
      renderer.append(JavaScriptBundle.message("buildTools.no.tasks.found"), SimpleTextAttributes.GRAYED_ATTRIBUTES);
      return;
    }

    GruntTask task = GruntTask.getUserObject(node);
    if (task != null) {
      renderer.setIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Local));

      SimpleTextAttributes nameAttr = SimpleTextAttributes.REGULAR_ATTRIBUTES;
      // Only an alias task named exactly "default" is shown in bold.
      if (task instanceof GruntAliasTask && "default".equals(task.getName())) {
        nameAttr = SimpleTextAttributes.REGULAR_BOLD_ATTRIBUTES;
      }

      String text = task.getName();
      // Target tasks show only their target name, because they already sit under their core task's
      // node.
      if (task instanceof GruntTargetTask) {
        text = ((GruntTargetTask)task).getTargetName();
      }
      renderer.append(text, nameAttr);
      // Only core tasks get a tooltip, even if other kinds carry info.
      if (task.getInfo() != null && task instanceof GruntCoreTask) {
        renderer.setToolTipText(task.getInfo());
      }

      // An alias's dependencies follow the name in gray after two spaces. For example,
      // dependencies [jshint, concat] render as "build  jshint, concat".
      if (task instanceof GruntAliasTask) {
        List<String> dependencies = ((GruntAliasTask)task).getDependencies();
        if (!dependencies.isEmpty()) {
          renderer.append("  ", SimpleTextAttributes.REGULAR_ATTRIBUTES);
          renderer.append(StringUtil.join(dependencies, ", "), SimpleTextAttributes.GRAYED_SMALL_ATTRIBUTES);
        }
      }
    }
  }

  @Override
  protected @Nullable String getPersistentId(@Nullable DefaultMutableTreeNode node) {
    // The id is the Gruntfile path for buildfile nodes and the task name for task nodes; any other
    // node gets null.
    GruntfileStructure structure = GruntfileStructure.getUserObject(node);
    if (structure != null) {
      return structure.getBuildfile().getPath();
    }
    GruntTask gruntTask = GruntTask.getUserObject(node);
    return gruntTask != null ? gruntTask.getName() : null;
  }

  @Override
  protected String getPresentableTaskName(@NotNull DefaultMutableTreeNode node) {
    GruntTask task = GruntTask.getUserObject(node);
    return task != null ? task.getName() : null;
  }

  @Override
  protected @Nullable JsbtTaskSet createTaskSetFromSelectedNodes() {
    // Returns null if nothing is selected, if any selected node is not a task, or if the tasks
    // come from different structures (compared with equals). Otherwise the names are kept in
    // selection order.
    List<DefaultMutableTreeNode> nodes = getSelectedNodes();
    if (nodes.isEmpty()) {
      return null;
    }
    GruntfileStructure resultStructure = null;
    List<String> taskNames = new SmartList<>();
    for (DefaultMutableTreeNode node : nodes) {
      GruntTask task = GruntTask.getUserObject(node);
      if (task == null) {
        return null;
      }
      GruntfileStructure structure = task.getStructure();
      if (resultStructure != null && !resultStructure.equals(structure)) {
        return null;
      }
      resultStructure = structure;
      taskNames.add(task.getName());
    }
    if (resultStructure == null) {
      return null;
    }
    return new JsbtTaskSet(resultStructure, taskNames);
  }

  @Override
  protected @Nullable Navigatable createJumpToSourceDescriptor(@NotNull Project project, @NotNull DefaultMutableTreeNode node) {
    GruntTask task = GruntTask.getUserObject(node);
    if (task != null) {
      VirtualFile gruntfile = task.getStructure().getBuildfile();
      // A Gruntfile that is no longer valid cannot be navigated, so null is returned.
      if (!gruntfile.isValid()) return null;

      String taskFilePath = task.getFilePath();
      PsiElement element = null;
      VirtualFile taskFile = null;
      // A relative task path is resolved against the Gruntfile's directory, and an absolute one
      // through the local file system.
      if (taskFilePath != null) {
        if (FileUtil.isAbsolutePlatformIndependent(taskFilePath)) {
          taskFile = LocalFileSystem.getInstance().findFileByPath(taskFilePath);
        }
        else {
          taskFile = gruntfile.getParent().findFileByRelativePath(taskFilePath);
        }
      }
      // library task files are searched only when the gruntfile itself has no match
      boolean libraryTaskFile = false;
      // The task file is used only if it exists, is valid, is not a directory and is not the
      // Gruntfile itself; the Gruntfile is searched below in any case. A non-library task file is
      // searched first.
      if (taskFile != null && taskFile.isValid() && !taskFile.isDirectory() && !taskFile.equals(gruntfile)) {
        libraryTaskFile = JSLibraryUtil.isProbableLibraryFile(taskFile);
        if (!libraryTaskFile) {
          element = findPsiElementInFile(project, task, taskFile);
        }
      }
      if (element == null) {
        element = findPsiElementInFile(project, task, gruntfile);
      }
      if (element == null && libraryTaskFile) {
        element = findPsiElementInFile(project, task, taskFile);
      }

      if (element != null) {
        // If the element yields no location, no descriptor is returned.
        Location<?> location = PsiLocation.fromPsiElement(element);
        if (location != null) {
          return location.getOpenFileDescriptor();
        }
      }
    }
    return null;
  }

  private static @Nullable PsiElement findPsiElementInFile(@NotNull Project project,
                                                           @NotNull GruntTask task,
                                                           @NotNull VirtualFile file) {
    // Only files that parse as JSFile are searched. A target task is looked up by its core task's
    // name plus its target name; other tasks by their own name with a null target.
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    if (psiFile instanceof JSFile) {
      GruntfilePsiStructure psiStructure = GruntfilePsiStructure.get((JSFile)psiFile);
      String taskName = task.getName();
      String targetName = null;
      if (task instanceof GruntTargetTask) {
        GruntTargetTask targetTask = (GruntTargetTask)task;
        taskName = targetTask.getCoreTask().getName();
        targetName = targetTask.getTargetName();
      }
      return psiStructure.getPsiElementToNavigateTo(taskName, targetName);
    }
    return null;
  }
}
