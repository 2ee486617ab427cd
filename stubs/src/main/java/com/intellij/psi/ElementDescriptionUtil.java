// Stand-in for the host platform: the description of an element that the registered providers give.
package com.intellij.psi;

import com.intellij.openapi.extensions.ExtensionPointName;

public final class ElementDescriptionUtil {
  private static final ExtensionPointName<ElementDescriptionProvider> EP_NAME = ExtensionPointName.create("com.intellij.elementDescriptionProvider");

  private ElementDescriptionUtil() {
  }

  /** The first description a provider gives for [element] at [location]; else its name, or its text. */
  public static String getElementDescription(PsiElement element, ElementDescriptionLocation location) {
    for (ElementDescriptionProvider provider : EP_NAME.getExtensionList()) {
      String description = provider.getElementDescription(element, location);
      if (description != null) return description;
    }
    return element instanceof PsiNamedElement named && named.getName() != null ? named.getName() : element.getText();
  }
}
