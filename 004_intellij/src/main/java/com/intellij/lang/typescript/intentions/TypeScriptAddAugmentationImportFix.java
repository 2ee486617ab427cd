/*
 * Offers a quick fix that adds a bare import of the file holding a TypeScript module augmentation,
 * the file where a reference's declaration lives. getAugmentationModule finds that file from a
 * reference expression. If the reference resolves to exactly one element, the file is used when
 * that element sits in an augmentation. If nothing resolves, it searches by name outside the
 * file's config access scope for a member of an augmentation that targets the modules declaring
 * the qualifier's type. getUnquotedModuleName turns the file into a module specifier, and invoke
 * hands it to the dialect's import executor. getImportedModuleName returns the quoted specifier
 * only while no such import exists yet.
 */
package com.intellij.lang.typescript.intentions;

import com.intellij.codeInsight.intention.FileModifier;
import com.intellij.codeInsight.intention.HighPriorityAction;
import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.impl.ES6CreateImportUtil;
import com.intellij.lang.ecmascript6.psi.impl.ES6ImportPsiUtil;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.index.JSIndexKeys;
import com.intellij.lang.javascript.modules.JSModuleDescriptorFactory;
import com.intellij.lang.javascript.modules.JSNodeModuleStructure;
import com.intellij.lang.javascript.modules.imports.JSAddImportExecutor;
import com.intellij.lang.javascript.modules.imports.JSModuleDescriptor;
import com.intellij.lang.javascript.modules.imports.JSSimpleImportDescriptor;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptCompilerObjectType;
import com.intellij.lang.typescript.resolve.TypeScriptAugmentationUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptAddAugmentationImportFix extends LocalQuickFixOnPsiElement implements HighPriorityAction {

  /**
   * Only feeds the displayed text; invoke finds the target file again from the start element.
   */
  @NotNull private final String myModuleName;

  public TypeScriptAddAugmentationImportFix(@NotNull PsiElement context, @NlsSafe @NotNull String moduleName) {
    super(context);
    myModuleName = moduleName;
  }

  @Nls
  @NotNull
  @Override
  public String getFamilyName() {
    // The family name equals the text, so it differs per module name.
    return getText();
  }

  @NotNull
  public String getText() {
    return getFixText(myModuleName);
  }

  @NotNull
  @IntentionName
  public static String getFixText(@NlsSafe String moduleName) {
    return JavaScriptBundle.message("intention.name.import.augmentation", moduleName);
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile psiFile,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // Each failed lookup below just returns, leaving the file untouched.
    PsiFile externalModule = getAugmentationModule(startElement);
    if (externalModule == null) return;
    PsiFile placePsiFile = startElement.getContainingFile();
    if (placePsiFile == null) return;

    String unquotedSource = getUnquotedModuleName(project, startElement, placePsiFile, externalModule);
    if (unquotedSource == null) return;
    JSAddImportExecutor executor = JSHandlersFactory.forElement(startElement).createAddImportExecutor(startElement);
    if (executor == null) return;
    JSModuleDescriptor.SimpleModuleDescriptor module = new JSModuleDescriptor.SimpleModuleDescriptor(externalModule, unquotedSource);
    // A BARE import with a null imported name, so the statement brings in no bindings and only
    // loads the module.
    ES6ImportPsiUtil.CreateImportExportInfo info =
      new ES6ImportPsiUtil.CreateImportExportInfo(null, externalModule.getName(), ES6ImportPsiUtil.ImportExportType.BARE,
                                                  ES6ImportExportDeclaration.ImportExportPrefixKind.IMPORT);
    // Creating or updating keeps an import of the same module from being added twice.
    executor.createImportOrUpdateExisting(new JSSimpleImportDescriptor(module, info));
  }


  @Override
  public @Nullable FileModifier getFileModifierForPreview(@NotNull PsiFile target) {
    // Returning null means no intention preview is produced for this fix.
    return null;
  }

  @Nullable
  private static String getUnquotedModuleName(@NotNull Project project,
                                              @NotNull PsiElement context,
                                              @NotNull PsiFile placePsiFile,
                                              @NotNull PsiFile augmentationModule) {
    final VirtualFile dstFile = augmentationModule.getVirtualFile();
    final JSNodeModuleStructure structure = JSNodeModuleStructure.getStructure(project, dstFile);
    // A file inside a node_modules package gets its package path as the specifier. Otherwise the
    // exact external-file module name as seen from placePsiFile is used, and null is returned if
    // neither gives one.
    if (structure != null) {
      final String pathName = structure.getNodeModulePath(dstFile);
      if (StringUtil.isNotEmpty(pathName)) {
        JSModuleDescriptor info = JSModuleDescriptorFactory.createModuleDescriptor(pathName, dstFile, context);
        return info.getModuleName();
      }
    }
    final JSModuleDescriptor moduleInfo = ES6CreateImportUtil.getExactExternalFileModuleName(placePsiFile, dstFile);
    return moduleInfo == null ? null : moduleInfo.getModuleName();
  }

  /**
   * Repeats invoke's lookup without editing. Returns null when resolution fails, when the place to
   * add the import is the augmentation file itself, or when a bare import of it already exists.
   * Otherwise returns the specifier wrapped in code-style quotes.
   */
  public static String getImportedModuleName(@NotNull PsiElement startElement) {
    PsiFile module = getAugmentationModule(startElement);
    if (module == null) return null;
    String unquotedSource = getUnquotedModuleName(startElement.getProject(), startElement, startElement.getContainingFile(), module);
    if (unquotedSource == null) return null;
    PsiElement placeModule = ES6CreateImportUtil.getScopeToAdd(startElement, true);
    // module is a PsiFile, so getContainingFile returns the file itself; an import into the file
    // that declares the augmentation is skipped.
    if (placeModule != null && !module.getContainingFile().equals(placeModule)) {
      JSSimpleImportDescriptor descriptor = new JSSimpleImportDescriptor(module, unquotedSource, ES6ImportPsiUtil.BARE_INFO);
      PsiElement declaration = ES6ImportPsiUtil.findExistingES6Import(placeModule, descriptor);
      if (declaration != null) {
        return null;
      }
      return JSCodeStyleSettings.wrapWithQuotes(startElement, unquotedSource);
    }
    return null;
  }

  @Nullable
  public static PsiFile getAugmentationModule(@NotNull PsiElement startElement) {
    // Only reference expressions can name an augmented member; anything else yields null.
    if (!(startElement instanceof JSReferenceExpression)) return null;
    JSReferenceExpression referenceExpression = (JSReferenceExpression)startElement;
    List<PsiElement> elements = JSResolveResult.toElements(referenceExpression.multiResolve(false));
    // With two or more resolve targets neither branch applies, and the method falls through to
    // null.
    if (elements.size() == 1) {
      final PsiElement item = ContainerUtil.getFirstItem(elements);
      final PsiElement module = ES6PsiUtil.findExternalModule(item);
      if (module instanceof TypeScriptModule && ((TypeScriptModule)module).isAugmentation()) {
        return module.getContainingFile();
      }
    }
    else if (elements.isEmpty()) {
      // The unresolved case: an unnamed reference or a qualifier that fails the strict check
      // cannot be matched and gives null.
      if (referenceExpression.getReferenceName() == null) return null;
      JSExpression qualifier = referenceExpression.getQualifier();
      if (!TypeScriptUtil.isStrictResolveQualifier(qualifier)) return null;

      JSType type = JSResolveUtil.getExpressionJSType(qualifier);
      // Compiler object types are unwrapped so their base type's qualified name and declarations
      // can be read.
      if (type instanceof TypeScriptCompilerObjectType) {
        type = ((TypeScriptCompilerObjectType)type).getBaseType();
      }
      if (!(type instanceof JSTypeImpl)) return null;
      // The type's qualified name is the namespace a candidate must carry to belong to this type.
      JSQualifiedName qualifiedName = ((JSTypeImpl)type).getQualifiedName();

      Collection<PsiElement> declarations = ((JSTypeImpl)type).getDeclarations();
      // A set of the external modules that declare the qualifier's type; duplicates collapse, and
      // declarations outside any module add nothing.
      HashSet<PsiElement> modules = new HashSet<>();
      for (PsiElement declaration : declarations) {
        ContainerUtil.addIfNotNull(modules, ES6PsiUtil.findExternalModule(declaration));
      }
      if (modules.isEmpty()) return null;

      VirtualFile file = PsiUtilCore.getVirtualFile(startElement);
      if (file == null) return null;
      // The condition accepts files reachable from this file under its TypeScript config; the
      // search scope below drops those.
      Condition<VirtualFile> scope = TypeScriptConfigService.Provider.get(startElement.getProject()).getAccessScope(file);

      SmartList<JSPsiElementBase> candidates = new SmartList<>();
      GlobalSearchScope preScope = TypeScriptUtil.createScopeWithFilterByNodeModules(startElement, startElement);

      // Do not resolve against elements in context scope
      DelegatingGlobalSearchScope searchScope = new DelegatingGlobalSearchScope(preScope) {
        @Override
        public boolean contains(@NotNull VirtualFile file) {
          if (!super.contains(file)) {
            return false;
          }
          else {
            return !scope.value(file);
          }
        }
      };

      // Looks up the reference name in the non-global symbol index. The callback always returns
      // true, so every match is visited.
      JSClassResolver.processElementsByNameIncludingImplicit(
        ((JSReferenceExpression)startElement).getReferenceName(),
        searchScope,
        false,
        JSIndexKeys.JS_NON_GLOBAL_SYMBOL_INDEX_KEY,
        given -> {
          JSPsiElementBase el = (JSPsiElementBase)given;
          // Keeps only symbols whose namespace equals the type's qualified name, so for `foo.bar`
          // with foo of type `A.B`, only members in namespace A.B qualify.
          if (isPrefixOfAugmentation(qualifiedName, el.getNamespace())) {
            candidates.add(el);
          }
          return true;
        });
      // Candidates are tried in index order and the first match wins. Its augmentation's augmented
      // targets must all be among the type's declaring modules.
      for (JSPsiElementBase candidate : candidates) {
        PsiElement module = ES6PsiUtil.findExternalModule(candidate);
        if (module instanceof TypeScriptModule && ((TypeScriptModule)module).isAugmentation()) {
          Collection<PsiElement> resolvedElements = TypeScriptAugmentationUtil.resolveAugmentation(module);
          if (modules.containsAll(resolvedElements)) {
            return candidate.getContainingFile();
          }
        }
      }
    }
    return null;
  }

  /**
   * Walks both names from the last segment up to the root. It returns true only when every segment
   * matches and both run out together. For parent A.B and element A.B the result is true. For
   * element B or X.A.B it is false, and a null element is false.
   */
  private static boolean isPrefixOfAugmentation(@NotNull JSQualifiedName parent, @Nullable JSQualifiedName element) {
    if (element == null) {
      return false;
    }
    while (parent != null) {
      if (!Objects.equals(parent.getName(), element.getName())) {
        return false;
      }
      parent = parent.getParent();
      element = element.getParent();
      if (element == null && parent != null) {
        return false;
      }
    }
    return element == null;
  }
}
