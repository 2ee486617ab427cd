// Stand-in for the JavaScript language core: resolves a dotted name, as a type names it, from a place in a file.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.List;

public class ES6QualifiedNameResolver {
  private final PsiElement myPlace;

  /**
   * onlyTypes, onlyValues and includeAugmentations are ignored in this stub, so every declaration
   * of the name is returned; in the language core these flags narrow the result.
   */
  public ES6QualifiedNameResolver(PsiElement place, boolean onlyTypes, boolean onlyValues, boolean includeAugmentations) {
    myPlace = place;
  }

  /** The declarations in the place's file whose qualified name is [qualifiedName]; there are no indexes here. */
  public Collection<PsiElement> resolveQualifiedName(String qualifiedName) {
    if (myPlace.getContainingFile() == null) return List.of();
    return PsiTreeUtil.findChildrenOfType(myPlace.getContainingFile(), JSQualifiedNamedElement.class).stream()
      .filter(e -> qualifiedName.equals(e.getQualifiedName())).map(e -> (PsiElement)e).toList();
  }
}
