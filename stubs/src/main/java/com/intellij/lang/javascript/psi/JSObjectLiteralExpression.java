// Stand-in for the JavaScript language core: the PSI of JSObjectLiteralExpression.
package com.intellij.lang.javascript.psi;

public interface JSObjectLiteralExpression extends JSElement, JSExpression {
  /** The property named [name] among the children in the syntax tree, or null. */
  default JSProperty findProperty(String name) {
    for (com.intellij.psi.PsiElement child : getChildren()) {
      if (child instanceof JSProperty property && name.equals(property.getName())) return property;
    }
    return null;
  }

  /** The property children in the syntax tree. */
  default JSProperty[] getProperties() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSProperty).toArray(JSProperty[]::new);
  }

  /** The property and spread (`...x`) children in the syntax tree, in their order. */
  default JSElement[] getPropertiesIncludingSpreads() {
    return java.util.Arrays.stream(getChildren()).filter(c -> c instanceof JSProperty || c instanceof JSSpreadExpression)
      .toArray(JSElement[]::new);
  }

  /** The first property child, or null. */
  default JSProperty getFirstProperty() {
    JSProperty[] properties = getProperties();
    return properties.length == 0 ? null : properties[0];
  }
}
