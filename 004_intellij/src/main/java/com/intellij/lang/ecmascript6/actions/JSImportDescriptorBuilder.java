/*
 * Works out whether and how a PSI element can be imported at a given place, and builds the import
 * descriptor that describes that import. `createDescriptor` calls `createDescriptorImpl`, which
 * asks the static `getImportType` overloads for an import kind and then hands it to
 * `createDescriptorForImportType` to build the module and element parts. The composite
 * namespace-and-module kind loops back through `createForNamespaceAndModuleImport`, which calls
 * `createDescriptorImpl` and `createDescriptorForImportType` again for each of its parts. The only
 * instance state is the target place and the same-file flag, both fixed at construction; the
 * static helpers need neither.
 */
package com.intellij.lang.ecmascript6.actions;

import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ExportedDefaultBinding;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclarationPart;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.JSExportAssignment;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.resolve.ES6ImportHandler;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.ecmascript6.resolve.JSFileReferencesUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.config.JSImportsValues;
import com.intellij.lang.javascript.ecmascript6.TypeScriptImportHandler;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.frameworks.commonjs.CommonJSUtil;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.imports.JSCompositeImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportDescriptor;
import com.intellij.lang.javascript.modules.imports.JSImportExportType;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSExternalModule;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSModuleStatusOwner;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptExportAssignment;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeofType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.SmartList;

import java.util.List;
import java.util.Objects;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are immutable, so one builder can produce descriptors for several candidates at the
 * same place.
 */
public class JSImportDescriptorBuilder {
  /**
   * The element where the import is needed. It is compared with the candidate's export scope and
   * used for name resolution, code-style and tsconfig lookups, and as the insertion context passed
   * to `ES6CreateImportUtil`.
   */
  protected final PsiElement myPlace;
  /**
   * When true, `getImportType` no longer returns null just because the candidate's export scope is
   * equivalent to the place's own scope.
   */
  private final boolean myAllowSameFileImports;

  /**
   * Defaults to rejecting candidates that live in the same export scope as the place.
   */
  public JSImportDescriptorBuilder(@NotNull PsiElement place) {
    this(place, false);
  }

  public JSImportDescriptorBuilder(@NotNull PsiElement place, boolean allowSameFileImports) {
    myPlace = place;
    myAllowSameFileImports = allowSameFileImports;
  }

  /**
   * Applies the import context as a filter after the kind is chosen. BINDING keeps only
   * default-type descriptors, SPECIFIER keeps only specifier-type ones, and every other context
   * returns the descriptor unchanged. A null from `createDescriptorImpl` means no import kind
   * applies.
   */
  @Nullable
  public JSImportDescriptor createDescriptor(@NotNull String importedName, @NotNull PsiElement elementToImport, @NotNull JSImportPlaceInfo.ImportContext importContext) {
    JSImportDescriptor descriptor = createDescriptorImpl(importedName, elementToImport);
    if (descriptor == null) return null;

    JSImportExportType type = descriptor.getImportType();
    return switch (importContext) {
      case BINDING -> type.isDefault() ? descriptor : null;
      case SPECIFIER -> type.isSpecifier() ? descriptor : null;
      default -> descriptor;
    };
  }

  /**
   * Builds a two-step import for an element nested in a namespace inside an external module. For
   * example, with element C in namespace A inside module m, `last` becomes A: the first part
   * imports A from m, and the second part is a TS_NAMESPACE import of C through A. If any part
   * cannot be built, the whole result is null.
   */
  @Nullable
  private JSImportDescriptor createForNamespaceAndModuleImport(@NotNull String importedName, @NotNull PsiElement elementToImport) {
    PsiElement last = null;
    // The loop starts at the parent, so `elementToImport` itself is never chosen. If no ancestor
    // has an external-module parent, `last` stays null and the instanceof check below returns
    // null.
    for (PsiElement i = elementToImport.getParent(); i != null; i = i.getParent()) {
      PsiElement parent = i.getParent();
      if (parent != null && ES6PsiUtil.isExternalModule(parent)) {
        last = i;
        break;
      }
    }
    if (!(last instanceof JSQualifiedNamedElement)) {
      return null;
    }

    String moduleName = ((JSQualifiedNamedElement)last).getName();
    if (moduleName == null) return null;

    List<JSImportDescriptor> descriptors = new SmartList<>();
    // The module import is skipped when the namespace name already resolves at the place to this
    // same element, so an existing import is not added twice.
    if (!hasImportForNamespace((JSQualifiedNamedElement)last, moduleName)) {
      JSImportDescriptor importModuleDescriptor = createDescriptorImpl(moduleName, last);
      if (importModuleDescriptor == null) return null;
      descriptors.add(importModuleDescriptor);
    }
    JSImportDescriptor importNamespaceDescriptor = createDescriptorForImportType(importedName, elementToImport, ES6ImportPsiUtil.ImportExportType.TS_NAMESPACE);
    if (importNamespaceDescriptor == null) return null;
    descriptors.add(importNamespaceDescriptor);

    return new JSCompositeImportDescriptor(descriptors, ES6ImportPsiUtil.ImportExportType.TS_NS_AND_MODULE);
  }

