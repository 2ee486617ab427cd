// Stand-in for the host platform: a file that holds HTML (an HTML file or one of its dialects).
package com.intellij.lang.html;

import com.intellij.psi.PsiFile;

public interface HtmlCompatibleFile extends PsiFile {
}
