// Stand-in for the host platform: the references that the registered contributors' providers give an element.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReferenceProvidersRegistry {
  private ReferenceProvidersRegistry() {
  }

  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
    // Each call here reruns every registered contributor, whatever the element's language; the
    // platform keeps a cached registrar per language.
    for (Object contributor : launcher.Host.INSTANCE.extensionInstances("com.intellij.psi.referenceContributor")) {
      ((PsiReferenceContributor)contributor).registerReferenceProviders(registrar);
    }
    List<PsiReference> references = new ArrayList<>();
    for (PsiReferenceRegistrar.Registration registration : registrar.getRegistrations()) {
      ProcessingContext context = new ProcessingContext();
      if (registration.pattern().accepts(element, context)) {
        references.addAll(Arrays.asList(registration.provider().getReferencesByElement(element, context)));
      }
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
