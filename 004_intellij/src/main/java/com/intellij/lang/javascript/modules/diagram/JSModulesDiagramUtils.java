/*
 * Static helpers for the module diagram. They build short labels and tooltips for files and
 * structural items, and spot http-style names that have no PSI behind them. They also read the
 * selected model nodes through the builder published under DIAGRAM_BUILDER. The last helper shows
 * a list popup that navigates to a main element or to one of the children described by ChildData.
 */
package com.intellij.lang.javascript.modules.diagram;

import com.intellij.diagram.DiagramBuilder;
import com.intellij.diagram.DiagramNode;
import com.intellij.ide.util.PsiNavigationSupport;
import com.intellij.javascript.nodejs.library.core.NodeCoreLibraryManager;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.graph.services.GraphSelectionService;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.components.JBList;
import com.intellij.uml.UmlGraphBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JList;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSModulesDiagramUtils {
  /**
   * An action's data context must carry the builder under this key, or getSelectedNodes returns
   * null.
   */
  public static final DataKey<DiagramBuilder> DIAGRAM_BUILDER = DataKey.create("JS.Diagram.Builder");

  /**
   * Node.js core module files get a " (node.js)" suffix. Library files are prefixed with their
   * library folder, and "/.../" marks intermediate folders. With folder lib, lib/x.js gives
   * "lib/x.js" and lib/a/b.js gives "lib/.../b.js". Other files show their parent folder, as in
   * "src/app.js".
   */
  public static @NlsSafe String getFileNamePart(@NotNull PsiFile file) {
    if (NodeCoreLibraryManager.getInstance(file.getProject()).isCoreModuleLibraryFile(file.getVirtualFile())) {
      return file.getName() + " (node.js)";
    }
    VirtualFile folder = JSLibraryUtil.getLibraryFolder(file.getVirtualFile());
    VirtualFile parent = file.getVirtualFile().getParent();
    if (folder != null) {
      if (folder.equals(parent)) {
        return folder.getName() + "/" + file.getName();
      }
      return folder.getName() + "/.../" + file.getName();
    }
    // Files directly under the project base path show only their name; the match compares the
    // parent's string form with getBasePath() exactly.
    if (parent != null && parent.toString().equals(file.getProject().getBasePath())) {
      return file.getName();
    }
    // A file with no parent falls back to its bare name.
    return (parent == null ? "" : parent.getName() + "/") + file.getName();
  }

  /**
   * Items without a pointer show their URL name or a "not found" message. A pointer whose element
   * is gone or invalid yields just the name. Non-file items show "name (path)", and files show
   * only their presentable path.
   */
  public static @Nullable @Nls String getJSStructuralItemTooltip(JSStructuralDiagramItem element) {
    if (element.getElementPointer() == null) {
      if (startsWithHttpProtocol(element.getName())) {
        return element.getName();
      }
      return JavaScriptBundle.message("diagram.element.not.found", element.getName());
    }
    PsiElement psiElement = element.getElementPointer().getElement();
    if (psiElement == null || !psiElement.isValid()) {
      return element.getName();
    }
    if (!element.isFile()) {
      return element.getName() + " (" + psiElement.getContainingFile().getVirtualFile().getPresentableUrl() + ")";
    }
    return psiElement.getContainingFile().getVirtualFile().getPresentableUrl();
  }

  public static boolean startsWithHttpProtocol(@NotNull String s) {
    int idx = s.indexOf("://");
    return idx > 0 && s.substring(0, idx).startsWith("http");
  }

  /**
   * Returns null, not an empty list, when no builder is available or nothing is selected;
   * otherwise it returns a fresh mutable copy of the selected model nodes. The builder is taken
   * from the graph's "GRAPH_BUILDER" data provider and cast to UmlGraphBuilder.
   */
  public static @Nullable List<DiagramNode<?>> getSelectedNodes(AnActionEvent e) {
    DiagramBuilder builder = e.getData(JSModulesDiagramUtils.DIAGRAM_BUILDER);
    if (builder == null || builder.getGraph().isSelectionEmpty()) {
      return null;
    }
    UmlGraphBuilder umlBuilder = (UmlGraphBuilder)builder.getGraph().getDataProvider("GRAPH_BUILDER").get(null);
    return new ArrayList<>(GraphSelectionService.getInstance().getSelectedModelNodes(umlBuilder));
  }

  public static void showMembersSelectionPopup(@NlsContexts.Label @NotNull String mainName,
                                               @Nullable SmartPsiElementPointer<?> mainPointer,
                                               @Nullable Icon mainIcon,
                                               @NotNull List<ChildData> children,
                                               @NotNull DataContext dc) {
    // Row 0 is the main entry, and row i (i >= 1) maps to children.get(i - 1); the renderer and
    // the chosen callback both rely on this offset.
    List<@NlsContexts.Label String> data = new ArrayList<>();
    data.add(mainName);
    for (ChildData childData : children) {
      data.add(childData.label());
    }
    JBList<@NlsContexts.Label String> list = new JBList<>();
    list.setListData(data.toArray(String[]::new));
    list.setCellRenderer(new ColoredListCellRenderer<>() {
      @Override
      protected void customizeCellRenderer(@NotNull JList list, @NlsContexts.Label String value, int index, boolean selected, boolean hasFocus) {
        // Rendering can be asked for index -1; the upper bound admits every one of the
        // children.size() + 1 rows.
        if (index < 0 || index > children.size()) {
          return;
        }
        if (index == 0) {
          setIcon(mainIcon);
        }
        else {
          setIcon(children.get(index - 1).icon());
        }
        append(value);
      }
    });
    JBPopupFactory.getInstance().createListPopupBuilder(list)
      .setTitle(JavaScriptBundle.message("dialog.title.select.navigation.target"))
      .setItemChosenCallback(() -> {
        int index = list.getSelectedIndex();
        // A negative index means nothing is selected, so the popup closes without navigating.
        if (index >= 0) {
          // A null pointer, for the main entry or a child, makes choosing that row do nothing.
          SmartPsiElementPointer<?> target = index == 0 ? mainPointer : children.get(index - 1).pointer();
          if (target != null) {
            PsiElement element = target.getElement();
            // An element that can no longer be restored opens the file at offset 0. Implicit
            // elements navigate to their text offset, and all others to the start of their text
            // range.
            int offset = element == null ? 0 : element instanceof JSImplicitElement ? element.getTextOffset() : element.getTextRange().getStartOffset();
            PsiNavigationSupport.getInstance().createNavigatable(CommonDataKeys.PROJECT.getData(dc), target.getVirtualFile(), offset).navigate(true);
          }
        }
      })
      .createPopup()
      .showInBestPositionFor(dc);
  }

  /**
   * One popup row after the main entry: its label, an optional navigation target and its icon.
   */
  public record ChildData(@NotNull @NlsContexts.Label String label, SmartPsiElementPointer<?> pointer, Icon icon) {}
}
