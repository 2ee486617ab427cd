// Stand-in for the host platform: what a Go to Symbol or Go to Class popup asks a language for, the names and the
// elements of one name.
package com.intellij.navigation;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

public interface ChooseByNameContributorEx {
  void processNames(Processor<? super String> processor, GlobalSearchScope scope, IdFilter filter);

  void processElementsWithName(String name, Processor<? super NavigationItem> processor, FindSymbolParameters parameters);
}
