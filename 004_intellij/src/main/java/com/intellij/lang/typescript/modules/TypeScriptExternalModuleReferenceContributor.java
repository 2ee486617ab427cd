/*
 * Resolves module specifiers that are not relative paths to TypeScript external module
 * declarations found by name, and offers those names in completion. Relative specifiers are left
 * to other contributors: isAcceptableText rejects them, and getDependencies then reports nothing.
 * When a literal is itself the name of a module declaration, that declaration is excluded from its
 * own results. Completion lists each module name once, with top priority. Resolution depends on
 * the TypeScript module-name index, so cached results go stale when that index changes.
 */
package com.intellij.lang.typescript.modules;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.javascript.JSModuleBaseReference;
import com.intellij.lang.javascript.completion.JSLookupPriority;
import com.intellij.lang.javascript.completion.JSLookupUtilImpl;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.frameworks.modules.JSModuleReferenceContributorUtil;
import com.intellij.lang.javascript.frameworks.modules.JSResolvableModuleReferenceContributor;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptExternalModuleReferenceContributor extends JSResolvableModuleReferenceContributor {
  @Override
  protected ResolveResult @NotNull [] resolveElement(@NotNull PsiElement element, @NotNull String text) {
    // The original file is used so that copies, such as completion's working copy, resolve against
    // the real file.
    Collection<TypeScriptModule> elements = TypeScriptUtil.findExternalModule(element.getContainingFile().getOriginalFile(), text);
    // The literal's context is a module only when the literal is that module's name, and that
    // module is filtered out so a declaration never resolves to itself.
    TypeScriptModule contextModule = element instanceof JSLiteralExpression ? ObjectUtils.tryCast(element.getContext(), TypeScriptModule.class) : null;
    return JSResolveResult.toResolveResults(ContainerUtil.filter(elements, candidate -> contextModule != candidate));
  }

  @Override
  protected boolean isAcceptableText(@NotNull String unquotedRefText) {
    // Backslashes are turned into slashes first, so ".\\lib" is rejected just like "./lib".
    String requiredModuleName = FileUtilRt.toSystemIndependentName(unquotedRefText);
    return !StringUtil.startsWith(requiredModuleName, "./") && !StringUtil.startsWith(requiredModuleName, "../");
  }

  @Override
  public int getDefaultWeight() {
    return JSModuleBaseReference.ModuleTypes.TS_MODULE.weight();
  }

  @Override
  public @NotNull Collection<LookupElement> getLookupElements(@NotNull String unquotedEscapedText, @NotNull PsiElement host) {
    Collection<TypeScriptModule> modules = TypeScriptUtil.getAllRegularExternalModules(host.getProject(), host);

    final Set<String> moduleNames = new HashSet<>();
    final Set<LookupElement> result = new HashSet<>();
    for (TypeScriptModule module : modules) {
      String name = module.getExternalModuleText();
      // Modules without a name cannot be offered as completion items.
      if (StringUtil.isEmpty(name)) {
        continue;
      }
      // The stored text keeps its quotes, so "\"fs\"" becomes fs.
      name = StringUtil.unquoteString(name);

      // When several declarations share a name, only the first one met yields an item.
      if (!moduleNames.add(name)) {
        continue;
      }

      LookupElement item = JSLookupUtilImpl.createPrioritizedLookupItem(module, name, JSLookupPriority.MAX_PRIORITY);
      // Modules for which no lookup item can be built are skipped.
      if (item == null) {
        continue;
      }
      result.add(item);
    }
    return result;
  }

  @Override
  public @NotNull Collection<?> getDependencies(@NotNull String unquoted, @NotNull PsiElement host) {
    // Relative specifiers are not handled here, so they depend on nothing.
    if (!isAcceptableText(unquoted)) return Collections.emptyList();
    // This tracker changes whenever the TypeScript module-name index changes, which invalidates
    // results cached for this reference.
    return Collections.singleton(
      JSModuleReferenceContributorUtil.getIndexModificationTracker(host, JSIndexKeys.TS_MODULE_NAME_INDEX_KEY));
  }
}
