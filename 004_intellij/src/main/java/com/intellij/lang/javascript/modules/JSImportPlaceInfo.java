/*
 * Describes the place where an import is being resolved or completed, and decides whether a
 * candidate element may be offered as an import there. The constructor computes all of its state
 * once from the place: the parent, the file, the export scope, the strict type flag, the resolve
 * results, the import context kind and a completion filter. isAvailableForImport reads that state
 * through a chain of checks: scope, tsconfig access, context shortcuts, exportability, dialect and
 * container kind. The chain ends in TypeScriptAutoImportUtil calls that receive this object
 * itself.
 */
package com.intellij.lang.javascript.modules;

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSCompletionPlaceFilter;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImportPlaceInfo {
  /**
   * Kind of syntax at the place, which later picks the rules in isAvailableForImport: TAG for XML
   * tags, SPECIFIER for import specifiers, BINDING or SIMPLE for imported bindings, and SIMPLE for
   * anything else.
   */
  public enum ImportContext {
    SIMPLE,
    SPECIFIER,
    BINDING,
    TAG
  }

  private final ResolveResult @NotNull [] myResults;
  @NotNull private final PsiElement myPlace;
  @Nullable private final PsiElement myParent;
  @NotNull private final VirtualFile myFile;
  @Nullable private final PsiElement myContainer;
  @NotNull private final ImportContext myImportContext;
  @NotNull private final JSCompletionPlaceFilter myPlaceFilter;
  private final boolean myStrictContext;

  /**
   * An imported binding with no declaration counts as BINDING, and so does one whose declaration
   * has named imports. A binding whose declaration has no named imports falls back to SIMPLE.
   */
  @NotNull
  private static ImportContext detectContext(@NotNull PsiElement place) {
    if (place instanceof XmlTag) {
      //noinspection ConstantConditions
      return ImportContext.TAG;
    }

    if (place instanceof ES6ImportSpecifier) {
      //noinspection ConstantConditions
      return ImportContext.SPECIFIER;
    }

    if (!(place instanceof ES6ImportedBinding)) {
      //noinspection ConstantConditions
      return ImportContext.SIMPLE;
    }

    final ES6ImportDeclaration decl = ((ES6ImportedBinding)place).getDeclaration();
    if (decl == null) {
      //noinspection ConstantConditions
      return ImportContext.BINDING;
    }

    final ES6NamedImports namedImports = decl.getNamedImports();
    //noinspection ConstantConditions
    return namedImports != null ? ImportContext.BINDING : ImportContext.SIMPLE;
  }

  /**
   * True only when andTS is set, the element is not an external TypeScript module, and its file is
   * not a CommonJS module. With andTS false the result is always false, so tsconfig access is
   * never checked.
   */
  public static boolean needToCheckConfigAccess(@NotNull PsiElement element, boolean andTS) {
    if (andTS && element instanceof TypeScriptModule && ((TypeScriptModule)element).isExternal()) {
      return false;
    }
    final PsiFile file = element.getContainingFile();
    return andTS && !(file instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)file).isCommonJSModule());
  }

    /**
     * Rejects a specifier with no export declaration and accepts any aliased one. It also accepts
     * one whose declaration does not sit directly in a file.
     */
    public static boolean isAcceptableExportSpecifier(@NotNull ES6ExportSpecifier s) {
    final ES6ExportDeclaration ed = s.getDeclaration();

    if (ed == null) {
      return false;
    }

    if (s.getAlias() != null) {
      return true;
    }

    PsiElement context = ed.getContext();
    if (!(context instanceof PsiFile)) {
      return true;
    }

    VirtualFile vFile = ((PsiFile)context).getVirtualFile();
    // In an index file, re-exports are refused outright. A plain export is also refused when its
    // name resolves locally to an import specifier, since that only forwards an import.
    if (ES6CreateImportUtil.isIndexFile(context)) {
      if (ed.isReExport()) {
        return false;
      }

      final String name = s.getReferenceName();
      if (name != null) {
        PsiElement localResolve = JSStubBasedPsiTreeUtil.resolveLocally(name, s);
        if (localResolve instanceof ES6ImportSpecifier) {
          return false;
        }
      }
    }

    // Outside those cases, only re-exports from probable library files are refused.
    return !ed.isReExport() || !JSLibraryUtil.isProbableLibraryFile(vFile);
  }

  public JSImportPlaceInfo(@NotNull PsiElement place, ResolveResult @NotNull [] results) {
    myPlace = place;
    myParent = place.getParent();
    // getOriginalFile maps a copied PSI file back to its original, so myFile names the file the
    // user edits.
    myFile = place.getContainingFile().getOriginalFile().getVirtualFile();
    // Export scope of the place; candidates in this same scope are rejected later, since they need
    // no import.
    myContainer = ES6PsiUtil.getExportScope(place);
    // Only reference expressions can be in a strict type context; every other place gets false.
    myStrictContext = place instanceof JSReferenceExpression && JSResolveUtil.isExprInStrictTypeContext((JSReferenceExpression)place);
    myResults = results;
    myImportContext = detectContext(myPlace);
    myPlaceFilter = JSCompletionPlaceFilter.forPlace(place);
  }

  @NotNull
  public PsiElement getPlace() {
    return myPlace;
  }

  public boolean isStrictTypeContext() {
    return myStrictContext;
  }

  @Nullable
  public PsiElement getParentElement() {
    return myParent;
  }

  public boolean isAcceptable(@Nullable PsiElement element) {
    // Elements that are not JSElement always pass; only JS elements go through the place filter.
    return !(element instanceof JSElement) || myPlaceFilter.isAcceptable(element);
  }

  @Nullable
  public PsiElement getContainer() {
    return myContainer;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  public ResolveResult @NotNull [] getResolveResults() {
    return myResults;
  }

  @NotNull
  public ImportContext getImportContext() {
    return myImportContext;
  }

  public @NotNull Project getProject() {
    return myPlace.getProject();
  }

  public boolean isAvailableForImport(@NotNull PsiElement element) {
    // The scope check runs first, so elements from the place's own export scope never reach the
    // shortcuts below that return true.
    if (!isScopeAcceptable(element)) {
      return false;
    }

    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(element);
    // For TypeScript places, the tsconfig must allow the place's file to reach the element's file.
    // Elements without a virtual file skip this check.
    if (needToCheckConfigAccess(element, DialectDetector.isTypeScript(myPlace))) {
      if (virtualFile != null && !TypeScriptConfigService.Provider.isAccessible(myPlace.getProject(), myFile, virtualFile)) {
        return false;
      }
    }

    // External TypeScript modules are accepted at once, except in SPECIFIER context.
    if (myImportContext != ImportContext.SPECIFIER &&
        element instanceof TypeScriptModule &&
        ((TypeScriptModule)element).isExternal()) {
      return true;
    }

    // Aliased export specifiers are accepted at once unless the context is BINDING.
    if (myImportContext != ImportContext.BINDING &&
        element instanceof ES6ExportSpecifier &&
        ((ES6ExportSpecifier)element).getAlias() != null) {
      return true;
    }

    // In SPECIFIER context a JSPsiElementBase must itself be exported and live inside an external
    // module.
    if (myImportContext == ImportContext.SPECIFIER && element instanceof JSPsiElementBase) {
      return ((JSPsiElementBase)element).isExported() && ES6PsiUtil.findExternalModule(element) != null;
    }

    // A BINDING context can only take a default export, so the answer is final here either way.
    if (myImportContext == ImportContext.BINDING) {
      if (element instanceof JSElementBase && ((JSElementBase)element).isExportedWithDefault()) {
        return true;
      }

      return element instanceof ES6ExportDefaultAssignment;
    } else {
      if (element instanceof ES6ExportSpecifier && !isAcceptableExportSpecifier((ES6ExportSpecifier)element)) {
        return false;
      }

      if (element instanceof JSExportAssignment) {
        return true;
      }
    }

    // Other JS elements in SPECIFIER context are judged only by whether they are an external
    // module export.
    if (myImportContext == ImportContext.SPECIFIER && element instanceof JSElement) {
      return ES6ImportHandler.isExternalModuleExport((JSElement)element);
    }

    if (!ES6PsiUtil.isElementCanBeExported(element) && !(element instanceof ES6ExportSpecifier)) {
      return false;
    }

    final DialectOptionHolder dialect = getDialectForImporting();
    // With no dialect for the place, nothing is offered.
    if (dialect == null) {
      return false;
    }

    if (dialect.isTypeScript && !TypeScriptAutoImportUtil.isContextAcceptable(element, this)) {
      return false;
    }

    // The local variable shadows the field but holds the same value, read through the getter.
    PsiElement myContainer = getContainer();
    final JSElement elementsContainer = ES6PsiUtil.getExportScope(element);
    // A null scope means the element cannot be imported from anywhere. An equal scope means it is
    // already visible at the place.
    if (elementsContainer == null || elementsContainer == myContainer) {
      return false;
    }

    if (dialect.isECMA6) {
      // In ECMAScript 6 dialects other than Flow, TypeScript compile-time types are rejected.
      if (!dialect.isFlow) {
        if (element instanceof TypeScriptCompileTimeType) {
          return false;
        }
      }

      if (TypeScriptPsiUtil.isAugmentationModule(elementsContainer)) return false;

      if (elementsContainer instanceof TypeScriptModule) {
        // Internal TypeScript modules are refused as containers unless they are exported with
        // default.
        if (((TypeScriptModule)elementsContainer).isInternal() && !((TypeScriptModule)elementsContainer).isExportedWithDefault()) {
          return false;
        }
      }
      else if (!(elementsContainer instanceof JSModuleStatusOwner && ((JSModuleStatusOwner)elementsContainer).isCommonJSModule())) {
        return false;
      }
    }

    // Final decision left to the TypeScript helper, which reads this place info.
    return TypeScriptAutoImportUtil.isExportedElement(element, this);
  }

  /**
   * Protected so a subclass can choose a different dialect; by default it is the dialect of the
   * place.
   */
  protected DialectOptionHolder getDialectForImporting() {
    return DialectDetector.dialectOfElement(getPlace());
  }

  /**
   * Compares the element's export scope with the place's by identity. When both are null they are
   * equal, so the result is false.
   */
  public boolean isScopeAcceptable(@NotNull PsiElement element) {
    final JSElement elementsContainer = ES6PsiUtil.getExportScope(element);
    return elementsContainer != myContainer;
  }
}
