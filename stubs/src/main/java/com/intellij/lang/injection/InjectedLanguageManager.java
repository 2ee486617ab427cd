// Stand-in for the host platform: code of one language injected into another. There is no parser here, so nothing is injected.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;


public class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  /**
   * One shared instance for every project, unlike the platform, which keeps one per project.
   */
  public static InjectedLanguageManager getInstance(Project project) {
    return INSTANCE;
  }

  /** The element that [element]'s injected code lives in; nothing is injected here, so none. */
  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    return null;
  }

  /** The file that [element] stands in; nothing is injected here, so its own file. */
  public PsiFile getTopLevelFile(PsiElement element) {
    return element.getContainingFile();
  }

  /** The files injected into [host], each with its range in the host; nothing is injected here, so none. */
  public java.util.List<com.intellij.openapi.util.Pair<PsiElement, com.intellij.openapi.util.TextRange>> getInjectedPsiFiles(PsiElement host) {
    return null;
  }

  public boolean isInjectedFragment(PsiFile file) {
    return false;
  }

  /** Hands each file injected into [host] to [visitor]. */
  public void enumerate(PsiElement host, PsiLanguageInjectionHost.InjectedPsiVisitor visitor) {
  }

  /** The range in the host file of [range] in [element]'s file; nothing is injected here, so the range itself. */
  /** The offset in the host file of [offset] in [element]'s file; no language is injected here, so the same. */
  public int injectedToHost(PsiElement element, int offset) {
    return offset;
  }

  public com.intellij.openapi.util.TextRange injectedToHost(PsiElement element, com.intellij.openapi.util.TextRange range) {
    return range;
  }

  /** The element of the code injected at [offset] of [file]; nothing is injected here, so none. */
  public PsiElement findInjectedElementAt(PsiFile file, int offset) {
    return null;
  }
}
