// Stand-in for the host platform: collects the highlights of one pass over a file.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

public class HighlightInfoHolder {
  private final PsiFile myContextFile;
  private final List<HighlightInfo> myInfos = new ArrayList<>();

  public HighlightInfoHolder(PsiFile contextFile) {
    myContextFile = contextFile;
  }

  public PsiFile getContextFile() {
    return myContextFile;
  }

  public boolean add(HighlightInfo info) {
    return info != null && myInfos.add(info);
  }
}
