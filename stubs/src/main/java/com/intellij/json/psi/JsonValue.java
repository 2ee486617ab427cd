// Stand-in for the JSON plug-in: a value in a JSON file.
package com.intellij.json.psi;

import com.intellij.psi.PsiElement;

public interface JsonValue extends PsiElement {
}
