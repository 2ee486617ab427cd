// Stand-in for the host platform: makes files of source text; there is no parser here, so none is made.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

public final class PsiFileFactory {
  private static final PsiFileFactory INSTANCE = new PsiFileFactory();

  public static PsiFileFactory getInstance(Project project) {
    return INSTANCE;
  }

  /** A file [name] of [fileType] holding [text], parsed; no parser here to make one. */
  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
    throw new UnsupportedOperationException("No parser here to make the file " + name);
  }

  /** A file [name] in [language] holding [text], parsed; no parser here to make one. */
  public PsiFile createFileFromText(String name, com.intellij.lang.Language language, CharSequence text, boolean eventSystemEnabled,
                                    boolean markAsCopy) {
    throw new UnsupportedOperationException("No parser here to make the file " + name);
  }
}
