/*
 * Produces import candidates for a reference in a plain JavaScript place, starting from what the
 * reference already resolves to. processCandidates first turns resolve results into candidates.
 * When there are none and the reference is unqualified, it searches CommonJS exports by name
 * instead. Only if the shared processor still holds nothing does it fall back to the reference's
 * parent: first the parent's resolve results, then a symbol-index lookup by the parent's name.
 * Every element found goes through processCandidate, which tries CommonJS exports/module.exports
 * forms first and then ES6 named or default exports. Candidates that would import from the place's
 * own file are dropped in addFixFromFile.
 */
package com.intellij.lang.javascript.modules.imports.providers;

import com.intellij.lang.ecmascript6.actions.JSImportDescriptorBuilder;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.psi.impl.JSImportScope;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.modules.JSImportCandidateDescriptor;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.JSModuleReferenceExpressionInfo;
import com.intellij.lang.javascript.modules.ModuleReferenceInfo;
import com.intellij.lang.javascript.modules.imports.ES6ImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidate;
import com.intellij.lang.javascript.modules.imports.JSImportCandidatesBase;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSInitializerOwner;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeOwner;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.evaluable.JSReferenceType;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.CommonProcessors;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processors;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A candidate provider which is based on reference resolve.
 */
public class JSResolveBasedCandidatesProvider extends JSImportCandidatesBase {
  /**
   * Built by the factory from the reference expression. It supplies the context name checked
   * against the requested name, the parent name and resolved parent used by the qualified
   * fallback, and the JSContext compared in detectParentElement.
   */
  @NotNull
  private final ModuleReferenceInfo myModuleReferenceInfo;

  /**
   * Returns no provider for non-SIMPLE import contexts, TypeScript places, strict type contexts,
   * or places that are not reference expressions, so the provider only ever sees a
   * JSReferenceExpression.
   */
  public static class MyFactory implements JSImportCandidatesProvider.CandidatesFactory {
    @Nullable
    @Override
    public JSImportCandidatesProvider createProvider(@NotNull JSImportPlaceInfo placeInfo) {
      if (placeInfo.getImportContext() != JSImportPlaceInfo.ImportContext.SIMPLE
          || DialectDetector.isTypeScript(placeInfo.getPlace())
          || placeInfo.isStrictTypeContext()) {
        return null;
      }
      PsiElement place = placeInfo.getPlace();
      if (!(place instanceof JSReferenceExpression)) {
        return null;
      }
      JSModuleReferenceExpressionInfo info = new JSModuleReferenceExpressionInfo((JSReferenceExpression)place);
      return new JSResolveBasedCandidatesProvider(placeInfo, info);
    }
  }

  public JSResolveBasedCandidatesProvider(@NotNull JSImportPlaceInfo placeInfo,
                                          @NotNull ModuleReferenceInfo moduleReferenceInfo) {
    super(placeInfo);
    myModuleReferenceInfo = moduleReferenceInfo;
  }

  @Override
  public void processCandidates(@NotNull String ref, @NotNull JSCandidatesProcessor processor) {
    // Any name other than the reference's own context name gets no candidates from this provider.
    if (!ref.equals(myModuleReferenceInfo.getContextName())) {
      return;
    }
    ResolveResult[] results = myPlaceInfo.getResolveResults();
    if (results.length > 0) {
      SmartList<JSImportCandidate> result = new SmartList<>();
      // Only JSResolveResult entries are kept, and only when they are valid or flagged
      // JS_NEED_TO_BE_IMPORTED; collecting into a set means an element reached by several results
      // yields one candidate.
      Set<PsiElement> resolveResultElements = StreamEx
        .of(results)
        .map(el -> (JSResolveResult)ObjectUtils.tryCast(el, JSResolveResult.class))
        .nonNull()
        .filter(el -> el.isValidResult() || JSResolveResult.ProblemKind.JS_NEED_TO_BE_IMPORTED == el.getResolveProblemKind())
        .map(JSResolveResult::getElement)
        .nonNull()
        .toSet();
      for (PsiElement element : resolveResultElements) {
        ContainerUtil.addIfNotNull(result, processCandidate(ref, element, true));
      }
      // Candidates are collected first and handed to the processor afterwards, in the set's
      // iteration order.
      result.forEach(processor::processCandidate);
    }
    else if (myPlaceInfo.getPlace() instanceof JSReferenceExpression && ((JSReferenceExpression)myPlaceInfo.getPlace()).getQualifier() == null) {
      Collection<JSPsiElementBase> exports = collectCommonJSExports(ref);
      for (JSPsiElementBase element : exports) {
        JSImportCandidate candidate = processCandidate(ref, element, true);
        if (candidate != null) {
          processor.processCandidate(candidate);
        }
      }
    }

    // The processor may already hold candidates; if it does, the qualifier-based fallback below is
    // skipped entirely.
    if (processor.hasElements()) return;

    // A non-null parent name is the condition for trying the qualifier-based search.
    String name = myModuleReferenceInfo.getParentName();
    if (name != null) {
      Collection<JSImportCandidate> candidates = processVariantsForQualifiedReference(ref);
      if (!candidates.isEmpty()) {
        candidates.forEach(processor::processCandidate);
      }
    }
  }