  /**
   * Returns false when `ES6CreateImportUtil` finds no scope at the place to add imports to.
   * Otherwise it resolves the name from the place with the TypeScript import handler and checks
   * whether this exact element is among the results.
   */
  private boolean hasImportForNamespace(@NotNull JSQualifiedNamedElement element, @NotNull String name) {
    PsiElement scope = ES6CreateImportUtil.getScopeToAdd(myPlace, false);
    if (scope == null) return false;
    JSTypeResolveResult result = TypeScriptImportHandler.getInstance().resolveName(name, myPlace);
    return result.getElements().contains(element);
  }

  @Nullable
  private JSImportDescriptor createDescriptorImpl(@NotNull String importedName, @NotNull PsiElement elementToImport) {
    // A null kind means the candidate cannot be imported here, and no descriptor is attempted.
    JSImportExportType importType = getImportType(elementToImport, myPlace, myAllowSameFileImports);
    return importType != null
           ? createDescriptorForImportType(importedName, elementToImport, importType)
           : null;
  }

  /**
   * Same-file imports stay disallowed in this overload.
   */
  @Nullable
  public static JSImportExportType getImportType(@NotNull PsiElement candidate, @NotNull PsiElement place) {
    return getImportType(candidate, place, false);
  }

  /**
   * Whole modules, or non-JS files, other than the place's own container are imported as DEFAULT.
   * A JS element is judged by its export scope, which may be redirected to an external module that
   * re-exports it through `export =`. Containers marked COMMONJS or MAYBE_COMMONJS use CommonJS
   * rules, and all other containers use the ES6/TypeScript rules in the private overload. Any
   * other candidate yields null.
   */
  @Nullable
  public static JSImportExportType getImportType(@NotNull PsiElement candidate, @NotNull PsiElement place, boolean allowSameFileImport) {
    PsiElement placeContainer = ES6PsiUtil.getExportScope(place);
    if (isExternalModule(candidate) && !Objects.equals(placeContainer, candidate)) {
      return ES6ImportPsiUtil.ImportExportType.DEFAULT;
    }
    if (candidate instanceof JSElement) {
      JSElement elementToImport = (JSElement)candidate;
      PsiElement elementContainer = getDirectOrRelatedExportScope(elementToImport);
      // A null container means the element is not exported from anywhere. With the flag off, an
      // element that shares the place's export scope returns null because there is nothing to
      // import.
      if (elementContainer != null && (allowSameFileImport || !elementContainer.isEquivalentTo(placeContainer))) {
        if (elementContainer instanceof JSModuleStatusOwner) {
          JSModuleStatusOwner.ModuleStatus status = ((JSModuleStatusOwner)elementContainer).getModuleStatus();
          if (status == JSModuleStatusOwner.ModuleStatus.COMMONJS || status == JSModuleStatusOwner.ModuleStatus.MAYBE_COMMONJS) {
            return getImportTypeForCommonJS((JSElement)candidate);
          }
        }
        return getImportType(elementToImport, elementContainer, place);
      }
    }
    return null;
  }

