// Stand-in for the host platform: marks a file that holds a stylesheet.
package com.intellij.psi.css;

import com.intellij.psi.PsiFile;

public interface StylesheetFileMarker extends PsiFile {
}
