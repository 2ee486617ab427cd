// Stand-in for the JavaScript language core: a node of a script's structure: its named declarations,
// found among the children, and inside statements that are not declarations themselves.
package com.intellij.lang.javascript.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class JSStructureViewElement extends JSStructureViewElementBase {
  private final JSElement myElement;
  private final boolean myUseOriginal;
  private com.intellij.navigation.ItemPresentation myPresentation;

  public JSStructureViewElement(JSElement element, boolean useOriginal) {
    myElement = element;
    myUseOriginal = useOriginal;
  }

  /** A node of [element] shown as [presentation]. */
  public JSStructureViewElement(PsiElement element, com.intellij.navigation.ItemPresentation presentation) {
    this((JSElement)element, false);
    myPresentation = presentation;
  }

  @Override
  protected JSStructureViewElementBase copyWithInheritedImpl() {
    return new JSStructureViewElement(myElement, myUseOriginal);
  }

  /** Makes the nodes that a framework gives as JavaScript nodes, shown with their name and icon. */
  @Override
  protected JSNodeFactory getNodeFactory() {
    return new JSNodeFactory() {
      @Override
      public JSStructureViewElementBase create(String name, javax.swing.Icon icon, PsiElement element) {
        return create(name, icon, null, element);
      }

      @Override
      public JSStructureViewElementBase create(String name, javax.swing.Icon icon, String description, PsiElement element) {
        return new JSStructureViewElement(element, new SimpleItemPresentation(name, description, icon));
      }
    };
  }

  @Override
  public List<StructureViewTreeElement> getOwnChildren() {
    return List.of(getChildren());
  }

  @Override
  public JSElement getValue() {
    return myElement;
  }

  @Override
  public StructureViewTreeElement[] getChildren() {
    List<StructureViewTreeElement> children = new ArrayList<>();
    collect(myElement, children);
    return children.toArray(new StructureViewTreeElement[0]);
  }

  private void collect(PsiElement parent, List<StructureViewTreeElement> children) {
    for (PsiElement child : parent.getChildren()) {
      if (child instanceof JSPsiNamedElementBase named && named.getName() != null) children.add(new JSStructureViewElement(named, myUseOriginal));
      else collect(child, children);
    }
  }
}
