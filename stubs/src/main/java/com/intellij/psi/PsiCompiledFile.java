// Stand-in for the host platform: a file decompiled from a binary.
package com.intellij.psi;

public interface PsiCompiledFile extends PsiFile {
}
