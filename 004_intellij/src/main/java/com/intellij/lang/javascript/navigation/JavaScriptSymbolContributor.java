/*
 * Supplies names and elements to the go-to-symbol popup for JavaScript. Names come from two stub
 * indexes in turn: the symbol index first, then the name index. Element lookup first passes on
 * elements, including implicit ones, found through JSClassResolver. It then passes on qualified
 * elements found by name, skipping those whose file name ends in ".swf". A false result from the
 * processor at any stage ends the search.
 */
package com.intellij.lang.javascript.navigation;

import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.BackendJSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptSymbolContributor extends DumbAwareChooseByNameContributor implements ChooseByNameContributorEx, DumbAware {

  @Override
  protected void doProcessNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter) {
    // A false return means the processor asked to stop, so the name index is not walked.
    if (!StubIndex.getInstance().processAllKeys(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY, processor, scope, filter)) {
      return;
    }

    StubIndex.getInstance()
      .processAllKeys(JSIndexKeys.JS_NAME_INDEX_KEY, processor, scope, filter);
  }

  @Override
  public void doProcessElementsWithName(@NotNull String name,
                                        @NotNull Processor<? super NavigationItem> processor,
                                        @NotNull FindSymbolParameters parameters) {
    // When the processor stops during this first pass, the by-name lookup is skipped.
    if (!JSClassResolver
      .processElementsByNameIncludingImplicit(name, parameters.getSearchScope(), false, processor)) {
      return;
    }

    // Matches are filtered lazily through a stream, so elements from files ending in ".swf" are
    // never passed to the processor.
    Iterator<JSQualifiedNamedElement> elements = BackendJSResolveUtil
      .findElementsByName(name, parameters.getProject(), parameters.getSearchScope())
      .stream()
      .filter(element -> !element.getContainingFile().getVirtualFile().getName().endsWith(".swf"))
      .iterator();

    // Processing stops at the first element for which the processor returns false.
    ContainerUtil.process(elements, processor::process);
  }
}
