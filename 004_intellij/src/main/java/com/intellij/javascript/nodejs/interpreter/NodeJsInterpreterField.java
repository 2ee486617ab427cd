package com.intellij.javascript.nodejs.interpreter;

import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterType;
import com.intellij.javascript.nodejs.interpreter.local.NodeJsLocalInterpreterUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks a Node.js interpreter: the project's one (unless this field sets the project's own),
 * node from PATH and the local installations found on this machine; a chosen ref is kept even
 * when it is none of these.
 */
public class NodeJsInterpreterField extends JPanel {
  private final Project myProject;
  private final boolean myAllowProjectRef;
  private final JComboBox<NodeJsInterpreterRef> myComboBox = new JComboBox<>();
  /**
   * Copy-on-write, so adding a listener while the combo box notifies doesn't break the loop.
   */
  private final List<NodeJsInterpreterChangeListener> myChangeListeners = new CopyOnWriteArrayList<>();

  public NodeJsInterpreterField(@NotNull Project project) {
    this(project, true);
  }

  public NodeJsInterpreterField(@NotNull Project project, boolean allowProjectRef) {
    super(new BorderLayout());
    myProject = project;
    myAllowProjectRef = allowProjectRef;
    // Editable so a typed path is kept; getInterpreterRef turns that text into a ref.
    myComboBox.setEditable(true);
    // Fires for selections made in code too, such as setInterpreterRef, and resolves the
    // interpreter on every event.
    myComboBox.addActionListener(e -> {
      NodeJsInterpreter interpreter = getInterpreter();
      for (NodeJsInterpreterChangeListener listener : myChangeListeners) {
        listener.interpreterChanged(interpreter);
      }
    });
    add(myComboBox, BorderLayout.CENTER);
  }

  public static @NotNull String getLabelTextForComponent() {
    return JavaScriptBundle.message("node.js.interpreter.label");
  }

  /** True for the field that edits the project's interpreter, which can't point at itself. */
  public boolean isDefaultProjectInterpreterField() {
    return false;
  }

  /**
   * Order: the project ref when allowed, then node from PATH, then each detected installation not
   * already listed.
   */
  private void fillItems() {
    myComboBox.removeAllItems();
    if (myAllowProjectRef && !isDefaultProjectInterpreterField()) {
      myComboBox.addItem(NodeJsInterpreterRef.createProjectRef());
    }
    myComboBox.addItem(NodeJsLocalInterpreterType.createNodeFromPathRef());
    for (File file : NodeJsLocalInterpreterUtil.detectAllLocalInterpreters()) {
      NodeJsInterpreterRef ref = NodeJsInterpreterRef.create(file.getAbsolutePath());
      // getIndexOf compares with equals, so a detected path whose name equals an earlier ref is
      // added only once.
      if (((javax.swing.DefaultComboBoxModel<NodeJsInterpreterRef>)myComboBox.getModel()).getIndexOf(ref) < 0) {
        myComboBox.addItem(ref);
      }
    }
  }

  public @NotNull NodeJsInterpreterRef getInterpreterRef() {
    Object item = myComboBox.getSelectedItem();
    // A listed or set ref comes back as is. Anything else is text the user typed.
    if (item instanceof NodeJsInterpreterRef ref) {
      return ref;
    }
    String text = item == null ? "" : item.toString().trim();
    // Empty text falls back to node from PATH, never to a ref with an empty name.
    return text.isEmpty() ? NodeJsLocalInterpreterType.createNodeFromPathRef() : NodeJsInterpreterRef.create(text);
  }

  public void setInterpreterRef(@NotNull NodeJsInterpreterRef ref) {
    // Filled only while the list is empty, so detection runs once per field.
    if (myComboBox.getItemCount() == 0) {
      fillItems();
    }
    // An editable combo box keeps a ref that isn't listed, so an unknown path stays selected.
    myComboBox.setSelectedItem(ref);
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @Nullable NodeJsInterpreter getInterpreter() {
    // Resolved anew on each call; null when the ref names nothing known.
    return getInterpreterRef().resolve(myProject);
  }

  public void addChangeListener(@NotNull NodeJsInterpreterChangeListener listener) {
    myChangeListeners.add(listener);
  }

  /** Widens the field, never narrows it, so that the chosen interpreter's text shows whole. */
  public void setPreferredWidthToFitText() {
    setPreferredWidthToFitText(this, myComboBox);
  }

  /** Widens [field], never narrows it, so that [comboBox]'s chosen text shows whole beside its arrow button (about as wide as the field is high). */
  public static void setPreferredWidthToFitText(@NotNull JPanel field, @NotNull JComboBox<?> comboBox) {
    Object item = comboBox.getSelectedItem();
    int textWidth = comboBox.getFontMetrics(comboBox.getFont()).stringWidth(item == null ? "" : item.toString());
    java.awt.Insets insets = comboBox.getInsets();
    java.awt.Dimension size = field.getPreferredSize();
    // With a field 30 high, combo box insets of 3 and 3 and text 200 wide, the width becomes at
    // least 236. The height stays 30.
    field.setPreferredSize(new java.awt.Dimension(Math.max(size.width, textWidth + insets.left + insets.right + size.height), size.height));
  }
}
