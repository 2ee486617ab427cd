// Stand-in for the host platform: the indexes of the stubs of program elements. There is no parser here, so no file
// has stubs and the indexes hold no keys.
package com.intellij.psi.stubs;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;

public abstract class StubIndex {
  private static final StubIndex INSTANCE = new StubIndex() {
  };

  public static StubIndex getInstance() {
    return INSTANCE;
  }

  /** Hands [processor] each key of [indexKey] in [scope]; there are none here. True: it was not stopped. */
  public <K> boolean processAllKeys(StubIndexKey<K, ?> indexKey, Processor<? super K> processor, GlobalSearchScope scope, IdFilter filter) {
    return true;
  }

  /** Hands [processor] each key of [indexKey] in [scope]; there are none here. True: it was not stopped. */
  public <K> boolean processAllKeys(StubIndexKey<K, ?> indexKey, Processor<? super K> processor, GlobalSearchScope scope) {
    return processAllKeys(indexKey, processor, scope, null);
  }

  /** The elements of [elementClass] indexed under [key] in [indexKey] and [scope]; there are none here. */
  public static <K, Psi extends com.intellij.psi.PsiElement> java.util.Collection<Psi> getElements(StubIndexKey<K, ?> indexKey, K key,
                                                                                               com.intellij.openapi.project.Project project,
                                                                                               GlobalSearchScope scope, Class<Psi> elementClass) {
    return java.util.Collections.emptyList();
  }

  /** Hands [processor] each element of [elementClass] indexed under [key] in [indexKey] and [scope]; there are none here. True: it was not stopped. */
  public <K, Psi extends com.intellij.psi.PsiElement> boolean processElements(StubIndexKey<K, Psi> indexKey, K key, com.intellij.openapi.project.Project project,
                                                                             GlobalSearchScope scope, Class<Psi> elementClass, Processor<? super Psi> processor) {
    return true;
  }

  /** The files that hold elements indexed under [dataKey] in [indexKey] and [scope]; there are none here. */
  public <K> java.util.Iterator<com.intellij.openapi.vfs.VirtualFile> getContainingFilesIterator(StubIndexKey<K, ?> indexKey, K dataKey,
                                                                                                com.intellij.openapi.project.Project project,
                                                                                                GlobalSearchScope scope) {
    return java.util.Collections.emptyIterator();
  }
}
