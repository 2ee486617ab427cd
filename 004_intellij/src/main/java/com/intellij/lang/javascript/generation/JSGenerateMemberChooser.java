/*
 * A member-selection dialog for code generation, built on MemberChooser, that can hide candidates
 * by kind: indexer, method or field. The constructor keeps the full candidate list and a map of
 * which kinds are shown, all shown at first. Toolbar toggle actions flip entries in that map and
 * rebuild the tree's elements from the kept list. Unless empty selection is allowed, the OK button
 * follows whether anything in the tree is selected, and an optional options component is placed
 * below the tree.
 */
package com.intellij.lang.javascript.generation;

import com.intellij.ide.util.MemberChooser;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.ui.IconManager;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.PlatformIcons;

import icons.JavaScriptPsiIcons;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSGenerateMemberChooser extends MemberChooser<JSChooserElementNode> {

  private final boolean myAllowEmptySelection;
  private final @Nullable JComponent myOptionsComponent;
  private final @NotNull Map<MemberKind, Boolean> myMembersShown;
  /**
   * Unfiltered candidates; each filter change rebuilds from this list rather than from the
   * elements currently shown, so turning a kind back on restores its members.
   */
  private final @NotNull Collection<? extends JSChooserElementNode> myOriginalCandidates;

  public JSGenerateMemberChooser(@NotNull Collection<? extends JSChooserElementNode> candidates,
                                 boolean allowEmptySelection,
                                 boolean allowMultiSelection,
                                 @NotNull Project project,
                                 @Nullable JComponent optionsComponent) {
    super(allowEmptySelection, allowMultiSelection, project, false, null, null);

    resetElements(candidates.toArray(JSChooserElementNode.EMPTY_ARRAY));
    myOriginalCandidates = candidates;

    // Assigned before init(), because DialogWrapper.init() calls createCenterPanel, which reads
    // this field.
    myOptionsComponent = optionsComponent;
    init();

    myAllowEmptySelection = allowEmptySelection;
    // All three kinds start as shown, so the first list equals the full candidate list, and every
    // get on this map finds an entry.
    myMembersShown = new HashMap<>();
    myMembersShown.put(MemberKind.Field, true);
    myMembersShown.put(MemberKind.Method, true);
    myMembersShown.put(MemberKind.Indexer, true);
    if (!myAllowEmptySelection) {
      // With this listener, each selection change re-evaluates OK, so it is enabled only while at
      // least one tree node is selected.
      myTree.addTreeSelectionListener(new TreeSelectionListener() {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
          setOKActionEnabled(myTree.getSelectionCount() > 0);
        }
      });
    }
    else {
      // Empty selection is allowed, so OK stays enabled whatever is selected.
      setOKActionEnabled(true);
    }
  }

  @Override
  protected void fillToolbarActions(final DefaultActionGroup group) {
    super.fillToolbarActions(group);

    // Nodes are sorted by kind: a TypeScriptIndexerNode is an indexer, a JSNamedElementNode whose
    // PSI element is a JSFunctionItem is a method, and any other named node is a field. Nodes of
    // other types count toward no kind.
    boolean methodsPresent = false;
    boolean fieldsPresent = false;
    boolean indexersPresent = false;
    for (JSChooserElementNode e: myElements) {
      if (e instanceof TypeScriptIndexerNode) {
        indexersPresent = true;
      } else if (e instanceof JSNamedElementNode) {
        if (e.getPsiElement() instanceof JSFunctionItem) {
          methodsPresent = true;
        } else {
          fieldsPresent = true;
        }
      }
    }

    // filter buttons only make sense when at least two member kinds are present
    final boolean shouldShowButtons = methodsPresent && fieldsPresent || methodsPresent && indexersPresent || fieldsPresent && indexersPresent;
    // For example, methods alone give no separator and no buttons, while methods plus fields give
    // two buttons.
    if (!shouldShowButtons) return;

    group.addSeparator();

    if (methodsPresent)  group.add(new FilterMembersAction(MemberKind.Method));
    if (fieldsPresent) group.add(new FilterMembersAction(MemberKind.Field));
    if (indexersPresent) group.add(new FilterMembersAction(MemberKind.Indexer));
  }

  @Override
  protected JComponent createCenterPanel() {
    // If either the tree panel or the options component is null, the other is returned alone.
    final JComponent superComponent = super.createCenterPanel();

    final JComponent optionsComponent = myOptionsComponent;
    if (optionsComponent == null) return superComponent;
    if (superComponent == null) return optionsComponent;

    // The tree goes in CENTER and takes the spare space, and the options component sits along the
    // bottom edge.
    JPanel result = new JPanel(new BorderLayout());
    result.add(superComponent, BorderLayout.CENTER);
    result.add(optionsComponent, BorderLayout.SOUTH);
    return result;
  }

  /**
   * One toggle button per member kind, whose selected state mirrors that kind's entry in
   * myMembersShown.
   */
  private class FilterMembersAction extends ToggleAction {

    private final @NotNull MemberKind myKind;

    FilterMembersAction(@NotNull MemberKind kind) {
      super(JavaScriptBundle.message("generate.filter.button.tooltip", kind.toString()),
            JavaScriptBundle.message("generate.filter.button.description", kind.toString()),
            kind.getIcon());
      myKind = kind;
      // The shortcut is Alt plus the first character of the localized kind label, registered on
      // the tree; a label starting with "M" gives Alt+M.
      registerCustomShortcutSet(KeyEvent.getExtendedKeyCodeForChar(kind.toString().charAt(0)), InputEvent.ALT_MASK, myTree);
    }

    @Override
    public boolean isSelected(@NotNull AnActionEvent e) {
      return myMembersShown.get(myKind);
    }

    @Override
    public @NotNull ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    @Override
    public void setSelected(@NotNull AnActionEvent e, boolean state) {
      myMembersShown.put(myKind, state);
      // Applies the new flag at once by rebuilding from the original candidates and replacing the
      // tree's elements.
      resetElements(recomputeElements());
    }
  }

  /**
   * Uses the same kind rules as fillToolbarActions and keeps the candidates' original order. Nodes
   * of no kind are dropped; for example, with methods hidden, only indexers and non-function named
   * nodes remain.
   */
  private JSChooserElementNode[] recomputeElements() {
    final List<JSChooserElementNode> l = new ArrayList<>(myOriginalCandidates.size());
    for (JSChooserElementNode e: myOriginalCandidates) {
      if (e instanceof TypeScriptIndexerNode) {
        if (myMembersShown.get(MemberKind.Indexer)) l.add(e);
      } else if (e instanceof JSNamedElementNode) {
        if (e.getPsiElement() instanceof JSFunctionItem) {
          if (myMembersShown.get(MemberKind.Method)) l.add(e);
        } else if (myMembersShown.get(MemberKind.Field)) l.add(e);
      }
    }
    return l.toArray(JSChooserElementNode.EMPTY_ARRAY);
  }

  public enum MemberKind {
    Indexer, Method, Field;

    @Override
    public String toString() {
      // Localized labels, also used for the filter tooltip, the description and the shortcut
      // letter.
      return switch (this) {
        case Indexer -> JavaScriptBundle.message("generate.filter.indexers");
        case Method -> JavaScriptBundle.message("generate.filter.methods");
        case Field -> JavaScriptBundle.message("generate.filter.fields");
      };
    }

    public @NotNull Icon getIcon() {
      return switch (this) {
        case Indexer -> JavaScriptPsiIcons.Members.TypeScript_index_signature;
        case Method -> IconManager.getInstance().getPlatformIcon(PlatformIcons.Method);
        case Field -> {
          // Two layers: the property icon is shifted right and the field icon left, each by a
          // third of the field icon's width. With width 16, integer division gives offsets +5 and
          // -5.
          final int rightOffset = IconManager.getInstance().getPlatformIcon(PlatformIcons.Field).getIconWidth();
          final LayeredIcon layeredIcon = new LayeredIcon(2);
          layeredIcon.setIcon(com.intellij.util.PlatformIcons.PROPERTY_ICON, 0, rightOffset / 3, 0);
          layeredIcon.setIcon(IconManager.getInstance().getPlatformIcon(PlatformIcons.Field), 1, -rightOffset / 3, 0);
          yield layeredIcon;
        }
      };
    }
  }
}
