// Stand-in for the JavaScript language core: a file that holds one expression, such as one typed in a dialog.
package com.intellij.lang.javascript.psi;

public interface JSExpressionCodeFragment extends JSFile, com.intellij.psi.PsiCodeFragment, com.intellij.psi.IntentionFilterOwner {
}