  /**
   * The scope is limited to files with COMMONJS module status. Both lookups feed one collecting
   * processor, so results accumulate: for ref "foo" it gathers elements named "exports.foo" and
   * then elements named "foo".
   */
  @NotNull
  private Collection<JSPsiElementBase> collectCommonJSExports(@NotNull String ref) {
    JSImportScope scope = new JSImportScope(myPlaceInfo.getProject(), myPlaceInfo.getFile(),
                                            JSResolveUtil.getResolveScope(myPlaceInfo.getPlace()),
                                            JSModuleStatusOwner.ModuleStatus.COMMONJS
    );

    CommonProcessors.CollectProcessor<JSPsiElementBase> processor = new CommonProcessors.CollectProcessor<>();
    JSClassResolver.getInstance().processElementsByQNameIncludingImplicit("exports." + ref, scope,
                                                                          JSClassResolver.IncludeLocalMembersOptions.ALL, processor);
    JSClassResolver.getInstance().processElementsByQNameIncludingImplicit(ref, scope, JSClassResolver.IncludeLocalMembersOptions.ALL,
                                                                          processor);
    return processor.getResults();
  }

  /**
   * Accepts only valid JSQualifiedNamedElements in valid JS files that the place info accepts. For
   * qualified references it first tries the enclosing named element as if unqualified. Then it
   * tries CommonJS exports, and only in an ES6/TypeScript context where ES6 imports are allowed
   * does it try ES6 exports; the first non-null candidate wins.
   */
  @Nullable
  private JSImportCandidate processCandidate(@NotNull String refName, @NotNull PsiElement element, boolean isUnqualifiedReference) {
    PsiFile file = element.getContainingFile();
    if (file instanceof JSFile &&
        element.isValid() &&
        file.isValid()) {
      if (!(element instanceof JSQualifiedNamedElement)) {
        return null;
      }
      if (!myPlaceInfo.isAcceptable(element)) {
        return null;
      }

      if (!isUnqualifiedReference) {
        JSElement detectParentElement = detectParentElement(element, myModuleReferenceInfo);
        if (detectParentElement != null) {
          // The recursive call passes true, so it never re-enters this branch; recursion is at
          // most one level deep.
          JSImportCandidate candidate = processCandidate(refName, detectParentElement, true);
          if (candidate != null) return candidate;
        }
      }

      JSImportCandidate candidate = processModuleExports(refName, (JSFile)file, (JSQualifiedNamedElement)element, isUnqualifiedReference);
      if (candidate != null) {
        return candidate;
      }

      // CommonJS handling above applies in any dialect, but the ES6 forms below need an ES6 or
      // TypeScript file and a place that allows ES6 imports.
      if (!isES6Context(file)) {
        return null;
      }

      if (isUnqualifiedReference) {
        return processUnqualifiedES6Exports(refName, element);
      }

      return processQualifiedES6Exports(refName, (JSQualifiedNamedElement)element);
    }

    return null;
  }

