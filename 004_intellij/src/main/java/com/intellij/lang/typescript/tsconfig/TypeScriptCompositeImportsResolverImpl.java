/*
 * Combines several TypeScriptFileImportsResolver instances into one and forwards each call to them
 * in list order. Lookups take the first resolver that succeeds and extension lists are
 * concatenated. Scope walks and caching start and stop are passed to each resolver in turn, so the
 * order of the supplied list sets precedence.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.config.JSDirectFileReferenceResolver;
import com.intellij.lang.javascript.frameworks.modules.JSPathResolution;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Processor;

import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptCompositeImportsResolverImpl implements TypeScriptFileImportsResolver, JSDirectFileReferenceResolver {

  private final List<? extends TypeScriptFileImportsResolver> myResolvers;

  public TypeScriptCompositeImportsResolverImpl(@NotNull List<? extends TypeScriptFileImportsResolver> resolvers) {
    myResolvers = resolvers;
  }

  @Nullable
  @Override
  public VirtualFile resolveFileModule(@NotNull String moduleName, @NotNull VirtualFile context) {
    // The first non-null result wins, so earlier resolvers shadow later ones for the same module
    // name.
    for (TypeScriptFileImportsResolver resolver : myResolvers) {
      VirtualFile result = resolver.resolveFileModule(moduleName, context);
      if (result != null) {
        return result;
      }
    }
    return null;
  }

  @Override
  public String @NotNull [] getExtensionsWithDot() {
    // Extensions are joined in resolver order, and duplicates across resolvers are not removed.
    return StreamEx.of(myResolvers).flatMap(el -> StreamEx.of(el.getExtensionsWithDot())).toArray(String[]::new);
  }

  @Override
  public void processAllFilesInScope(@NotNull GlobalSearchScope includeScope, @NotNull Processor<? super VirtualFile> processor) {
    for (TypeScriptFileImportsResolver resolver : myResolvers) {
      resolver.processAllFilesInScope(includeScope, processor);
    }
  }

  @NotNull
  public List<TypeScriptFileImportsResolver> getResolvers() {
    // Read-only view over the list given to the constructor, not a copy.
    return Collections.unmodifiableList(myResolvers);
  }

  @NotNull
  @Override
  public JSPathResolution resolveDirectFile(@NotNull String moduleName, @NotNull VirtualFile contextFile) {
    // Resolvers that cannot resolve direct files are skipped. A full-chain result returns at once;
    // otherwise the largest partial result is kept, with the earlier one winning ties. For
    // example, sizes 1, 2, 2 keep the second resolver's result. With no match, EMPTY is returned.
    JSPathResolution maxResolution = JSPathResolution.EMPTY;
    for (TypeScriptFileImportsResolver resolver : myResolvers) {
      if (resolver instanceof JSDirectFileReferenceResolver) {
        final JSPathResolution resolution = ((JSDirectFileReferenceResolver)resolver).resolveDirectFile(moduleName, contextFile);
        if (resolution.isFullChainResolved()) return resolution;
        if (resolution.size() > maxResolution.size()) {
          maxResolution = resolution;
        }
      }
    }
    return maxResolution;
  }

  @Override
  public void startCaching() {
    for (TypeScriptFileImportsResolver resolver : myResolvers) {
      resolver.startCaching();
    }
  }

  @Override
  public void stopCaching() {
    for (TypeScriptFileImportsResolver resolver : myResolvers) {
      resolver.stopCaching();
    }
  }
}