  /**
   * An element assigned through `module.exports` becomes a DEFAULT import. If instead its
   * namespace is recognised as an export namespace, it becomes a SPECIFIER import. Elements that
   * are not `JSPsiElementBase`, or that match neither rule, yield null.
   */
  @Nullable
  private static JSImportExportType getImportTypeForCommonJS(@NotNull JSElement candidate) {
    if (!(candidate instanceof JSPsiElementBase)) {
      return null;
    }
    else {
      return CommonJSUtil.isExportedWithModuleExports((JSPsiElementBase)candidate)
             ? ES6ImportPsiUtil.ImportExportType.DEFAULT
             : CommonJSUtil.isExportNamespace(((JSPsiElementBase)candidate).getJSNamespace())
               ? ES6ImportPsiUtil.ImportExportType.SPECIFIER
               : null;
    }
  }

  /**
   * A `JSFile` that is not a `JSExternalModule` counts as not external, so plain script files
   * return false.
   */
  public static boolean isExternalModule(@NotNull PsiElement candidate) {
    return candidate instanceof JSExternalModule ||
           !(candidate instanceof JSFile) && candidate instanceof PsiFile; // it is page html, xml etc
  }

  /**
   * External modules supply their own default export name. Any other file derives the name from
   * its file name: the implicit extension is stripped, each word split at '-' or '_' is
   * capitalised, and the spaces left between words are removed, so a base name such as
   * my-button_group becomes MyButtonGroup.
   */
  @Nullable
  public static String getExportedNameForExternalModule(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (file instanceof JSExternalModule) {
      return ((JSExternalModule)file).getDefaultExportedName();
    }
    else {
      String fileName = file.getName();
      String nameWithoutExtension = JSFileReferencesUtil.getFileNameWithoutExtension(fileName, JSFileReferencesUtil.IMPLICIT_EXTENSIONS);
      return StringUtil.capitalizeWords(nameWithoutExtension, "-_", true, false).replace(" ", "");
    }
  }

  /**
   * Qualified named elements report their own namespace. Import/export declaration parts fall back
   * to the name of their enclosing TypeScript external module, provided it is not an augmentation,
   * parsed as a dotted qualified name. Anything else has no namespace.
   */
  @Nullable
  private static JSQualifiedName getElementNamespace(@NotNull PsiElement elementToImport) {
    if (elementToImport instanceof JSQualifiedNamedElement) {
      return ((JSQualifiedNamedElement)elementToImport).getNamespace();
    }
    if (!(elementToImport instanceof ES6ImportExportDeclarationPart)) {
      return null;
    }

    // for ambient module declarations namespace could be simulated with dots
    PsiElement module = ES6PsiUtil.findExternalModule(elementToImport);
    if (module instanceof TypeScriptModule && ((TypeScriptModule)module).isExternal() && !((TypeScriptModule)module).isAugmentation()) {
      String name = ((TypeScriptModule)module).getName();
      if (name != null) {
        return JSQualifiedNameImpl.fromQualifiedName(name);
      }
    }

    return null;
  }

  /**
   * Dispatch order matters. Composite kinds are delegated first because they assemble their own
   * parts. A whole module can only be a default import, addressed by its virtual file. Every other
   * case needs an export scope, and then either forms a namespace path or locates the raw module
   * that will appear in the import statement.
   */
  @Nullable
  private JSImportDescriptor createDescriptorForImportType(@NotNull String importedName,
                                                           @NotNull PsiElement elementToImport,
                                                           @NotNull JSImportExportType importType) {
    if (importType.isComposite()) {
      return createForNamespaceAndModuleImport(importedName, elementToImport);
    }
    if (isExternalModule(elementToImport)) {
      if (importType.isDefault()) {
        VirtualFile file = PsiUtilCore.getVirtualFile(elementToImport);
        return file != null
               ? ES6CreateImportUtil.getImportDescriptor(importedName, elementToImport, file, myPlace, true)
               : null;
      }
      // A module candidate with a non-default kind cannot be expressed here, so the result is
      // null.
      return null;
    }

    PsiElement elementExportScope = getDirectOrRelatedExportScope(elementToImport);
    if (elementExportScope == null) return null;

    if (importType.isNamespace()) {
      JSQualifiedName namespace = getElementNamespace(elementToImport);
      // For example, namespace A.B and imported name C give the module name "A.B.C"; with no
      // namespace, the plain imported name is used. The module descriptor carries no PSI element.
      String moduleOrNamespaceName = namespace == null ? importedName : namespace + "." + importedName;
      JSModuleDescriptor descriptor = new JSModuleDescriptor.SimpleModuleDescriptor(null, moduleOrNamespaceName);
      return new JSSimpleImportDescriptor(descriptor, createSimpleElementDescriptor(importedName, elementToImport, importType));
    }

    PsiElement rawExternalModule = getRawExternalModule(elementToImport, elementExportScope);
    if (rawExternalModule == null) return null;
    // File modules are addressed through the virtual file, leaving the path form to
    // `ES6CreateImportUtil`.
    if (rawExternalModule instanceof PsiFile) {
      return ES6CreateImportUtil
        .getImportDescriptor(importedName, elementToImport, ((PsiFile)rawExternalModule).getVirtualFile(), myPlace, true);
    }
    if (!(rawExternalModule instanceof TypeScriptModule)) return null;

    String rawName = ((TypeScriptModule)rawExternalModule).getExternalModuleText();
    if (rawName == null) return null;
    // `unquoteString` strips surrounding quotes if present, so a declaration written as declare
    // module "lib" yields the module name lib.
    JSModuleDescriptor descriptor = new JSModuleDescriptor.SimpleModuleDescriptor(rawExternalModule, StringUtil.unquoteString(rawName));
    return new JSSimpleImportDescriptor(descriptor, createSimpleElementDescriptor(importedName, elementToImport, importType));
  }