  /**
   * Both named and default exports become an ES6ImportCandidate for the element itself; elements
   * exported neither way give null.
   */
  @Nullable
  private JSImportCandidate processUnqualifiedES6Exports(@NotNull String refName, @NotNull PsiElement element) {
    if (!(element instanceof JSQualifiedNamedElement)) {
      return null;
    }

    JSQualifiedNamedElement namedElement = (JSQualifiedNamedElement)element;
    boolean isDefault = namedElement.isExportedWithDefault();
    boolean isExported = namedElement.isExported();

    if (!isExported && !isDefault) {
      return null;
    }

    return new ES6ImportCandidate(refName, namedElement, myPlaceInfo.getPlace(), myPlaceInfo.getImportContext());
  }

  /**
   * With an unqualified reference, an element exported via module.exports becomes a DEFAULT import
   * with no name in exports. Otherwise the element must live in the namespace "exports",
   * "module.exports" or an alias of them; e.g. `exports.foo = ...` has namespace "exports". Such
   * elements then become a named import (unqualified) or a default import of the module
   * (qualified).
   */
  private JSImportCandidate processModuleExports(@NotNull String refName,
                                                 @NotNull JSFile file,
                                                 @NotNull JSQualifiedNamedElement element,
                                                 boolean isUnqualifiedReference) {
    if (isUnqualifiedReference && CommonJSUtil.isExportedWithModuleExports(element)) {
      return addFixFromFile(refName, element, file, null, ES6ImportPsiUtil.ImportExportType.DEFAULT);
    }

    JSQualifiedName elementNamespace = element.getJSNamespace().getQualifiedName();
    // An element without a qualified namespace cannot be a member of an exports object.
    if (elementNamespace == null) {
      return null;
    }

    String namespaceName = elementNamespace.getName();
    if (!isExports(namespaceName) && !isExportsViaAlias(namespaceName, file)) {
      return null;
    }

    if (isUnqualifiedReference) {
      return addModuleExportsWithNameFixForUnqualifiedReference(refName, file, element);
    }

    return addModuleExportsWithNameFixForQualifiedReference(refName, file, element);
  }

  /**
   * Finds the nearest named element that contains the given one, so that a qualified reference can
   * import the container instead. Class members are only lifted when their JSContext matches the
   * reference's context; otherwise null is returned.
   */
  @Nullable
  private static JSElement detectParentElement(@NotNull PsiElement element, @NotNull ModuleReferenceInfo moduleReferenceInfo) {
    JSClass parentClass = JSUtils.getMemberContainingClass(element);
    if (parentClass != null && element instanceof JSQualifiedNamedElement) {
      JSContext context = ((JSQualifiedNamedElement)element).getJSContext();
      if (context != moduleReferenceInfo.getContext()) {
        return null;
      }
    }

    PsiElement context = element.getContext();
    if (context == null) {
      return null;
    }
    // an unnamed expression container is replaced by the owner it initializes
    if (context instanceof JSExpression && !(context instanceof JSQualifiedNamedElement)) {
      PsiElement superParent = context.getContext();
      // An unnamed expression that is the default export is itself the importable element.
      if (superParent instanceof ES6ExportDefaultAssignment) {
        return (JSElement)context;
      }
      // For example, if a member sits in an object literal that initializes `var a = {...}`, the
      // literal's owner `a` replaces it, because the initializer check matches.
      if (superParent instanceof JSInitializerOwner) {
        JSExpression initializer = ((JSInitializerOwner)superParent).getInitializerOrStub();
        if (initializer == context) {
          context = superParent;
        }
      }
    }
    // Anything that is still not a JSQualifiedNamedElement, such as a bare expression with no
    // initializer owner, gives no parent.
    return context instanceof JSQualifiedNamedElement ? (JSElement)context : null;
  }

  /**
   * Exact string match; a namespace like "module.exports.sub" does not count.
   */
  private static boolean isExports(String text) {
    return "exports".equals(text) || "module.exports".equals(text);
  }

