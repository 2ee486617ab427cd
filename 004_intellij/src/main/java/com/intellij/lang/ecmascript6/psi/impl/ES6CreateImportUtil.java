package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageImportStatements;
import com.intellij.lang.ecmascript6.actions.ES6AddImportExecutor;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.modules.imports.ES6ImportExecutorFactory;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportCandidateWithExecutor;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportedElementDescriptor;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers for creating ES6 imports.
 */
public final class ES6CreateImportUtil {
  private static final String TYPES_PREFIX = "@types/";

  private ES6CreateImportUtil() {
  }

  /**
   * The package that a folder under "@types" types: "scope__name" types "@scope/name", any other
   * name types the package of that name.
   */
  public static @NotNull String convertScopedTypesName(@NotNull String name) {
    // Only the first "__" splits. For example, "a__b" gives "@a/b" and "a__b__c" gives "@a/b__c".
    int separator = name.indexOf("__");
    // A leading "__" (as in "__b"), a trailing one (as in "a__") or none leaves the name as it is.
    if (separator <= 0 || separator + 2 >= name.length()) return name;
    return "@" + name.substring(0, separator) + "/" + name.substring(separator + 2);
  }

  /**
   * The package that an "@types/..." package types; any other package name is returned as it is.
   */
  public static @NotNull String convertAtTypesToOriginalName(@NotNull String packageName) {
    if (!packageName.startsWith(TYPES_PREFIX)) return packageName;
    // For example, "@types/node" gives "node" and "@types/a__b" gives "@a/b".
    return convertScopedTypesName(StringUtil.trimStart(packageName, TYPES_PREFIX));
  }

  /** Whether [file] is an `index` file of its folder, of any script extension. */
  public static boolean isIndexFile(@Nullable PsiElement file) {
    // A directory never counts, even one named index.
    return file instanceof PsiFileSystemItem item && !item.isDirectory()
           && "index".equals(JSFileReferencesUtil.getFileNameWithoutExtension(item.getName(), TypeScriptUtil.TYPESCRIPT_AND_JS_EXTENSIONS));
  }

  /** The module that an import for [place] goes into: the module around it, else, when [orFile], its file; null when there is none. */
  public static @Nullable PsiElement getScopeToAdd(@NotNull PsiElement place, boolean orFile) {
    PsiElement module = ES6PsiUtil.findExternalModule(place);
    // With orFile false, null comes back whenever no external module surrounds the place.
    return module != null || !orFile ? module : place.getContainingFile();
  }

  /**
   * How [module] exports [element], for an import at [place]: a default import of its name when it is exported with
   * `export default`, a specifier of its name when with `export`, through the modules that [module] exports all of; empty when it
   * does not export it.
   */
  public static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInModule(@NotNull PsiElement element, @NotNull PsiElement place,
                                                                                       @NotNull PsiElement module) {
    // The place is not used; the search always goes deep through the modules exported with all.
    return resolveSymbolInModule(element, module, true);
  }

  /** As [resolveSymbolInModule], in the module of [file]; through the modules that it exports all of only when [deep]. */
  public static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInFile(@NotNull Project project, @NotNull VirtualFile file,
                                                                                     @NotNull PsiElement element, @NotNull PsiElement place,
                                                                                     boolean deep) {
    PsiFile module = PsiManager.getInstance(project).findFile(file);
    // A file with no PSI file gives an empty list.
    return module == null ? List.of() : resolveSymbolInModule(element, module, deep);
  }

  private static @NotNull Collection<JSImportedElementDescriptor> resolveSymbolInModule(@NotNull PsiElement element, @NotNull PsiElement module,
                                                                                        boolean deep) {
    String name = ES6ImportPsiUtil.getExportedElementName(element);
    List<JSImportedElementDescriptor> result = new ArrayList<>();
    // Every branch returns true, so all exports are visited; an element exported several times
    // gives one descriptor per export.
    ES6PsiUtil.processExportedElements(module, (exported, state) -> {
      if (!exported.equals(element)) return true;
      // Default is tested first, so it wins over a specifier for the same element.
      if (ES6ImportHandler.isExportedWithDefault(exported)) {
        result.add(new ES6ImportPsiUtil.CreateImportExportInfo(null, name, ES6ImportPsiUtil.ImportExportType.DEFAULT));
      }
      else if (name != null) {
        result.add(new ES6ImportPsiUtil.CreateImportExportInfo(name, name, ES6ImportPsiUtil.ImportExportType.SPECIFIER));
      }
      return true;
    }, deep);
    return result;
  }

