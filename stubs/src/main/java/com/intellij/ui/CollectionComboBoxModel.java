// Stand-in for the host platform: a combo box model over a list of items.
package com.intellij.ui;

import javax.swing.DefaultComboBoxModel;
import java.util.List;
import java.util.Vector;

public class CollectionComboBoxModel<T> extends DefaultComboBoxModel<T> {
  public CollectionComboBoxModel(List<T> items) {
    super(new Vector<>(items));
  }
}
