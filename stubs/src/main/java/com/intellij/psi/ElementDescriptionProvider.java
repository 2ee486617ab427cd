// Stand-in for the host platform: describes elements for one kind of place; null leaves it to the next provider.
package com.intellij.psi;

public interface ElementDescriptionProvider {
  String getElementDescription(PsiElement element, ElementDescriptionLocation location);
}
