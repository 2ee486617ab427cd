// Stand-in for the host platform: offers a fixed list of items for completion in a text field.
package com.intellij.ui;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class TextFieldWithAutoCompletionListProvider<T> {
  protected final List<T> myVariants;

  protected TextFieldWithAutoCompletionListProvider(Collection<T> variants) {
    myVariants = new ArrayList<>(variants);
  }

  public abstract String getLookupString(T item);

  public String getTailText(T item) {
    return null;
  }

  public String getTypeText(T item) {
    return null;
  }

  public Icon getIcon(T item) {
    return null;
  }
}
