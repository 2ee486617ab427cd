/*
 * Decides when an in-editor rename may be offered for a TypeScript declaration, and supplies a
 * renamer tuned for TypeScript. isAvailable checks the file, the caret context and the editor
 * setting, then hands the declaration kind to elementIsAcceptable. createMemberRenamer returns an
 * anonymous MemberInplaceRenamer that keeps the captured substituted element for its checks. That
 * renamer adds references from declaration-mapping source elements and trims quotes from
 * string-literal keys. It declines in-place mode when references may be dynamic, too many or
 * present in scope, or when any rename location's text differs from the current name.
 */
package com.intellij.lang.typescript.refactoring;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6ImportedBinding;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptGenericOrMappedTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptImportStatement;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptIndexSignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSLiteralTextReference;
import com.intellij.lang.javascript.psi.resolve.JSReferenceUtil;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.JSDefaultRenameProcessor;
import com.intellij.lang.javascript.refactoring.JSGetterSetterRenameUtil;
import com.intellij.lang.javascript.refactoring.rename.JSInplaceRenameHandler;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenameHandler;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenamer;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptMemberInplaceRenameHandler extends MemberInplaceRenameHandler {
  @Override
  protected boolean isAvailable(@Nullable PsiElement element, @NotNull Editor editor, @NotNull PsiFile file) {
    // All three must hold: the element is non-null, and the file is both a JSFile and of the
    // TypeScript dialect.
    if (file instanceof JSFile && element != null && DialectDetector.isTypeScript(file)) {
      PsiElement context = file.findElementAt(editor.getCaretModel().getOffset());
      if (context == null && editor.getCaretModel().getOffset() > 0) {
        // the caret may be right after the last character of the file
        context = file.findElementAt(editor.getCaretModel().getOffset() - 1);
      }

      // The file's dialect alone is not enough; the element under the caret must itself be
      // TypeScript.
      boolean isTypeScriptContext = context != null && DialectDetector.isTypeScript(context);
      if (!isTypeScriptContext) {
        return false;
      }

      // The forbidden-context test runs on the parent of the caret token, not on the token.
      if (JSInplaceRenameHandler.isForbiddenContextForInplace(context.getParent())) {
        return false;
      }

      // Even an accepted element gets in-place rename only if the editor's variable in-place
      // rename setting is on.
      if (elementIsAcceptable(element)) {
        return editor.getSettings().isVariableInplaceRenameEnabled();
      }
    }

    return false;
  }

  /**
   * Rejections are checked first, so accessor-backed fields, accessor functions, index signatures
   * and constructors are refused even if they would pass the acceptance tests below.
   */
  private static boolean elementIsAcceptable(@Nullable PsiElement element) {
    if (element == null) {
      return false;
    }

    if (JSGetterSetterRenameUtil.isFieldWithAccessors(element) || JSGetterSetterRenameUtil.isGetterSetterFunction(element)) {
      return false;
    }

    // Since && binds tighter than ||, the constructor test applies only to JSFunction elements.
    if (element instanceof TypeScriptIndexSignature || element instanceof JSFunction && ((JSFunction)element).isConstructor()) {
      return false;
    }

    // A JSClass whose name is null is not accepted here but still falls through to the checks
    // below.
    if (isClassOrInterfaceWithName(element)) return true;

    // Variables and functions qualify only when their use scope is not a LocalSearchScope, and
    // modules only when isInternal is true; the other listed kinds qualify unconditionally.
    if ((element instanceof TypeScriptVariable && !(element.getUseScope() instanceof LocalSearchScope))
        || (element instanceof TypeScriptFunction && !(element.getUseScope() instanceof LocalSearchScope))
        || JSUtils.isMember(element)
        || element instanceof ES6ImportExportSpecifierAlias
        || element instanceof ES6ImportedBinding
        || element instanceof JSField
        || element instanceof TypeScriptGenericOrMappedTypeParameter
        || element instanceof TypeScriptImportStatement
        || element instanceof TypeScriptModule && ((TypeScriptModule)element).isInternal()) {
      return true;
    }

    return false;
  }

  private static boolean isClassOrInterfaceWithName(@NotNull PsiElement element) {
    return element instanceof JSClass && ((JSClass)element).getName() != null;
  }

  @Override
  protected @NotNull MemberInplaceRenamer createMemberRenamer(
    final @NotNull PsiElement substituted,
    @NotNull PsiNameIdentifierOwner originalElement,
    @NotNull Editor editor
  ) {
    // The superclass constructor takes originalElement first and substituted second; the overrides
    // below consult substituted.
    return new MemberInplaceRenamer(originalElement, substituted, editor) {
      @Override
      protected boolean acceptReference(PsiReference reference) {
        return JSDefaultRenameProcessor.acceptReference(reference, false, true, substituted, true);
      }

      @Override
      public boolean performInplaceRename(@Nullable Collection<String> nameSuggestions) {
        // checkNeedInplace runs first; when it is false the superclass is never called and false
        // is returned.
        return checkNeedInplace() && super.performInplaceRename(nameSuggestions);
      }

      @Override
      protected Collection<PsiReference> collectRefs(SearchScope referencesSearchScope) {
        // For a qualified named element, the references of its declaration-mapping source elements
        // are appended, skipping null ones and any already collected.
        final Collection<PsiReference> refs = super.collectRefs(referencesSearchScope);
        if (substituted instanceof JSQualifiedNamedElement) {
          final JSQualifiedNamedElement namedElement = (JSQualifiedNamedElement)substituted;
          final Collection<PsiNamedElement> additionalElements = TypeScriptDeclarationMappings.getInstance(namedElement.getProject())
            .getSourceElements(namedElement);
          for (PsiNamedElement element : additionalElements) {
            final PsiReference reference = element.getReference();
            if (reference != null && !refs.contains(reference)) {
              refs.add(reference);
            }
          }
        }
        return refs;
      }

      // Checks run in a fixed order: a local use scope allows in-place rename; searching dynamic
      // references forbids it; not searching JavaScript references allows it. Otherwise it is
      // allowed only when no reference exists in the JS scope. Example: a global function foo used
      // once in another file passes the first three checks, the cost estimate is neither extreme,
      // and the search finds that use, so the result is false.
      private boolean checkNeedInplace() {
        if (substituted.getUseScope() instanceof LocalSearchScope) {
          return true;
        }
        if (JSDefaultRenameProcessor.getSearchDynamicReferences(substituted)) {
          return false;
        }
        if (!JSDefaultRenameProcessor.getSearchJavaScriptReferences(substituted)) {
          return true;
        }
        SearchScope scope = JSDefaultRenameProcessor.getScope(substituted, JSDefaultRenameProcessor.ReferencesType.JS);

        if (substituted instanceof JSNamedElement && scope instanceof GlobalSearchScope) {
          String name = ((JSNamedElement)substituted).getName();

          if (name != null) {
            // A cheap word-occurrence estimate over the global scope can settle the answer without
            // a full reference search.
            PsiSearchHelper.SearchCostResult cheapEnough =
              PsiSearchHelper.getInstance(substituted.getProject())
                .isCheapEnoughToSearch(name, (GlobalSearchScope)scope, substituted.getContainingFile());

            if (cheapEnough == PsiSearchHelper.SearchCostResult.TOO_MANY_OCCURRENCES) {
              return false;
            }

            if (cheapEnough == PsiSearchHelper.SearchCostResult.ZERO_OCCURRENCES) {
              return true;
            }
          }
        }
        // Only a search that finds no reference at all allows in-place rename here.
        return ReferencesSearch.search(substituted, scope).findFirst() == null;
      }

      @Override
      protected @NotNull TextRange getRangeToRename(@NotNull PsiElement element) {
        if (element.getNode().getElementType() != JSTokenTypes.STRING_LITERAL) {
          return super.getRangeToRename(element);
        }
        // A quoted property name in a record type, such as 'foo' in { 'foo': number }, is edited
        // without its quotes, so only foo is replaced.
        if (element.getParent() instanceof JSRecordType.PropertySignature) {
          return JSReferenceUtil.getRangeWithoutQuotes(element);
        }

        return super.getRangeToRename(element);
      }

      @Override
      protected @NotNull TextRange getRangeToRename(@NotNull PsiReference ref) {
        // References through a quoted literal key likewise exclude the quotes from the edited
        // range.
        if (ref instanceof JSLiteralTextReference literalRef && literalRef.isLiteralKeyReference()) {

          return JSReferenceUtil.getRangeWithoutQuotes(ref.getElement());

        }

        return super.getRangeToRename(ref);
      }

      @Override
      protected boolean buildTemplateAndStart(
        @NotNull Collection<PsiReference> refs,
        @NotNull Collection<Pair<PsiElement, TextRange>> stringUsages,
        @NotNull PsiElement scope,
        @NotNull PsiFile containingFile
      ) {
        // The template is not started at all if any location's text differs from the name being
        // renamed.
        if (!allRenameLocationsHaveTheSameContents(refs, containingFile)) {
          return false;
        }
        return super.buildTemplateAndStart(refs, stringUsages, scope, containingFile);
      }

      // Each reference's rename range is shifted to the reference element's start in the host file
      // and compared with the initial name. For example, with name foo, a range reading foo
      // passes, while one still reading 'foo' fails the whole check.
      private boolean allRenameLocationsHaveTheSameContents(@NotNull Collection<PsiReference> refs, @NotNull PsiFile containingFile) {
        String initialName = null;
        // The name of the element being renamed takes priority; getInitialName is used only when
        // that is absent or null.
        if (myElementToRename != null) initialName = myElementToRename.getName();
        if (initialName == null) initialName = getInitialName();
        // Without any known name there is nothing to compare, so the check passes.
        if (initialName == null) return true;

        String fileText = containingFile.getText();
        InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(containingFile.getProject());
        for (PsiReference ref : refs) {
          // An element in an injected fragment has offsets within that fragment, so its start is
          // mapped to the host file so that it indexes fileText.
          int elementOffset = ref.getElement().getContainingFile() != containingFile ? injectedLanguageManager.injectedToHost(ref.getElement(), ref.getElement().getTextRange()).getStartOffset() : ref.getElement().getTextRange().getStartOffset();
          if (!initialName.equals(getRangeToRename(ref).shiftRight(elementOffset).substring(fileText))) {
            return false;
          }
        }
        return true;
      }
    };
  }
}
