// Stand-in for the host platform: one run of the inspections over a file, carrying user data.
package com.intellij.codeInspection;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiFile;

public class LocalInspectionToolSession extends UserDataHolderBase {
  private final PsiFile myFile;

  public LocalInspectionToolSession(PsiFile file) {
    myFile = file;
  }

  public PsiFile getFile() {
    return myFile;
  }
}