  /**
   * The import of [elementToImport], named [importedName], from [file] into [place] that the import path builder finds first and the
   * code style does not exclude; the paths of the place's existing imports are tried first when [useExistingImports]. Null when there is none.
   */
  public static @Nullable JSImportDescriptor getImportDescriptor(@NotNull String importedName, @NotNull PsiElement elementToImport,
                                                                 @NotNull VirtualFile file, @NotNull PsiElement place, boolean useExistingImports) {
    JSImportPathBuilder builder =
      JSImportPathBuilder.createBuilder(new JSImportPathConfigurationImpl(place, elementToImport, file, useExistingImports, importedName));
    Ref<JSImportDescriptor> result = Ref.create();
    builder.processDescriptors(JSImportPathBuilder.createDefaultSearchProcessor(result, builder));
    // The ref stays null when the search processor accepts no descriptor.
    return result.get();
  }

  /** The first module named by a path that [builder] finds for its file and the code style does not exclude; null when there is none. */
  public static @Nullable JSModuleNameInfo getExternalFileModuleName(@NotNull JSImportPathBuilder builder) {
    Ref<JSImportDescriptor> result = Ref.create();
    builder.processDescriptorsWithModuleName(JSImportPathBuilder.createDefaultSearchProcessor(result, builder));
    // The descriptor is cast to JSModuleNameInfo, so any other kind would throw here.
    return result.isNull() ? null : (JSModuleNameInfo)result.get().getModuleDescriptor();
  }

  /** The module name of [file] for an import in [place]: the first path that the import path builder finds for the file itself. */
  public static @Nullable JSModuleNameInfo getExactExternalFileModuleName(@NotNull PsiFile place, @NotNull VirtualFile file) {
    // The configuration names only the file, with no element or imported name.
    return getExternalFileModuleName(JSImportPathBuilder.createBuilder(new JSImportPathConfigurationImpl(place, file)));
  }

  /**
   * Puts the import [importElement] of [moduleName] into [scope] among its import declarations in the order of their module names
   * (before the first that sorts after it, else after the last), [ignore] left out; where any import goes when there is none.
   */
  public static @NotNull PsiElement findPlaceAndInsertES6Import(@NotNull PsiElement scope, @NotNull PsiElement importElement,
                                                                @NotNull String moduleName, @Nullable PsiElement ignore) {
    ES6ImportDeclaration last = null;
    for (ES6ImportDeclaration declaration : ES6ImportPsiUtil.getImportDeclarations(scope)) {
      // The ignored declaration takes no part, not even as the last one.
      if (declaration == ignore) continue;
      ES6FromClause clause = declaration.getFromClause();
      // A declaration with no from clause is never compared, but it can still become the last one.
      String text = clause == null ? null : JSFileReferencesUtil.getReferenceModuleText(clause);
      // String order is by UTF-16 code unit and case-sensitive, so "B" sorts before "a". For
      // example, with "a" and "c" present, "b" goes before "c".
      if (text != null && text.compareTo(moduleName) > 0) return scope.addBefore(importElement, declaration);
      last = declaration;
    }
    return last != null ? scope.addAfter(importElement, last) : findPlaceAndInsertAnyImport(scope, importElement);
  }

  /** Puts [importElement] into [scope] after its last import declaration, else before its first child. */
  public static @NotNull PsiElement findPlaceAndInsertAnyImport(@NotNull PsiElement scope, @NotNull PsiElement importElement) {
    List<ES6ImportDeclaration> imports = ES6ImportPsiUtil.getImportDeclarations(scope);
    if (!imports.isEmpty()) return scope.addAfter(importElement, imports.get(imports.size() - 1));
    PsiElement first = scope.getFirstChild();
    // An empty scope takes the import as its only child.
    return first != null ? scope.addBefore(importElement, first) : scope.add(importElement);
  }

  /**
   * Puts [element] into [scope] after the element of [anchor] when its first is true, else before it; at the end of [scope]
   * when the anchor has no element or it is [ignore].
   */
  public static @NotNull PsiElement insertPsiElementToScope(@NotNull PsiElement element, @NotNull PsiElement scope,
                                                            @NotNull Pair<Boolean, PsiElement> anchor, @Nullable PsiElement ignore) {
    PsiElement anchorElement = anchor.second;
    // An anchor with no element, or one that is the ignored element, falls back to the end.
    if (anchorElement == null || anchorElement == ignore) return scope.add(element);
    // A null first counts as false and inserts before the anchor.
    return Boolean.TRUE.equals(anchor.first) ? scope.addAfter(element, anchorElement) : scope.addBefore(element, anchorElement);
  }

