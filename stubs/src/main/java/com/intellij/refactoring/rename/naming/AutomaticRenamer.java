// Stand-in for the host platform: the elements to rename along with another one, and their suggested new names.
package com.intellij.refactoring.rename.naming;

import com.intellij.psi.PsiNamedElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AutomaticRenamer {
  private final Map<PsiNamedElement, String> myRenames = new LinkedHashMap<>();
  protected final List<PsiNamedElement> myElements = new ArrayList<>();

  /** Each element's new name: its name with [oldClassName] replaced by [newClassName]. */
  protected void suggestAllNames(String oldClassName, String newClassName) {
    for (PsiNamedElement element : myElements) {
      String name = element.getName();
      myRenames.put(element, name == null || oldClassName == null ? null : name.replace(oldClassName, newClassName));
    }
  }

  public abstract String getDialogTitle();

  public abstract String getDialogDescription();

  public abstract String entityName();

  public boolean isSelectedByDefault() {
    return false;
  }
}