  /**
   * `name` is the element's own name, or null when it is unnamed. `importedName` is the name the
   * import should introduce, and the two may differ.
   */
  @NotNull
  private ES6ImportPsiUtil.CreateImportExportInfo createSimpleElementDescriptor(@NotNull String importedName,
                                                                                @NotNull PsiElement elementToImport,
                                                                                @NotNull JSImportExportType importType) {
    final ES6ImportExportDeclaration.ImportExportPrefixKind kind = detectPrefixKind(elementToImport, myPlace);
    String name = elementToImport instanceof PsiNamedElement ? ((PsiNamedElement)elementToImport).getName() : null;
    return new ES6ImportPsiUtil.CreateImportExportInfo(name, importedName, importType, kind);
  }

  /**
   * When the direct scope is a non-external TypeScript namespace and the element is not itself a
   * module, the method prefers an external module in the same file that re-exports that namespace.
   * If no such module is found, it keeps the namespace as the scope.
   */
  @Nullable
  public static JSElement getDirectOrRelatedExportScope(@NotNull PsiElement elementToImport) {
    JSElement scope = ES6PsiUtil.getExportScope(elementToImport);
    // check if it's actually some external module with same name
    if (scope instanceof TypeScriptModule && !((TypeScriptModule)scope).isExternal() && !(elementToImport instanceof TypeScriptModule)) {
      JSElement externalModule = getExternalModuleWithSameName((TypeScriptModule)scope);
      return externalModule != null ? externalModule : scope;
    }

    return scope;
  }

  /**
   * Only namespaces whose context is a file are checked, and only that file's top-level external
   * module declarations are scanned. The first module that qualifies is returned; null means none
   * does.
   */
  @Nullable
  private static JSElement getExternalModuleWithSameName(@NotNull TypeScriptModule scope) {
    PsiElement parent = scope.getContext();
    if (!(parent instanceof JSFile)) return null;

    String name = scope.getName();
    if (name == null) return null;

    List<TypeScriptModule> modules = StreamEx.of(JSStubBasedPsiTreeUtil.getFileOrModuleChildrenStream(parent))
      .select(TypeScriptModule.class)
      .filter(TypeScriptModule::isExternal)
      .toList();
    for (TypeScriptModule module : modules) {
      // look for an external module whose `export =` refers to the scope's name
      TypeScriptExportAssignment exportAssignment = TypeScriptPsiUtil.findExportAssignment(module);
      if (exportAssignment != null && name.equals(exportAssignment.getInitializerReference())) {
        List<PsiElement> elements = JSStubBasedPsiTreeUtil.resolveLocallyWithMergedResults(name, module);
        // Matching the `export =` text alone could point at another declaration with the same
        // name. Resolving the name locally, with merged results, confirms it refers to this
        // namespace.
        if (elements.contains(scope)) {
          return module;
        }
      }
    }

    return null;
  }

