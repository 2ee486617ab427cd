// Stand-in for the host platform: a usage group named after the element that holds the usages.
package com.intellij.usages;

import com.intellij.psi.PsiNamedElement;

import javax.swing.Icon;

public class PsiNamedElementUsageGroupBase<T extends PsiNamedElement> implements UsageGroup {
  private final T myElement;
  private final Icon myIcon;

  public PsiNamedElementUsageGroupBase(T element, Icon icon) {
    myElement = element;
    myIcon = icon;
  }

  public T getElement() {
    return myElement;
  }

  public Icon getIcon() {
    return myIcon;
  }

  /** The element's name, `<anonymous>` when it has none. */
  public String getPresentableName() {
    String name = myElement.getName();
    return name == null ? "<anonymous>" : name;
  }

  @Override
  public String getPresentableGroupText() {
    return getPresentableName();
  }
}
