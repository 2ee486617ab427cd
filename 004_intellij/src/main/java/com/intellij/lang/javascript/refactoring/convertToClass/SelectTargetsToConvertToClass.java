package com.intellij.lang.javascript.refactoring.convertToClass;

import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.ui.DialogWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Asks which functions of the inheritance tree around the root to convert: one check box per
 * function, from the topmost base down. The root is always checked; the others are checked when
 * everything is preselected.
 */
public class SelectTargetsToConvertToClass {
  private final ClassInheritanceNode myRoot;
  private boolean mySelectAll;
  private ClassInheritanceNode[] myCheckedNodes;

  public SelectTargetsToConvertToClass(@NotNull ClassInheritanceNode root) {
    myRoot = root;
  }

  public void setSelectAll(boolean selectAll) {
    mySelectAll = selectAll;
  }

  /**
   * Shows the chooser; the checked nodes are kept when it is closed with OK, none when cancelled.
   */
  public void process() {
    // Walks up to the topmost base so that bases of the root are offered too, not only its
    // descendants.
    ClassInheritanceNode top = myRoot;
    while (top.getParent() != null) {
      top = top.getParent();
    }
    List<ClassInheritanceNode> nodes = new ArrayList<>();
    collect(top, nodes);

    // Insertion order keeps the boxes, and so the checked nodes, in the order of collect: every
    // node before its descendants.
    Map<ClassInheritanceNode, JCheckBox> boxes = new LinkedHashMap<>();
    for (ClassInheritanceNode node : nodes) {
      JCheckBox box = new JCheckBox(node.getFunction().getName(), node == myRoot || mySelectAll);
      // The root cannot be unchecked, so a choice confirmed with OK always includes it.
      box.setEnabled(node != myRoot);
      boxes.put(node, box);
    }
    DialogWrapper dialog = new DialogWrapper(myRoot.getFunction().getProject()) {
      {
        setTitle(JavaScriptBundle.message("dialog.title.select.functions.to.convert.to.class"));
        // init() builds the center panel, which reads the boxes, so they are all filled before the
        // dialog is made.
        init();
      }

      @Override
      protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        boxes.values().forEach(panel::add);
        return panel;
      }
    };
    if (!dialog.showAndGet()) {
      // Cleared so that a cancel after an earlier OK reports null rather than the earlier choice.
      myCheckedNodes = null;
      return;
    }
    myCheckedNodes = boxes.entrySet().stream().filter(e -> e.getValue().isSelected()).map(Map.Entry::getKey)
      .toArray(ClassInheritanceNode[]::new);
  }

  /**
   * Pre-order walk: for a base A with descendants B and C, the list is A, B, then B's descendants,
   * then C.
   */
  private static void collect(@NotNull ClassInheritanceNode node, @NotNull List<ClassInheritanceNode> nodes) {
    nodes.add(node);
    for (ClassInheritanceNode descendant : node.getDescendants()) {
      collect(descendant, nodes);
    }
  }

  /**
   * The nodes checked in the chooser, or null when it was cancelled.
   */
  public ClassInheritanceNode[] getCheckedNodes() {
    return myCheckedNodes;
  }
}