  /**
   * Finds the PSI that stands for the module to import from. An augmentation is attributed to its
   * parent. A file, or an embedded module container, maps to its containing file. Otherwise the
   * container, or its parent, must be an external module; null means the element is not inside any
   * external module.
   */
  @Nullable
  private static PsiElement getRawExternalModule(@NotNull PsiElement elementToImport, @NotNull PsiElement elementContainer) {
    if (ES6PsiUtil.isExternalModule(elementToImport)) return elementToImport;
    if (elementContainer instanceof TypeScriptModule && ((TypeScriptModule)elementContainer).isAugmentation()) {
      return elementContainer.getParent();
    }
    if (elementContainer instanceof PsiFile || ES6PsiUtil.isEmbeddedModule(elementContainer)) {
      return elementContainer.getContainingFile();
    }
    // check relative module
    PsiElement externalModuleForContainer =
      ES6PsiUtil.isExternalModule(elementContainer) ? elementContainer : elementContainer.getParent();
    if (!ES6PsiUtil.isExternalModule(externalModuleForContainer)) {
      return null;
    }
    if (externalModuleForContainer instanceof TypeScriptModule) {
      final String currentModuleName = ((TypeScriptModule)externalModuleForContainer).getExternalModuleText();
      // A TypeScript module declaration is usable only if it has module text to write in the
      // import; otherwise the result is null.
      return currentModuleName == null ? null : externalModuleForContainer;
    }
    return elementContainer.getContainingFile();
  }

  /**
   * A null element, or a use that is not type-only, gets a plain IMPORT. A use is type-only when
   * the element is a compile-time type, when it is a class referenced in a strict type context, or
   * when the place sits under a typeof type. Flow modules then always use IMPORT_TYPE. Elsewhere,
   * `preferImportType` chooses between a forced IMPORT_TYPE and IMPORT_TYPE_OR_SIMPLE.
   */
  @NotNull
  public static ES6ImportExportDeclaration.ImportExportPrefixKind detectPrefixKind(@Nullable PsiElement element, @NotNull PsiElement place) {
    if (element == null) {
      return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT;
    }
    final boolean isType = element instanceof TypeScriptCompileTimeType ||
                           (element instanceof JSClass && place instanceof JSReferenceExpression && JSResolveUtil.isExprInStrictTypeContext((JSReferenceExpression)place)) ||
                           place.getParent() instanceof TypeScriptTypeofType;
    if (!isType) {
      return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT;
    }

    final PsiElement externalModule = ES6PsiUtil.findExternalModule(element);
    if (externalModule != null && DialectDetector.isFlow(externalModule)) {
      return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE;
    }
    else {
      if (preferImportType(place)) {
        return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE;
      }
      return ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT_TYPE_OR_SIMPLE;
    }
  }

  /**
   * The code-style setting decides directly for ALWAYS and NEVER. AUTO is true only when the
   * place's file has a tsconfig with `importsNotUsedAsValues` set to error or with
   * `verbatimModuleSyntax` enabled; with no config, it is false.
   */
  public static boolean preferImportType(@NotNull PsiElement place) {
    JSCodeStyleSettings.UseImportType useImportType = JSCodeStyleSettings.getSettings(place).getUseImportType();
    return switch (useImportType) {
      case ALWAYS -> true;
      case NEVER -> false;
      case AUTO -> {
        final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
        yield config != null && (
          config.importsNotUsedAsValues() == JSImportsValues.ERROR || config.verbatimModuleSyntax());
      }
    };
  }

