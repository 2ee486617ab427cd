package com.intellij.lang.ecmascript6.resolve;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPrefixExpression;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.tree.TokenSet;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Helpers for ES6 modules and their exports.
 */
public final class ES6PsiUtil {
  /** The declarations that make a file or script an ES6 module. */
  public static final TokenSet DECLARATIONS =
    TokenSet.create(JSElementTypes.IMPORT_DECLARATION, JSElementTypes.EXPORT_DECLARATION, JSElementTypes.EXPORT_DEFAULT_ASSIGNMENT);

  private ES6PsiUtil() {
  }

  /**
   * An ES6 module file (one with imports or exports), or an ambient module declared with a quoted
   * name, `declare module "name"`.
   */
  public static boolean isExternalModule(@Nullable PsiElement element) {
    if (element instanceof TypeScriptModule module) {
      String name = module.getName();
      // Only a quoted name, `declare module "x"`, makes an external module; `declare module x`
      // yields false.
      return name != null && StringUtil.isQuotedString(name);
    }
    // A file counts only when its module status is ES6; any other status yields false.
    return element instanceof JSFile file && file.getModuleStatus() == JSModuleStatusOwner.ModuleStatus.ES6;
  }

  /** The class whose `constructor` method [element] is, or null when it is no class's constructor. */
  public static @Nullable com.intellij.lang.javascript.psi.ecmal4.JSClass getES6ConstructorClass(@Nullable PsiElement element) {
    return element instanceof com.intellij.lang.javascript.psi.JSFunction function && function.isConstructor()
           ? com.intellij.lang.javascript.psi.util.JSUtils.getMemberContainingClass(function) : null;
  }

  /** The external module that [element] stands in: its file or `declare module "name"`, if that is one; else null. */
  public static @Nullable PsiElement findExternalModule(@Nullable PsiElement element) {
    JSElement scope = getExportScope(element);
    // Only the nearest export scope is looked at: an element in a namespace inside a module file
    // yields null, not the file.
    return isExternalModule(scope) ? scope : null;
  }

  /** The nearest file, namespace or embedded script around [element], not [element] itself. */
  public static @Nullable JSElement getExportScope(@Nullable PsiElement element) {
    // Starts from the context, so a `declare module "x"` passed in yields its file, not itself.
    return element == null ? null : getNonStrictExportScope(element.getContext());
  }

  /** The nearest file, namespace or embedded script that is [element] or holds it. */
  public static @Nullable JSElement getNonStrictExportScope(@Nullable PsiElement element) {
    // Null when no file, namespace or embedded script is found up to the root.
    for (PsiElement e = element; e != null; e = e.getContext()) {
      if (isExportScope(e)) return (JSElement)e;
    }
    return null;
  }

  /** Whether [element] is a scope that declarations are exported from: a file, a namespace or an embedded script. */
  public static boolean isExportScope(@Nullable PsiElement element) {
    return element instanceof JSFile || element instanceof TypeScriptModule || element instanceof JSEmbeddedContent;
  }

  /** The module status of [element]'s file; NONE when the file keeps none. */
  public static JSModuleStatusOwner.ModuleStatus getModuleStatus(PsiElement element) {
    // A file stands for itself; any other element uses its containing file.
    PsiElement file = element instanceof com.intellij.psi.PsiFile ? element : element.getContainingFile();
    // A file that keeps no module status, such as a non-JavaScript one, reports NONE.
    return file instanceof JSModuleStatusOwner owner ? owner.getModuleStatus() : JSModuleStatusOwner.ModuleStatus.NONE;
  }

  /** Whether [element] is an `await` expression. */
  public static boolean isAwaitExpression(@Nullable PsiElement element) {
    return element instanceof JSPrefixExpression prefix && prefix.getOperationSign() == JSTokenTypes.AWAIT_KEYWORD;
  }

  /** Whether [element] is a declaration that an `export` modifier can stand on: one at the top of its export scope. */
  public static boolean isElementCanBeExported(@Nullable PsiElement element) {
    if (!(element instanceof JSAttributeListOwner)) return false;
    // The export modifier of a variable goes on its statement, so the statement's parent must be
    // the scope.
    PsiElement parent = element.getParent() instanceof JSVarStatement statement ? statement.getParent() : element.getParent();
    return isExportScope(parent);
  }

  /** A script embedded in another file, such as HTML, that imports or exports. */
  public static boolean isEmbeddedModule(@Nullable PsiElement element) {
    // Only direct children count: an import nested deeper does not make the script a module.
    return element instanceof JSEmbeddedContent && !JSStubBasedPsiTreeUtil.getChildrenByType(element, DECLARATIONS).isEmpty();
  }

  /** The `export default` statements directly in [scope]. */
  public static Collection<PsiElement> findDefaultExports(PsiElement scope) {
    // Only direct children, in source order; an `export default` in a nested namespace is not
    // found.
    return Arrays.stream(scope.getChildren()).filter(child -> child instanceof ES6ExportDefaultAssignment).toList();
  }

  /** The first `export default` statement directly in [scope], or null. */
  public static @Nullable PsiElement findDefaultExport(PsiElement scope) {
    Collection<PsiElement> exports = findDefaultExports(scope);
    // With several `export default` statements, the first in source order wins.
    return exports.isEmpty() ? null : exports.iterator().next();
  }

  /** [element] when it is itself declared with `export default`, else null. */
  public static @Nullable PsiElement getDefaultElement(@Nullable PsiElement element) {
    return ES6ImportHandler.isExportedWithDefault(element) ? element : null;
  }

  /** Hands each element that [module] exports, those of its `export * from` modules too, to [processor]; false when it stopped. */
  public static boolean processExportedElements(PsiElement module, PsiScopeProcessor processor) {
    // A fresh visited set turns on following `export *` modules and keeps cycles from recursing
    // forever.
    return processExportedElements(module, processor, new HashSet<>());
  }

