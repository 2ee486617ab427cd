/*
 * Shows npm scripts in the build-tools tool window tree, with one buildfile node per package.json
 * and one leaf per script. Scripts come from the NpmScriptsStructure built elsewhere. They are
 * ordered by name or by declaration order, rendered with icons, and mapped back to their PSI
 * property for navigation. A file with no scripts gets a single placeholder leaf whose user object
 * is the localized "no scripts" text. Rendering recognises that leaf by comparing against the same
 * message again. Running selected nodes requires every selected node to be a script from the same
 * package.json.
 */
package com.intellij.lang.javascript.buildTools.npm;

import com.intellij.execution.Location;
import com.intellij.execution.PsiLocation;
import com.intellij.json.psi.JsonProperty;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.buildTools.base.JsbtFileStructure;
import com.intellij.lang.javascript.buildTools.base.JsbtSortingMode;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskSet;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskTreeView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;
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
import org.jetbrains.annotations.PropertyKey;

public final class NpmTaskTreeView extends JsbtTaskTreeView {

  @PropertyKey(resourceBundle = "messages.JavaScriptBundle")
  private static final String NO_SCRIPTS_FOUND_KEY = "npm.no.scripts.found";

  public NpmTaskTreeView(@NotNull NpmScriptsService service, @NotNull Project project, @Nullable String layoutPlace) {
    super(service, project, layoutPlace);
  }

  @Override
  protected void addBuildfileChildren(@NotNull DefaultMutableTreeNode buildfileTreeNode, @NotNull JsbtFileStructure _structure) {
    NpmScriptsStructure structure = (NpmScriptsStructure)_structure;
    for (NpmScript script : structure.getScripts()) {
      // Script nodes are leaves (allowsChildren is false) and carry the NpmScript itself as their
      // user object.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(script, false);
      buildfileTreeNode.add(node);
    }
    if (structure.getScripts().isEmpty()) {
      // The placeholder stores the message string as its user object, so getUserObject-based
      // lookups for scripts or structures do not match it.
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(JavaScriptBundle.message(NO_SCRIPTS_FOUND_KEY), false);
      buildfileTreeNode.add(node);
    }
  }

  @Override
  protected int compareNodes(@NotNull DefaultMutableTreeNode node1, @NotNull DefaultMutableTreeNode node2, @NotNull JsbtSortingMode sortingMode) {
    // Either side may be null, for example for the placeholder node.
    NpmScript script1 = NpmScript.getUserObject(node1);
    NpmScript script2 = NpmScript.getUserObject(node2);
    if (script1 != null && script2 != null) {
      if (sortingMode == JsbtSortingMode.NAME) {
        return script1.getName().compareTo(script2.getName());
      }
      else {
        // Position sorting keeps package.json order. With scripts [build, test, lint], comparing
        // lint to build gives 2 - 0 = 2, so lint sorts after build.
        return getPosition(script1) - getPosition(script2);
      }
    }
    if (script1 == null && script2 == null) {
      return 0;
    }
    // Nodes without a script sort after script nodes: a null script1 returns 1, placing node1
    // later.
    return script1 == null ? 1 : -1;
  }

  private static int getPosition(@NotNull NpmScript script) {
    // This is a linear indexOf over the owning structure's list and returns -1 if the script is no
    // longer in it.
    return script.getStructure().getScripts().indexOf(script);
  }

  @Override
  protected boolean hasTaskNodes(@NotNull DefaultMutableTreeNode packageJsonTreeNode) {
    final int childCount = packageJsonTreeNode.getChildCount();
    for (int i = 0; i < childCount; i++) {
      DefaultMutableTreeNode child = ObjectUtils.tryCast(packageJsonTreeNode.getChildAt(i), DefaultMutableTreeNode.class);
      // The placeholder leaf holds no NpmScript, so a file showing only "no scripts" reports no
      // task nodes.
      NpmScript task = NpmScript.getUserObject(child);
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
    NpmScriptsStructure structure = NpmScriptsStructure.getUserObject(node);
    if (structure != null) {
      renderer.setIcon(JavaScriptLanguageIcons.BuildTools.Npm.Npm_16);
      renderer.setIconOnTheRight(false);
      renderer.append(structure.getPresentablePath());
    }
    else if (JavaScriptBundle.message(NO_SCRIPTS_FOUND_KEY).equals(node.getUserObject())) {
      renderer.append(JavaScriptBundle.message(NO_SCRIPTS_FOUND_KEY), SimpleTextAttributes.GRAYED_ATTRIBUTES);
    }
    else {
      NpmScript script = NpmScript.getUserObject(node);
      if (script != null) {
        renderer.setIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Local));
        renderer.append(script.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
      }
    }
  }

  @Nullable
  @Override
  protected String getPersistentId(@NotNull DefaultMutableTreeNode node) {
    NpmScriptsStructure structure = NpmScriptsStructure.getUserObject(node);
    if (structure != null) {
      // Buildfile nodes are identified by file path and script nodes by script name. Other nodes,
      // such as the placeholder, get null.
      return structure.getBuildfile().getPath();
    }
    NpmScript script = NpmScript.getUserObject(node);
    return script != null ? script.getName() : null;
  }

  @Override
  protected String getPresentableTaskName(@NotNull DefaultMutableTreeNode node) {
    NpmScript script = NpmScript.getUserObject(node);
    return script != null ? script.getName() : null;
  }

  @Nullable
  @Override
  protected JsbtTaskSet createTaskSetFromSelectedNodes() {
    List<DefaultMutableTreeNode> nodes = getSelectedNodes();
    if (nodes.isEmpty()) {
      return null;
    }

    NpmScriptsStructure resultStructure = null;
    List<String> taskNames = new SmartList<>();
    // Any selected non-script node, such as a buildfile or placeholder, makes the whole selection
    // unrunnable.
    for (DefaultMutableTreeNode node : nodes) {
      NpmScript script = NpmScript.getUserObject(node);
      if (script == null) {
        return null;
      }
      NpmScriptsStructure structure = script.getStructure();
      // Scripts from two different package.json files cannot form one task set, so a mixed
      // selection returns null.
      if (resultStructure != null && !resultStructure.equals(structure)) {
        return null;
      }
      resultStructure = structure;
      // Task names keep the selection order of the nodes.
      taskNames.add(script.getName());
    }
    return resultStructure == null ? null : new JsbtTaskSet(resultStructure, taskNames);
  }

  @Nullable
  @Override
  protected Navigatable createJumpToSourceDescriptor(@NotNull Project project, @NotNull DefaultMutableTreeNode node) {
    NpmScript script = NpmScript.getUserObject(node);
    if (script != null) {
      VirtualFile virtualPackageJson = script.getStructure().getBuildfile();
      // The property is looked up again from the file by name on each call, so navigation reflects
      // the current file contents. It yields nothing if the script was removed or the file became
      // invalid.
      JsonProperty property = NpmScriptsUtil.findScriptProperty(project, virtualPackageJson, script.getName());
      if (property != null) {
        Location location = PsiLocation.fromPsiElement(property);
        if (location != null) {
          return location.getOpenFileDescriptor();
        }
      }
    }
    return null;
  }

  @Override
  protected boolean shouldShowSettingMenuItem() {
    return false;
  }
}