  /**
   * Chooses the ES6/TypeScript import kind from the element's form and how its container exports
   * it. The checks run in a fixed order, and the first one that matches returns.
   */
  @Nullable
  private static ES6ImportPsiUtil.ImportExportType getImportType(@NotNull JSElement elementToImport, @NotNull PsiElement elementContainer, @NotNull PsiElement place) {
    if (ES6PsiUtil.isExternalModule(elementToImport)) {
      // A whole module is imported as a binding of all of its exports.
      return ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL;
    }

    if (elementToImport instanceof ES6ExportSpecifierAlias) {
      // An alias is swapped for its specifier, so the default and specifier checks below see the
      // real export.
      ES6ImportExportSpecifier element = ((ES6ExportSpecifierAlias)elementToImport).findSpecifierElement();
      if (element != null) {
        elementToImport = element;
      }
    }
    if (elementToImport instanceof ES6ExportedDefaultBinding) {
      // A default binding named "default" is the module's default export; any other name is
      // imported by name.
      boolean isDefault = "default".equals(elementToImport.getName());
      return isDefault ? ES6ImportPsiUtil.ImportExportType.DEFAULT : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }
    if (elementToImport instanceof ES6ExportSpecifier) {
      return ((ES6ExportSpecifier)elementToImport).isExportDefault()
             ? ES6ImportPsiUtil.ImportExportType.DEFAULT
             : ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }

    // Elements inside an augmentation can be imported only when the augmentation module exports
    // itself; otherwise the result is null.
    if (elementContainer instanceof TypeScriptModule && ((TypeScriptModule)elementContainer).isAugmentation()) {
      if (TypeScriptAutoImportUtil.isSelfExportedAugmentationModule((TypeScriptModule)elementContainer)) {
        return ES6ImportPsiUtil.ImportExportType.SPECIFIER;
      }
      else {
        return null;
      }
    }

    // Computed once here because both the `export =` branch and the final fallback depend on it.
    boolean isExported = ES6ImportHandler.checkExportedOrCalculate(elementToImport);

    JSExportAssignment exportAssignment = TypeScriptAutoImportUtil.getExportAssignment(elementContainer);
    // With `export =`, enabling synthetic default imports allows DEFAULT. A TypeScriptModule
    // becomes a whole-module binding from TypeScript places and DEFAULT from other places.
    // Anything else needs the `import = require` form. Elements exported separately from outside
    // the container stay SPECIFIER.
    if (exportAssignment instanceof TypeScriptExportAssignment) {
      // Element isn't exported, or is defined inside the container itself
      if (!isExported || PsiTreeUtil.isAncestor(elementContainer, elementToImport, true)) {
        final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForPsiFile(place.getContainingFile());
        if (config != null && config.allowSyntheticDefaultImports()) {
          return ES6ImportPsiUtil.ImportExportType.DEFAULT;
        }
        if (elementToImport instanceof TypeScriptModule) {
          return DialectDetector.isTypeScript(place) ? ES6ImportPsiUtil.ImportExportType.IMPORT_BINDING_ALL : ES6ImportPsiUtil.ImportExportType.DEFAULT;
        }
        return ES6ImportPsiUtil.ImportExportType.TS_REQUIRE_IMPORT;
      }
      return ES6ImportPsiUtil.ImportExportType.SPECIFIER;
    }

    // Default exports are checked only after `export =`, so an `export =` container never reaches
    // this check.
    if (ES6ImportHandler.checkExportedWithDefaultOrCalculate(elementToImport)) return ES6ImportPsiUtil.ImportExportType.DEFAULT;

    // An internal namespace with no enclosing external module is a global namespace path, giving
    // TS_NAMESPACE. If the enclosing module lacks a TypeScript `export =`, or the namespace is not
    // its direct child, the namespace must be imported from the module first, giving the composite
    // kind. Otherwise evaluation falls through.
    if (elementContainer instanceof TypeScriptModule && ((TypeScriptModule)elementContainer).isInternal()) {
      PsiElement module = ES6PsiUtil.findExternalModule(elementContainer);
      if (module == null) return ES6ImportPsiUtil.ImportExportType.TS_NAMESPACE;
      JSExportAssignment externalModuleExportAssignment = TypeScriptAutoImportUtil.getExportAssignment(module);
      if (!(externalModuleExportAssignment instanceof TypeScriptExportAssignment) || elementContainer.getParent() != module) {
        return ES6ImportPsiUtil.ImportExportType.TS_NS_AND_MODULE;
      }
    }

    // An element that sits directly inside an export assignment is what that assignment exports,
    // so it is imported as DEFAULT.
    if (elementToImport.getContext() instanceof JSExportAssignment) {
      return ES6ImportPsiUtil.ImportExportType.DEFAULT;
    }

    // Fallback for an element neither exported by name nor by default. An exported element becomes
    // a named specifier, anything else cannot be imported from the module.
    return isExported ? ES6ImportPsiUtil.ImportExportType.SPECIFIER : null;
  }
}