  /** As [processExportedElements], the modules that [module] exports all of only when [deep]. */
  public static boolean processExportedElements(PsiElement module, PsiScopeProcessor processor, boolean deep) {
    // A null set turns off following the providers' additional scopes.
    return processExportedElements(module, processor, deep ? new HashSet<>() : null);
  }

  private static boolean processExportedElements(PsiElement module, PsiScopeProcessor processor, @Nullable Set<PsiElement> visitedModules) {
    // A module seen before returns true, so a cycle of `export *` ends that branch without
    // stopping the caller.
    if (visitedModules != null && !visitedModules.add(module)) return true;
    // The processor's execute serves as the module processor, so its false return stops the walk.
    JSModuleElementsProcessor moduleProcessor = processor::execute;
    for (JSModuleExportsProvider provider : JSModuleExportsProvider.EP_NAME.getExtensionList()) {
      // Each provider is asked in turn; a false from any one stops everything and is passed up.
      if (!provider.processExports(module, moduleProcessor, false)) return false;
      if (visitedModules == null) continue;
      // Additional scopes share visitedModules, so a module reached by two paths is walked once.
      for (PsiElement scope : provider.getAdditionalScopes(module, new HashSet<>())) {
        if (!processExportedElements(scope, processor, visitedModules)) return false;
      }
    }
    return true;
  }

  /** Hands each element that [scope] itself exports to [processor]; false when it stopped. */
  public static boolean processExportDeclarationInScope(PsiElement scope, PsiScopeProcessor processor) {
    // Not deep: modules exported with `export *` are not visited.
    return processExportedElements(scope, processor, false);
  }

  /** The modules that the from clause names. */
  public static Collection<PsiElement> getFromClauseResolvedReferences(ES6FromClause fromClause) {
    // Files not yet indexed are left out.
    return JSFileReferenceCache.getInstance(fromClause.getProject()).resolveModuleReferences(fromClause, false);
  }

  /** Hands on to [myProcessor] only the declarations that carry an `export` modifier, on themselves or their statement. */
  public static final class ES6ExportedElementsProcessor implements PsiScopeProcessor {
    private final PsiScopeProcessor myProcessor;

    public ES6ExportedElementsProcessor(PsiScopeProcessor processor) {
      myProcessor = processor;
    }

    @Override
    public boolean execute(PsiElement element, ResolveState state) {
      // Non-exported elements pass with true, so they never stop the walk.
      return !ES6ImportHandler.isExported(element) || myProcessor.execute(element, state);
    }
  }

  /**
   * The elements exported under the name of [specifier] by the modules that its declaration's from clause names, and by the modules that
   * they export all of (`export * from`); each module and each `export * from` declaration passed on the way goes into [visited].
   */
  public static Collection<PsiElement> resolveSymbolForSpecifier(com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier specifier,
                                                                 Set<PsiElement> visited) {
    Collection<PsiElement> result = new java.util.ArrayList<>();
    ES6FromClause fromClause = specifier.getDeclaration().getFromClause();
    String name = specifier.getReferenceName();
    // Without a from clause or a name there is nothing to look up: the result is empty.
    if (fromClause == null || name == null) return result;
    for (PsiElement module : getFromClauseResolvedReferences(fromClause)) {
      resolveSymbolInModule(module, name, visited, result);
    }
    return result;
  }

  /** What [module] exports under [name], and the modules it exports all of, as resolve results; [context] is the place that asks. */
  public static java.util.List<com.intellij.lang.javascript.psi.resolve.JSResolveResult> resolveSymbolInModule(String name, PsiElement context,
                                                                                                             JSElement module) {
    Collection<PsiElement> result = new java.util.ArrayList<>();
    // Each call gets its own visited set, so calls share no state.
    resolveSymbolInModule(module, name, new HashSet<>(), result);
    return result.stream().map(com.intellij.lang.javascript.psi.resolve.JSResolveResult::new).toList();
  }

  private static void resolveSymbolInModule(PsiElement module, String name, Set<PsiElement> visited, Collection<PsiElement> result) {
    // A module already visited adds nothing, which ends `export *` cycles.
    if (!visited.add(module)) return;
    // Not deep here: `export * from` is followed by the loop below, which also records each
    // declaration in visited.
    processExportedElements(module, (element, state) -> {
      // Every match is kept and true is always returned, so a name exported twice yields both.
      if (name.equals(com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil.getExportedElementName(element))) result.add(element);
      return true;
    }, false);
    for (PsiElement child : module.getChildren()) {
      // Only `export * from` declarations lead on to further modules.
      if (!(child instanceof com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration declaration) || !declaration.isExportAll()) continue;
      visited.add(declaration);
      ES6FromClause clause = declaration.getFromClause();
      // An `export *` without a from clause names no module.
      if (clause == null) continue;
      for (PsiElement next : getFromClauseResolvedReferences(clause)) {
        resolveSymbolInModule(next, name, visited, result);
      }
    }
  }

  /** Hands to [sink] each element that the modules named by the from clause of [specifier]'s declaration export; none without a from clause. */
  public static void processSpecifier(com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier specifier,
                                      com.intellij.lang.javascript.psi.resolve.ResultSink sink) {
    ES6FromClause fromClause = specifier.getDeclaration().getFromClause();
    if (fromClause == null) return;
    for (PsiElement module : getFromClauseResolvedReferences(fromClause)) {
      // Stops at the first module whose walk the sink stopped; later modules are not visited.
      if (!processExportedElements(module, (element, state) -> sink.addResult(element))) return;
    }
  }
}
