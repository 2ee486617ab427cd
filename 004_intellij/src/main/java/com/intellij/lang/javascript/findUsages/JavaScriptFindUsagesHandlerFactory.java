/*
 * Chooses the element a JavaScript find-usages search starts from, and wraps it in a handler that
 * can carry secondary elements to search alongside it. Except when highlighting usages,
 * createFindUsagesHandler first swaps a file for the element it declares and may switch a function
 * or field to a super member. It then checks the element with JavaScriptFindUsagesProvider. After
 * that it picks among React prop-types declarations, shorthand property targets, destructuring
 * initializers, constructor classes and TypeScript declaration mappings. NULL_HANDLER ends the
 * search, while null reports that this factory cannot search the element.
 */
package com.intellij.lang.javascript.findUsages;

import com.intellij.find.FindBundle;
import com.intellij.find.findUsages.FindUsagesHandler;
import com.intellij.find.findUsages.FindUsagesHandlerFactory;
import com.intellij.find.findUsages.FindUsagesOptions;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.frameworks.react.ReactUtil;
import com.intellij.lang.javascript.psi.JSDestructuringShorthandedProperty;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.ecmal4.XmlBackedJSClassFactory;
import com.intellij.lang.javascript.psi.impl.JSDestructuringPropertyReference;
import com.intellij.lang.javascript.psi.impl.JSFileImpl;
import com.intellij.lang.javascript.psi.resolve.ActionScriptResolveUtil;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.ElementDescriptionUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlFile;
import com.intellij.usageView.UsageViewTypeLocation;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JavaScriptFindUsagesHandlerFactory extends FindUsagesHandlerFactory {
  @Override
  public boolean canFindUsages(final @NotNull PsiElement element) {
    return JavaScriptFindUsagesProvider.canFindUsages(element);
  }

  @Override
  public FindUsagesHandler createFindUsagesHandler(@NotNull PsiElement element, final boolean forHighlightUsages) {
    // Highlighting usages in the editor skips every substitution and dialog below and searches the
    // element exactly as given.
    if (forHighlightUsages) {
      return new JavaScriptFindUsagesHandler(element);
    }

    // A file is replaced by its main declared element, or an XML file by its XML-backed class.
    // When neither is found, the file itself stays the target.
    if (element instanceof JSFileImpl) {
      final JSNamedElement mainDeclaredElement = ActionScriptResolveUtil.findMainDeclaredElement((JSFileImpl)element);
      if (mainDeclaredElement != null) element = mainDeclaredElement;
    }
    else if (element instanceof XmlFile) {
      final JSClass parentClass = XmlBackedJSClassFactory.getXmlBackedClass((XmlFile)element);
      if (parentClass != null) element = parentClass;
    }

    // checkSuperMember may return a super member to search instead. A null result ends the search
    // with NULL_HANDLER.
    if (element instanceof JSFunction || element instanceof JSField) {
      element = JSSuperMemberUtil.checkSuperMember((JSQualifiedNamedElement)element,
                                                   FindBundle.message("find.usages.dialog.title"),
                                                   FindBundle.message("find.super.method.warning.action.verb"));

      if (element == null) {
        return FindUsagesHandler.NULL_HANDLER;
      }
    }

    // The check runs after the substitutions above, so it tests the element that will actually be
    // searched. Null tells the caller this factory cannot handle it.
    if (!canFindUsages(element)) return null;
    if (element instanceof JSProperty) {
      // When a property has a matching prop-types declaration, the property stays primary and that
      // declaration is searched as a secondary element.
      PsiElement substitutedPropertyDeclaration = ReactUtil.substitutePropTypesPropDeclaration((JSProperty)element);
      if (substitutedPropertyDeclaration != null) {
        return new JavaScriptFindUsagesHandler(element, substitutedPropertyDeclaration);
      }
    }
    // For a shorthand property such as { x }, the value is a reference, and its resolved target is
    // searched as well. An unresolved reference gives NULL_HANDLER rather than a search of the
    // property alone.
    if (element instanceof JSProperty && ((JSProperty)element).isShorthanded()) {
      final JSExpression shortHandedValue = ((JSProperty)element).getValue();
      if (shortHandedValue instanceof JSReferenceExpression) {
        final PsiElement resolved = ((JSReferenceExpression)shortHandedValue).resolve();
        if (resolved == null) {
          return FindUsagesHandler.NULL_HANDLER;
        }
        return new JavaScriptFindUsagesHandler(element, resolved);
      }
    }
    // For a variable bound by shorthand destructuring, as in const { a } = obj, the user chooses
    // between the property it reads and the variable alone. This only happens when the property
    // resolves to something searchable.
    if (element instanceof JSVariable &&
        element.getParent() instanceof JSDestructuringShorthandedProperty) {
      final PsiReference reference = element.getParent().getReference();
      if (reference instanceof JSDestructuringPropertyReference) {
        final PsiElement resolve = reference.resolve();
        if (resolve != null && canFindUsages(resolve)) {
          final String resolveTargetName = ElementDescriptionUtil.getElementDescription(resolve, UsageViewTypeLocation.INSTANCE);
          final int ret = Messages.showYesNoCancelDialog(element.getProject(),
                                                         JavaScriptBundle.message("javascript.find.usages.destructuring.target.dialog", resolveTargetName),
                                                         JavaScriptBundle.message("javascript.refactoring.searching.usages"),
                                                         JavaScriptBundle.message("javascript.destructuring.initializer", resolveTargetName),
                                                         JavaScriptBundle.message("javascript.destructuring.variable.only"),
                                                         Messages.getCancelButton(),
                                                         Messages.getQuestionIcon());
          // YES makes the resolved initializer property the primary element, NO keeps the
          // variable, and CANCEL aborts the search.
          if (ret == Messages.YES) { // initializer
            element = resolve;
          }
          else if (ret == Messages.CANCEL) {
            return FindUsagesHandler.NULL_HANDLER;
          }
          // NO -> element
        }
      }
    }

    // Elements for which ES6PsiUtil finds a constructor class get a handler with text-occurrence
    // search turned off.
    if (ES6PsiUtil.getES6ConstructorClass(element) != null) {
      return new JavaScriptFindUsagesHandler(element) {
        @Override
        protected boolean isSearchForTextOccurrencesAvailable(@NotNull PsiElement psiElement, boolean isSingleFile) {
          return false;
        }
      };
    }

    // Declaration elements mapped to this element are searched as secondary elements. With no
    // mapping, the plain handler below is used.
    if (element instanceof JSQualifiedNamedElement) {
      final Collection<JSQualifiedNamedElement> declaration =
        TypeScriptDeclarationMappings.getInstance(element.getProject()).getDeclarationElements((JSQualifiedNamedElement)element);
      if (!declaration.isEmpty()) {
        return new JavaScriptFindUsagesHandler(element, declaration.toArray(PsiElement.EMPTY_ARRAY));
      }
    }

    return new JavaScriptFindUsagesHandler(element);
  }

  /**
   * Handler whose primary element is kept by the superclass and whose optional extra elements are
   * reported as secondary elements.
   */
  protected static class JavaScriptFindUsagesHandler extends FindUsagesHandler {
    private final PsiElement[] myElements;

    public JavaScriptFindUsagesHandler(@NotNull PsiElement psiElement) {
      super(psiElement);
      myElements = null;
    }

    /**
     * The varargs array, possibly empty, becomes the secondary elements, while the one-argument
     * constructor leaves the field null.
     */
    public JavaScriptFindUsagesHandler(PsiElement element, PsiElement... others) {
      super(element);
      myElements = others;
    }

    @Override
    protected boolean isSearchForTextOccurrencesAvailable(@NotNull PsiElement psiElement, boolean isSingleFile) {
      return true;
    }

    @Override
    public @NotNull FindUsagesOptions getFindUsagesOptions(@Nullable DataContext dataContext) {
      return JavaScriptFindUsagesConfiguration.getFindUsagesOptions(getProject(), dataContext);
    }

    @Override
    public PsiElement @NotNull [] getSecondaryElements() {
      // The null left by the one-argument constructor maps to an empty array, so callers never
      // receive null.
      return myElements != null ? myElements : PsiElement.EMPTY_ARRAY;
    }
  }
}
