/*
 * Defines the extension point through which factories supply import-candidate providers for an
 * import place. getProviders asks each registered factory for a provider and drops the nulls, and
 * getCandidatesFromProviders runs every such provider for one name against a single shared
 * processor and returns what it gathered. The default collectNames falls back to the deprecated
 * getNames, whose default result is empty, so a provider that overrides neither reports no names.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSImportCandidatesProvider {
  ExtensionPointName<CandidatesFactory> EP_NAME = ExtensionPointName.create("JavaScript.importCandidatesFactory");

  /**
   * Uses an accept-all filter; with the default getNames this passes nothing to the consumer.
   */
  default void collectNames(@NotNull Consumer<String> consumer) {
    getNames(str -> true).forEach(consumer);
  }

  void processCandidates(@NotNull String name, @NotNull JSCandidatesProcessor processor);

  @Deprecated(forRemoval = true)
  default @NotNull Collection<String> getNames(@NotNull Predicate<? super String> keyFilter) {
    return Collections.emptySet();
  }

  /**
   * Providers come out in the order of the extension list.
   */
  static @NotNull List<JSImportCandidatesProvider> getProviders(@NotNull JSImportPlaceInfo placeInfo) {
    return StreamEx.of(EP_NAME.getExtensionList().stream())
      .map(factory -> factory.createProvider(placeInfo))
      .nonNull()
      .toList();
  }

  static @NotNull List<JSImportCandidate> getCandidatesFromProviders(@NotNull JSImportPlaceInfo placeInfo, @NotNull String name) {
    List<JSImportCandidatesProvider> providers = getProviders(placeInfo);
    JSCandidatesProcessor processor = new JSCandidatesProcessor(placeInfo);

    // Every provider adds to the same processor, so results from all providers are merged into one
    // list.
    for (JSImportCandidatesProvider provider : providers) {
      provider.processCandidates(name, processor);
    }
    return processor.getResults();
  }

  interface CandidatesFactory {
    /**
     * Null means the factory has no provider for this place.
     */
    @Nullable JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo);
  }
}
