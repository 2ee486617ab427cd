// Stand-in for the JavaScript language core: finds declarations by qualified name. With no index here it walks
// the file's tree.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;

public class JSClassResolver {
  private static final JSClassResolver INSTANCE = new JSClassResolver();

  public static JSClassResolver getInstance() {
    return INSTANCE;
  }

  /** Hands [processor] each declaration named [name] in [scope], implicit ones too; with no index here there are none. True: it was not stopped. */
  public static boolean processElementsByNameIncludingImplicit(String name, com.intellij.psi.search.GlobalSearchScope scope, boolean onlyFromLibraries,
                                                               Processor<? super com.intellij.navigation.NavigationItem> processor) {
    return true;
  }

  /** As above, among the declarations under [indexKey]; with no index here there are none. True: it was not stopped. */
  public static boolean processElementsByNameIncludingImplicit(String name, com.intellij.psi.search.GlobalSearchScope scope, boolean onlyFromLibraries,
                                                               com.intellij.psi.stubs.StubIndexKey<String, ? extends com.intellij.lang.javascript.psi.JSElement> indexKey,
                                                               Processor<? super com.intellij.navigation.NavigationItem> processor) {
    return true;
  }

  /** Hands [processor] each member of the namespace [namespace] that the index holds in [scope]; with no index here there are none. */
  public static boolean processNamespaceMembers(String namespace, com.intellij.psi.search.GlobalSearchScope scope,
                                                com.intellij.psi.search.GlobalSearchScope resolveScope,
                                                Processor<? super JSPsiElementBase> processor) {
    return true;
  }

  /** Hands each declaration of [file] named `namespace.member` to [processor]; false when it stopped. */
  public boolean processNamespaceMembers(String namespace, PsiFile file, Processor<? super JSPsiElementBase> processor) {
    return file == null || processMembers(file, namespace + ".", processor);
  }

  /**
   * Hands each member of the namespace [namespace] declared in [file] to [processor]: `namespace.member` and the instance
   * members `namespace.prototype.member`; with no index here [scope] adds no other files. False when it stopped.
   */
  public boolean processNamespaceMembers(String namespace, com.intellij.psi.search.GlobalSearchScope scope, PsiFile file,
                                         Processor<? super JSPsiElementBase> processor) {
    return processNamespaceMembers(namespace, file, processor) && processNamespaceMembers(namespace + ".prototype", file, processor);
  }

  private static boolean processMembers(PsiElement element, String prefix, Processor<? super JSPsiElementBase> processor) {
    for (PsiElement child : element.getChildren()) {
      if (child instanceof JSPsiElementBase base) {
        String name = base.getQualifiedName();
        if (name != null && name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0 && !processor.process(base)) return false;
      }
      if (!processMembers(child, prefix, processor)) return false;
    }
    return true;
  }

  /** The members of the namespace [namespace] declared in [scope]; with no index here there are none. */
  public java.util.Collection<JSPsiElementBase> findNamespaceMembers(String namespace, com.intellij.psi.search.GlobalSearchScope scope) {
    return new java.util.ArrayList<>();
  }

  /** The members of the namespace [namespace] declared in [scope], local ones too; with no index here there are none. */
  public java.util.Collection<JSPsiElementBase> findNamespaceMembersIncludingLocal(String namespace, com.intellij.psi.search.GlobalSearchScope scope) {
    return new java.util.ArrayList<>();
  }

  /** The declarations of the qualified name [qName] in [scope], implicit ones too; with no index here there are none. */
  public java.util.Collection<JSPsiElementBase> findElementsByQNameIncludingImplicit(String qName, com.intellij.psi.search.GlobalSearchScope scope) {
    return new java.util.ArrayList<>();
  }

  /** Hands [processor] each declaration of the qualified name [qName] in [scope], implicit ones too; with no index here there are none. True: it was not stopped. */
  public boolean processElementsByQNameIncludingImplicit(String qName, com.intellij.psi.search.GlobalSearchScope scope, Processor<? super JSPsiElementBase> processor) {
    return true;
  }

  /** Which members of functions and classes a lookup by qualified name takes in besides the top-level declarations. */
  public enum IncludeLocalMembersOptions { NONE, ALL }

  /** Hands [processor] each declaration of the qualified name [qName] in [scope], implicit ones and [options]' members too; with no index here there are none. True: it was not stopped. */
  public boolean processElementsByQNameIncludingImplicit(String qName, com.intellij.psi.search.GlobalSearchScope scope, IncludeLocalMembersOptions options,
                                                         Processor<? super JSPsiElementBase> processor) {
    return true;
  }

  /** The declarations of the qualified name [qName] that resolve from [context], implicit ones too; with no index here there are none. */
  public java.util.Collection<JSPsiElementBase> findElementsByQNameIncludingImplicit(String qName, PsiElement context) {
    return new java.util.ArrayList<>();
  }

  /** Hands [processor] the implicit elements named [name] that the doc [comment] declares; the comment's declarations are indexing data, not computed here, so none. True: it was not stopped. */
  public static boolean processImplicitElements(String name, Processor<? super JSPsiElementBase> processor, com.intellij.lang.javascript.psi.jsdoc.JSDocComment comment) {
    return true;
  }

  /** The class named [qName] in [scope], or null. */
  public PsiElement findClassByQName(String qName, com.intellij.psi.search.GlobalSearchScope scope) {
    // findElementsByQNameIncludingImplicit always gives an empty list in this stub, so this method
    // always returns null; the language core looks the class up in its index.
    for (JSPsiElementBase element : findElementsByQNameIncludingImplicit(qName, scope)) {
      if (element instanceof com.intellij.lang.javascript.psi.ecmal4.JSClass) return element;
    }
    return null;
  }

  /** The class of the qualified name [qName] as it resolves from [context]; with no index here, none. */
  public PsiElement findClassByQName(String qName, PsiElement context) {
    return null;
  }
}
