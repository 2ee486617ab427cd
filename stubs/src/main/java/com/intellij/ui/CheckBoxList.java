// Stand-in for the host platform: a list of items, each with a check box.
package com.intellij.ui;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import java.util.ArrayList;
import java.util.List;

/**
 * Items run parallel to the model's check boxes; unlike the platform's list, clicks toggle none
 * here.
 */
public class CheckBoxList<T> extends JList<JCheckBox> {
  private final List<T> items = new ArrayList<>();

  public CheckBoxList() {
    super(new DefaultListModel<>());
    setCellRenderer((list, checkBox, index, selected, focus) -> checkBox);
  }

  public void addItem(T item, String text, boolean selected) {
    items.add(item);
    ((DefaultListModel<JCheckBox>)getModel()).addElement(new JCheckBox(text, selected));
  }

  public int getItemsCount() {
    return items.size();
  }

  public T getItemAt(int index) {
    return items.get(index);
  }

  public boolean isItemSelected(int index) {
    return getModel().getElementAt(index).isSelected();
  }
}
