// Stand-in for the host platform: one references search, shared by the collectors of the word searches it adds.
package com.intellij.psi.search;

public class SearchSession {
  public SearchSession() {
  }

  /** A session searching for [targets]; nothing here reads them. */
  public SearchSession(com.intellij.psi.PsiElement... targets) {
  }
}
