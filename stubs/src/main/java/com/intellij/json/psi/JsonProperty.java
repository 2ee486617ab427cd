// Stand-in for the JSON plug-in: a property of a JSON object, its name and value.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonProperty extends PsiElement {
  String getName();

  JsonValue getValue();

  /** The name as the string literal it is written as. */
  JsonValue getNameElement();
}
