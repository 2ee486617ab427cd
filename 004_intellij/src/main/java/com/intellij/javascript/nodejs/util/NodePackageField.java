package com.intellij.javascript.nodejs.util;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterField;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Picks a package of a descriptor: the refs it lists for the interpreter of the given field, or a
 * path typed in; the list follows the interpreter when it changes.
 */
public class NodePackageField extends JPanel {
  private final NodeJsInterpreterField myInterpreterField;
  private final NodePackageDescriptor myDescriptor;
  private final @Nullable Supplier<? extends VirtualFile> myContextFileSupplier;
  private final JComboBox<NodePackageRef> myComboBox = new JComboBox<>();

  public NodePackageField(@NotNull NodeJsInterpreterField interpreterField,
                          @NotNull NodePackageDescriptor descriptor,
                          @Nullable Supplier<? extends VirtualFile> contextFileSupplier) {
    super(new BorderLayout());
    myInterpreterField = interpreterField;
    myDescriptor = descriptor;
    myContextFileSupplier = contextFileSupplier;
    // Editable so that a path can be typed. Typed text arrives as a String, and getSelectedRef
    // turns it into a ref.
    myComboBox.setEditable(true);
    add(myComboBox, BorderLayout.CENTER);
    // The list is rebuilt each time the interpreter changes.
    interpreterField.addChangeListener(interpreter -> fillItems());
  }

  private void fillItems() {
    // Read before removeAllElements clears it and set back afterwards. An editable combo box
    // accepts an item that is not listed, so a typed path survives the refill.
    Object selected = myComboBox.getSelectedItem();
    VirtualFile contextFile = myContextFileSupplier == null ? null : myContextFileSupplier.get();
    DefaultComboBoxModel<NodePackageRef> model = (DefaultComboBoxModel<NodePackageRef>)myComboBox.getModel();
    model.removeAllElements();
    for (NodePackageRef ref : myDescriptor.listPackageRefs(myInterpreterField.getProject(), myInterpreterField.getInterpreter(), contextFile)) {
      model.addElement(ref);
    }
    myComboBox.setSelectedItem(selected);
  }

  /** The chosen package, or null when a name or nothing is chosen. */
  public @Nullable NodePackage getSelected() {
    return getSelectedRef().getConstantPackage();
  }

  public void setSelected(@Nullable NodePackage pkg) {
    // A null package becomes the descriptor's ref for empty text, never a null item.
    setSelectedRef(pkg == null ? myDescriptor.createPackageRef("") : NodePackageRef.create(pkg));
  }

  public @NotNull NodePackageRef getSelectedRef() {
    Object item = myComboBox.getSelectedItem();
    if (item instanceof NodePackageRef ref) {
      return ref;
    }
    // Typed text is trimmed. No selection becomes the ref for empty text.
    return myDescriptor.createPackageRef(item == null ? "" : item.toString().trim());
  }

  /** Calls the listener with the newly selected package whenever the selection changes to a package. */
  public void addSelectionListener(@NotNull Consumer<? super NodePackage> listener) {
    myComboBox.addItemListener(e -> {
      // Deselection events and refs that hold only a name never reach the listener.
      NodePackage selected = e.getStateChange() == ItemEvent.SELECTED ? getSelected() : null;
      if (selected != null) {
        listener.accept(selected);
      }
    });
  }

  /** Calls the listener with the newly selected package reference whenever the selection changes. */
  public void addPackageRefSelectionListener(@NotNull Consumer<? super NodePackageRef> listener) {
    myComboBox.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        listener.accept(getSelectedRef());
      }
    });
  }

  public @NotNull NodePackageDescriptor getDescriptor() {
    return myDescriptor;
  }

  public void setSelectedRef(@NotNull NodePackageRef ref) {
    // Filled when the list is empty, e.g. before the interpreter first changes. If the descriptor
    // lists no refs, this runs on every call.
    if (myComboBox.getItemCount() == 0) {
      fillItems();
    }
    myComboBox.setSelectedItem(ref);
  }

  /** The combo box in which a package is chosen. */
  public @NotNull JComponent getEditorComponent() {
    return myComboBox;
  }

  /** Widens the field, never narrows it, so that the chosen package's text shows whole. */
  public void setPreferredWidthToFitText() {
    NodeJsInterpreterField.setPreferredWidthToFitText(this, myComboBox);
  }
}