  /**
   * Each resolved parent is processed as a qualified reference. The symbol-index search runs only
   * when none of them produced a candidate and a parent name exists; otherwise the result is
   * empty.
   */
  @NotNull
  private Collection<JSImportCandidate> processVariantsForQualifiedReference(@NotNull String refName) {
    Collection<PsiElement> results = myModuleReferenceInfo.getResolvedParent();
    SmartList<JSImportCandidate> candidates = new SmartList<>();
    for (PsiElement resolveResult : results) {
      ContainerUtil.addIfNotNull(candidates, processCandidate(refName, resolveResult, false));
    }

    if (!candidates.isEmpty()) return candidates;

    String parentRefName = myModuleReferenceInfo.getParentName();
    return parentRefName != null
           ? searchWithSymbolNameIndex(refName, getProject(), parentRefName)
           : Collections.emptyList();
  }

  /**
   * Collects every JSElement indexed under the parent's name in the module-only scope and
   * processes each as a qualified reference; an empty index hit returns early with an empty list.
   */
  private List<JSImportCandidate> searchWithSymbolNameIndex(@NotNull String refName,
                                                            @NotNull Project project,
                                                            @NotNull String parentName) {
    List<JSElement> elementsToProcess = new ArrayList<>();
    StubIndex.getInstance()
      .processElements(JSIndexKeys.JS_SYMBOL_INDEX_2_KEY, parentName, project, getModulesOnlyScope(), JSElement.class,
                       Processors.cancelableCollectProcessor(elementsToProcess));
    if (elementsToProcess.isEmpty()) return Collections.emptyList();

    SmartList<JSImportCandidate> result = new SmartList<>();
    for (JSElement element : elementsToProcess) {
      ContainerUtil.addIfNotNull(result, processCandidate(refName, element, false));
    }

    return result;
  }

  /**
   * Built the same way as the CommonJS scope, but with a null module status instead of COMMONJS.
   */
  @NotNull
  private GlobalSearchScope getModulesOnlyScope() {
    return new JSImportScope(myPlaceInfo.getProject(), myPlaceInfo.getFile(),
                             JSResolveUtil.getResolveScope(myPlaceInfo.getPlace()), null);
  }

  /**
   * For `exports.foo = ...` with an unqualified reference `foo`, this yields a SPECIFIER import
   * whose exported name is the element's own name.
   */
  @Nullable
  JSImportCandidate addModuleExportsWithNameFixForUnqualifiedReference(@NotNull String refName,
                                                                       @NotNull JSFile file,
                                                                       @NotNull JSQualifiedNamedElement element) {
    return addFixFromFile(refName, element, file, element.getName(), ES6ImportPsiUtil.ImportExportType.SPECIFIER);
  }

  /**
   * The qualified reference is bound as a default import named refName. No exported name is
   * passed, and there is no candidate when module info cannot be computed for the place.
   */
  @Nullable
  private JSImportCandidate addModuleExportsWithNameFixForQualifiedReference(@NotNull String refName,
                                                                             @NotNull JSFile file,
                                                                             @NotNull JSQualifiedNamedElement element) {
    JSModuleNameInfo info = ES6CreateImportUtil.getModuleInfo(myPlaceInfo.getPlace(), element, file);
    if (info == null) {
      return null;
    }

    return new JSImportCandidateDescriptor(info, refName, null, ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT,
                                           ES6ImportPsiUtil.ImportExportType.DEFAULT);
  }

