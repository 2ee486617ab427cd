// Stand-in for the host platform: the in-place rename of one member, over its references in the editor's file. The
// live template that edits them all at once is not here, so starting it refuses and the rename falls back.
package com.intellij.refactoring.rename.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;

import java.util.ArrayList;
import java.util.Collection;

public class MemberInplaceRenamer {
  protected PsiNamedElement myElementToRename;
  protected final PsiElement mySubstituted;
  protected final Editor myEditor;

  public MemberInplaceRenamer(PsiNamedElement elementToRename, PsiElement substituted, Editor editor) {
    myElementToRename = elementToRename;
    mySubstituted = substituted;
    myEditor = editor;
  }

  /** Whether [reference] is renamed with the member. */
  protected boolean acceptReference(PsiReference reference) {
    return true;
  }

  /** Starts the rename over the accepted references in the member's file; false when it can't be done in place. */
  public boolean performInplaceRename(Collection<String> nameSuggestions) {
    PsiFile file = myElementToRename.getContainingFile();
    return buildTemplateAndStart(collectRefs(new LocalSearchScope(file)), new ArrayList<>(), file, file);
  }

  /** The accepted references to the member in [referencesSearchScope]; the collection can be changed. */
  protected Collection<PsiReference> collectRefs(SearchScope referencesSearchScope) {
    Collection<PsiReference> refs = new ArrayList<>();
    for (Object found : ReferencesSearch.search(mySubstituted, referencesSearchScope).findAll()) {
      if (found instanceof PsiReference reference && acceptReference(reference)) refs.add(reference);
    }
    return refs;
  }

  /** The part of the member's name element that is edited: all of it. */
  protected TextRange getRangeToRename(PsiElement element) {
    return new TextRange(0, element.getTextLength());
  }

  /** The part of a reference's element that is edited: the reference's range. */
  protected TextRange getRangeToRename(PsiReference reference) {
    return reference.getRangeInElement();
  }

  /** Starts the template that edits [refs] together; there is no template here, so it refuses. */
  protected boolean buildTemplateAndStart(Collection<PsiReference> refs, Collection<Pair<PsiElement, TextRange>> stringUsages,
                                          PsiElement scope, PsiFile containingFile) {
    return false;
  }

  /** The name the member has when the rename starts. */
  protected String getInitialName() {
    return myElementToRename == null ? null : myElementToRename.getName();
  }
}
