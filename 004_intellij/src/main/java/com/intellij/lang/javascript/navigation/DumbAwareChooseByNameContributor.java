package com.intellij.lang.javascript.navigation;

import com.intellij.navigation.ChooseByNameContributorEx;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;
import com.intellij.util.indexing.FindSymbolParameters;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base of the JavaScript Go to contributors: a subclass gives the names and the elements of a
 * name, and they are asked for while the indexes are being built too.
 */
public abstract class DumbAwareChooseByNameContributor implements ChooseByNameContributorEx, DumbAware {
  @Override
  public void processNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter) {
    // Forwards as is, so the names come from the subclass even while indexes are built.
    doProcessNames(processor, scope, filter);
  }

  @Override
  public void processElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                      @NotNull FindSymbolParameters parameters) {
    doProcessElementsWithName(name, processor, parameters);
  }

  /**
   * Being DumbAware, these are called during indexing too, so they must answer without the indexes
   * being ready.
   */
  protected abstract void doProcessNames(@NotNull Processor<? super String> processor, @NotNull GlobalSearchScope scope, @Nullable IdFilter filter);

  public abstract void doProcessElementsWithName(@NotNull String name, @NotNull Processor<? super NavigationItem> processor,
                                                 @NotNull FindSymbolParameters parameters);
}
