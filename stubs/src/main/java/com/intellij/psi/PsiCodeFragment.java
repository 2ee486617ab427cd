// Stand-in for the host platform: a file that holds a piece of code typed apart from the files, such as in a dialog.
package com.intellij.psi;

public interface PsiCodeFragment extends PsiFile {
}
