// Stand-in for the host platform: keeps the reference providers with the patterns of the elements they serve.
package com.intellij.psi;

import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.List;

public class PsiReferenceRegistrar {
  public record Registration(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
  }

  private final List<Registration> myRegistrations = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myRegistrations.add(new Registration(pattern, provider));
  }

  public List<Registration> getRegistrations() {
    return myRegistrations;
  }
}
