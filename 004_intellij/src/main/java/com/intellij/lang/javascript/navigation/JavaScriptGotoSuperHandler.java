/*
 * Runs go-to-super for JavaScript. It finds the named element around the caret, and when a
 * definition is the left side of an assignment whose right side is a function expression, it uses
 * that function instead. It then branches on the kind of element: property, field, function or
 * class. Each branch collects super members, implemented members or super types and shows them in
 * a sorted popup whose title comes from a bundle message. After that branch, any qualified element
 * can open a second popup listing its TypeScript declaration elements. An empty target list opens
 * no popup.
 */
package com.intellij.lang.javascript.navigation;

import com.intellij.codeInsight.daemon.impl.PsiElementListNavigator;
import com.intellij.lang.LanguageCodeInsightActionHandler;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.highlighting.JSBasicGutterIconNavigationHandler;
import com.intellij.lang.javascript.index.JSTypeEvaluateManager;
import com.intellij.lang.javascript.presentable.Capitalization;
import com.intellij.lang.javascript.presentable.JSNamedElementPresenter;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSFunctionProperty;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSProperty;
import com.intellij.lang.javascript.psi.JSPsiElementBase;
import com.intellij.lang.javascript.psi.JSPsiNamedElementBase;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSInheritanceUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.search.JSGotoTargetRendererProvider;
import com.intellij.lang.typescript.psi.TypeScriptDeclarationMappings;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class JavaScriptGotoSuperHandler implements LanguageCodeInsightActionHandler {

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile psiFile) {
    final int offset = editor.getCaretModel().getOffset();
    PsiElement element = psiFile.findElementAt(offset);

    // There is no leaf at the caret offset, so there is nothing to navigate from.
    if (element == null) return;
    final JSNamedElement namedElement = PsiTreeUtil.getParentOfType(element, JSNamedElement.class);
    final PsiElement parent = namedElement != null ? namedElement.getParent() : null;

    JSNamedElement resultMember = namedElement;
    // Example: with the caret on `a.b` in `a.b = function() {}`, the definition expression's
    // parent is the assignment, so the function expression becomes the target and the function
    // branch handles it.
    if (namedElement instanceof JSDefinitionExpression && parent instanceof JSAssignmentExpression) {
      PsiElement rOperand = ((JSAssignmentExpression)parent).getROperand();

      if (rOperand instanceof JSFunctionExpression) {
          resultMember = (JSNamedElement)rOperand;
        }
      }

      Collection<? extends JSPsiElementBase> methods;
      String qName;
      String name;
      boolean isMethod;
      JSFunction function;

      if (resultMember instanceof JSProperty) {
        final JSProperty jsProperty = (JSProperty)namedElement;
        // Only the single super member found through the property's context type is offered; a
        // null pair means no popup at all.
        final Pair<JSClass, JSPsiElementBase> psiParentPair = JSInheritanceUtil.findSuperMembersFromContextType(jsProperty);
        if (psiParentPair != null) {
          qName = new JSNamedElementPresenter(resultMember, Capitalization.EachWordUpperCase).describeWithShortName();
          final List<JSPsiElementBase> list = Collections.singletonList(psiParentPair.second);
          // A function property, or a property whose value is a function expression, gets the
          // "choose.super.method" title; any other property gets "choose.super.function".
          isMethod = jsProperty instanceof JSFunctionProperty || jsProperty.getValue() instanceof JSFunctionExpression;
          doNavigate(
            list,
            JavaScriptBundle.message(
              isMethod ? "choose.super.method" : "choose.super.function",
              qName, list.size()
            ),
            editor
          );
        }
      }
      else if (resultMember instanceof JSField) {
        handleField(editor, (JSField)resultMember);
      }
      else if (resultMember instanceof JSFunction) {
        function = (JSFunction)resultMember;
        // Overridden members are preferred, and implemented members are used only when none are
        // found; see getSuperMembers.
        methods = getSuperMembers(function);
        qName = function.getQualifiedName();

        if (function instanceof JSFunctionExpression) {
          JSNamedElement assignedToNameForFunctionExpression = JSPsiImplUtils.getInitializedElement((JSFunctionExpression)function);
          // A function expression that initializes a field of an ES6 class is treated as that
          // field, and the return also skips the declaration popup below.
          if (assignedToNameForFunctionExpression instanceof JSField && JSClassUtils.isES6ClassImplementation(resultMember)) {
            handleField(editor, (JSField)assignedToNameForFunctionExpression);
            return;
          }

          if (assignedToNameForFunctionExpression instanceof JSDefinitionExpression) {
            // For `a.b = function() {}`, qName becomes the source text "a.b"; it is used only in
            // the hierarchy check below, not in the popup title.
            qName = ((JSDefinitionExpression) assignedToNameForFunctionExpression).getExpression().getText();
          }
        }

        // When nothing is found through inheritance and the name is where the hierarchy search
        // starts, the nearest types extended through type evaluation are used instead.
        if (methods.isEmpty() && qName != null && qName.equals(JSResolveUtil.getQNameToStartHierarchySearch(function))) {
          methods = JSTypeEvaluateManager.findNearestExtendedJSTypes(function, qName);
        }
        name = new JSNamedElementPresenter(function, Capitalization.EachWordUpperCase).describeWithShortName();
        // The "method" title is used only when the function belongs to a class; free functions get
        // the "function" title.
        isMethod = JSUtils.getMemberContainingClass(resultMember) != null;
        doNavigate(
          methods,
          JavaScriptBundle.message(
            isMethod ? "choose.super.method" : "choose.super.function",
            name, methods.size()
          ),
          editor
        );
      }
      else if (resultMember instanceof JSClass) {
        final JSClass clazz = (JSClass)resultMember;
        name = new JSNamedElementPresenter(clazz, Capitalization.EachWordUpperCase).describeWithShortName();
        // The declared supers always come first; for plain JavaScript classes with a qualified
        // name, types found through type evaluation are appended after them.
        final JSClass[] superClassNames = clazz.getSupers();
        final List<JSPsiElementBase> results = new ArrayList<>(Arrays.asList(superClassNames));
        final String qualifiedClassName = clazz.getQualifiedName();
        if (qualifiedClassName != null && DialectDetector.isJavaScript(clazz)) {
          results.addAll(JSTypeEvaluateManager.findNearestExtendedJSTypes(clazz, qualifiedClassName));
        }
        doNavigate(
          results,
          JavaScriptBundle.message(
            "choose.super.classifier",
            name, superClassNames.length
          ),
          editor
        );
      }

      // This is reached after every branch except the ES6 field case, so it can open a second
      // popup after the super-member one.
      if (resultMember instanceof JSQualifiedNamedElement) {
        Collection<JSQualifiedNamedElement> declarationElements = TypeScriptDeclarationMappings.getInstance(resultMember.getProject())
          .getDeclarationElements(resultMember);
        if (!declarationElements.isEmpty()) {
          doNavigate(declarationElements, JavaScriptBundle.message("choose.declaration.element"), editor);
        }
      }
  }

  /**
   * Shows the super or implemented members of a field under the "choose.super.field" title, with
   * the member count.
   */
  private static void handleField(Editor editor, @NotNull final JSField field) {
    final Collection<? extends JSPsiElementBase> members = getSuperMembers(field);
    final String descriptiont = new JSNamedElementPresenter(field, Capitalization.EachWordUpperCase).describeWithShortName();
    doNavigate(
      members,
      JavaScriptBundle.message(
        "choose.super.field",
        descriptiont, members.size()
      ),
      editor
    );
  }

  private static Collection<? extends JSPsiElementBase> getSuperMembers(@NotNull final JSQualifiedNamedElement member) {
    // The boolean argument is true only for functions, which tells the overridden-member search
    // the member is a function.
    Collection<? extends JSPsiElementBase> members = JSInheritanceUtil.findNearestOverriddenMembers(member, member instanceof JSFunction);
    if (members.isEmpty()) {
      members = JSInheritanceUtil.findImplementedMembers(member);
    }
    return members;
  }

  /**
   * Navigation only reads the PSI and opens a popup, so no write action is started.
   */
  @Override
  public boolean startInWriteAction() {
    return false;
  }

  @Override
  public boolean isValidFor(Editor editor, PsiFile file) {
    // The action is offered everywhere; invoke itself does nothing when no branch applies.
    return true;
  }

  private static void doNavigate(final Collection<? extends JSPsiNamedElementBase> items, @NlsContexts.PopupTitle final String popupTitle, final Editor editor) {
    // An empty list opens no popup; this covers every caller with no targets.
    if (items.isEmpty()) return;

    final JSGotoTargetRendererProvider.JSClassListCellRenderer renderer = new JSGotoTargetRendererProvider.JSClassListCellRenderer();
    // Targets are sorted with the same renderer that draws the popup rows.
    final Collection<? extends JSPsiNamedElementBase> sortedList = JSBasicGutterIconNavigationHandler.sort(items, renderer);
    PsiElementListNavigator.openTargets(
      editor, (NavigatablePsiElement[])sortedList.toArray(new JSPsiNamedElementBase[0]), popupTitle, null, renderer
    );
  }
}