  /** Completes [declaration], an import without a from clause, with `from [module]` ([module] quoted) after its [part]. */
  public static void insertFromClause(@NotNull ES6ImportExportDeclarationPart part, @NotNull ES6ImportExportDeclaration declaration,
                                      @NotNull String module) {
    // The module text is spliced in verbatim, so it must already carry its quotes or the parse
    // fails.
    ES6ImportDeclaration created = JSPsiElementFactory.createJSSourceElement("import a from " + module, declaration, ES6ImportDeclaration.class);
    ES6FromClause from = created.getFromClause();
    PsiElement anchor = part;
    while (anchor.getParent() != declaration) anchor = anchor.getParent();
    PsiElement added = declaration.addAfter(from, anchor);
    // The sibling in front of the from clause in the parsed import goes in too, keeping the
    // parser's separation before from.
    declaration.addBefore(from.getPrevSibling(), added);
  }

  /** The first module named by a path through which [element] of [file] is imported into [place]; null when there is none. */
  public static @Nullable JSModuleNameInfo getModuleInfo(@NotNull PsiElement place, @NotNull PsiElement element, @NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    // A file with no virtual file gives null; existing imports are not tried first.
    return virtualFile == null ? null
           : getExternalFileModuleName(JSImportPathBuilder.createBuilder(new JSImportPathConfigurationImpl(place, element, virtualFile, false, null)));
  }

  /**
   * Where the symbols that [place] may import are looked for: its resolve scope narrowed as TypeScript imports it
   * (TypeScriptImportScope), or as JavaScript imports ES6 modules (JSImportScope).
   */
  public static @NotNull GlobalSearchScope createSymbolToImportSearchScope(@NotNull Project project, @NotNull PsiElement place) {
    GlobalSearchScope scope = JSResolveUtil.getResolveScope(place);
    // The original file, so a non-physical copy narrows by the real file.
    VirtualFile file = place.getContainingFile().getOriginalFile().getVirtualFile();
    // Without a virtual file, the resolve scope is used unnarrowed.
    if (file == null) return scope;
    return DialectDetector.isTypeScript(place)
           ? new TypeScriptImportScope(project, file, scope)
           : new JSImportScope(project, file, scope, JSModuleStatusOwner.ModuleStatus.ES6);
  }

  /** Whether the module of [file] exports [element] (through the modules it exports all of), for an import in [place]. */
  public static boolean checkSymbolInFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull PsiElement element, @NotNull PsiElement place) {
    // Deep search: an export reachable through the modules exported with all also counts.
    return !resolveSymbolInFile(project, file, element, place, true).isEmpty();
  }

  /**
   * For each import of [imports], an import info and the module it names, the candidate that adds it to [destinationModule] by the
   * path that the import path builder finds from there, with the executor of that place; an import whose module has no such path
   * is left out.
   */
  public static @NotNull List<JSImportCandidateWithExecutor> createExecutorsAddingRequiredImports(
    @NotNull PsiElement destinationModule, @NotNull Language language,
    @NotNull Collection<? extends Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>> imports) {
    JSAddImportExecutor executor = JSHandlersFactory.forElement(destinationModule).createAddImportExecutor(destinationModule);
    // Falls back to the ES6 executor when the dialect supplies none; one executor serves every
    // candidate.
    if (executor == null) executor = ES6ImportExecutorFactory.FACTORY.createExecutor(destinationModule);
    List<JSImportCandidateWithExecutor> result = new ArrayList<>();
    for (Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement> pair : imports) {
      VirtualFile file = PsiUtilCore.getVirtualFile(pair.second);
      String name = pair.first.getImportedName();
      // An element with no virtual file, or an info with no imported name, is skipped; existing
      // import paths are tried first.
      JSImportDescriptor found = file == null || name == null ? null : getImportDescriptor(name, pair.second, file, destinationModule, true);
      if (found == null) continue;
      // Only the path of the found descriptor is kept; the form of the import comes from the
      // copied info.
      JSImportDescriptor descriptor = new JSSimpleImportDescriptor(found.getModuleDescriptor(), pair.first);
      result.add(new JSImportCandidateWithExecutor(new JSSimpleImportCandidate(name, pair.second, destinationModule) {
        @Override
        protected JSImportDescriptor createDescriptor() {
          // Always the descriptor captured for this pair, however often it is asked for.
          return descriptor;
        }
      }, executor));
    }
    return result;
  }

  /** Adds to [scope] the import of [element] under [name], as the ES6 import executor of that place does. */
  public static void insertImport(@NotNull PsiElement scope, @NotNull JSQualifiedNamedElement element, @Nullable String name) {
    // A null name adds nothing.
    if (name == null) return;
    new ES6AddImportExecutor(scope).execute(name, element);
  }

  /** Runs the import optimizers of the file that [scope] is in. */
  public static void optimizeImports(@NotNull PsiElement scope) {
    PsiFile file = scope.getContainingFile();
    for (ImportOptimizer optimizer : LanguageImportStatements.INSTANCE.forFile(file)) {
      // Each optimizer's work is run at once, in the order that the language gives them.
      optimizer.processFile(file).run();
    }
  }
}