  /**
   * True when some element exported from the file has a JSReferenceType whose reference name
   * equals the namespace, so members written through that exported name still count as exports.
   */
  private static boolean isExportsViaAlias(@NotNull String elementNamespace, @NotNull JSFile file) {
    Collection<? extends PsiElement> exportedElements = JSResolveUtil.getExportedElements(file);
    for (PsiElement element : exportedElements) {
      JSType type = element instanceof JSTypeOwner ? ((JSTypeOwner)element).getJSType() : null;
      String text = type instanceof JSReferenceType ? ((JSReferenceType)type).getReferenceName() : null;
      if (elementNamespace.equals(text)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Both conditions must hold: the file's dialect is ES6 or TypeScript, and the place allows ES6
   * imports.
   */
  private boolean isES6Context(@NotNull PsiFile file) {
    return (DialectDetector.isES6(file) || DialectDetector.isTypeScript(file)) &&
           ES6ExportedCandidatesProvider.isES6ImportAllowed(myPlaceInfo.getPlace());
  }

  /**
   * Default exports give nothing here. A named export inside an external module becomes a
   * whole-module (IMPORT_BINDING_ALL) import. If an import descriptor for the element would be a
   * specifier, its module descriptor is reused; otherwise the module's own file is used through
   * addFixFromFile.
   */
  private JSImportCandidate processQualifiedES6Exports(@NotNull String refName, @NotNull JSQualifiedNamedElement element) {
    if (element.isExportedWithDefault()) {
      return null;
    }

    if (!element.isExportedWithDefault() && element.isExported()) {
      PsiElement module = ES6PsiUtil.findExternalModule(element);
      if (module != null) {
        VirtualFile file = PsiUtilCore.getVirtualFile(element);
        if (file != null) {
          JSImportDescriptor descriptor =
            ES6CreateImportUtil.getImportDescriptor(element.getName(), element, file, myPlaceInfo.getPlace(), false);
          if (descriptor != null) {
            JSImportExportType type = descriptor.getImportType();
            if (type.isSpecifier()) {
              return new JSImportCandidateDescriptor(descriptor.getModuleDescriptor(),
                                                     refName, null, ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT,
                                                     ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL);
            }
          }
        }
        // Reached when there is no virtual file, no descriptor, or a non-specifier import type.
        return addFixFromFile(refName, module, module.getContainingFile(), null, ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL);
      }
    }
    return null;
  }

  /**
   * Builds the final descriptor that imports from targetPsiFile. Returns null when the target is
   * the place's own file; Objects.equals also treats two null virtual files as the same. The
   * prefix kind comes from the imported element and the target file before any module lookup.
   */
  private JSImportCandidate addFixFromFile(@NotNull String refName,
                                           @Nullable PsiElement importedElement,
                                           @NotNull PsiFile targetPsiFile,
                                           @Nullable String nameInExports,
                                           @NotNull ES6ImportPsiUtil.ImportExportType type) {
    VirtualFile file = PsiUtilCore.getVirtualFile(myPlaceInfo.getPlace());
    VirtualFile targetFile = targetPsiFile.getVirtualFile();
    if (Objects.equals(file, targetFile)) return null;

    ES6ImportExportDeclaration.ImportExportPrefixKind kind = JSImportDescriptorBuilder.detectPrefixKind(importedElement, targetPsiFile);
    if (importedElement != null) {
      PsiElement module = ES6PsiUtil.findExternalModule(importedElement);
      // Module augmentations are not importable by their module name, so only non-augmentation
      // TypeScript external modules take the named-module path.
      if (module instanceof TypeScriptModule && !((TypeScriptModule)module).isAugmentation()) {
        return addForTypeScriptExternalModule(refName, (TypeScriptModule)module, nameInExports, type, kind);
      }
    }

    // importedElement may be null here (CommonJS default case passes the element, but callers may
    // not), and module info is computed relative to the place.
    JSModuleNameInfo info = ES6CreateImportUtil.getModuleInfo(myPlaceInfo.getPlace(), importedElement, targetPsiFile);
    if (info == null) {
      return null;
    }

    return new JSImportCandidateDescriptor(info, refName, nameInExports, kind, type);
  }

  /**
   * Uses the module's declared name rather than a file path; e.g. a text of "\"foo\"" is unquoted
   * to foo. A module without external module text gives no candidate.
   */
  @Nullable
  private static JSImportCandidate addForTypeScriptExternalModule(@NotNull String refName,
                                                                  @NotNull TypeScriptModule module,
                                                                  @Nullable String nameInExports,
                                                                  @NotNull ES6ImportPsiUtil.ImportExportType type,
                                                                  @NotNull ES6ImportExportDeclaration.ImportExportPrefixKind kind) {
    String text = module.getExternalModuleText();
    if (text == null) {
      return null;
    }

    JSModuleDescriptor.SimpleModuleDescriptor descriptor = new JSModuleDescriptor.SimpleModuleDescriptor(module, StringUtil.unquoteString(
      text));
    return new JSImportCandidateDescriptor(descriptor, refName, nameInExports, kind, type);
  }
}
