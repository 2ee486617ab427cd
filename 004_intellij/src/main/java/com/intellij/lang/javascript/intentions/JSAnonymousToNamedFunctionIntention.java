/*
 * Turns an unnamed function expression, or an arrow function held in a class field, into a named
 * function declaration or, inside an ES6 class, a class method. isAvailable and invoke both find
 * the target through findFunctionExpression. invoke picks a name in one of three ways: the
 * function's own name for a const or class member, "foo" in unit-test mode, or a modal dialog. For
 * an arrow field it then collects non-call usages under a progress bar, and last it runs
 * performRefactoring inside one write action. The inner dialog reuses the intention's current text
 * as its title.
 */
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageNamesValidation;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.documentation.JSDocumentationUtils;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSourceElement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.refactoring.FormatFixer;
import com.intellij.lang.javascript.refactoring.util.JSFunctionsRefactoringUtil;
import com.intellij.lang.javascript.refactoring.util.JSRefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ui.DocumentAdapter;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSAnonymousToNamedFunctionIntention extends JavaScriptIntention {
  @Override
  public boolean startInWriteAction() {
    // Returning false lets invoke show the name dialog and run the usage search outside a write
    // action. The tree edits get their own write action in invoke.
    return false;
  }

  @Nullable
  @Override
  public PsiElement getElementToMakeWritable(@NotNull PsiFile currentFile) {
    // The whole current file is asked for because the new declaration is placed at a statement or
    // class-body anchor, not at the caret element.
    return currentFile;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) {
      return false;
    }
    JSFunctionExpression functionExpression = findFunctionExpression(element);
    if (functionExpression == null) {
      return false;
    }
    // The class-method wording is chosen by the same member-in-ES6-class test that sets
    // isEs6ClassMember in invoke, so the menu text matches what invoke will produce.
    setText(JSUtils.isMember(functionExpression.getElementAssignedTo()) && JSClassUtils.isES6ClassImplementation(functionExpression)
            ? JavaScriptBundle.message("js.convert.to.named.function.to.class.method")
            : JavaScriptBundle.message("js.convert.to.named.function"));
    return true;
  }

  @Nullable
  static JSFunctionExpression findFunctionExpression(@NotNull PsiElement element) {
    // The first match is a caret inside an unnamed function expression. The fallback matches a
    // caret on a class field's name whose initializer is an arrow, e.g. `handle = () => {}` with
    // the caret on `handle`. A field holding a `function` expression is not matched by the
    // fallback.
    JSFunctionExpression anonymousFunction = getWrappingAnonymousFunction(element);
    if (anonymousFunction != null) {
      return anonymousFunction;
    }
    if (PsiUtilCore.getElementType(element) == JSTokenTypes.IDENTIFIER && element.getParent() instanceof JSField field) {
      JSFunctionExpression functionExpression = ObjectUtils.tryCast(JSPsiImplUtils.getPossibleFunction(field), JSFunctionExpression.class);
      if (functionExpression != null && functionExpression.isArrowFunction()) {
        return functionExpression;
      }
    }
    return null;
  }

  @Nullable
  public static JSFunctionExpression getWrappingAnonymousFunction(@NotNull PsiElement element) {
    JSFunctionExpression functionExpression = getParentFunctionExpression(element);
    if (functionExpression == null) return null;
    ASTNode nameIdentifier = JSPsiImplUtils.findNameIdentifierOfFunction(functionExpression.getNode(), true);
    // A function expression that already has a name identifier yields null, so named function
    // expressions are never offered.
    return nameIdentifier == null ? functionExpression : null;
  }

  static JSFunctionExpression getParentFunctionExpression(@NotNull PsiElement element) {
    // The walk climbs at most through a parameter and a parameter list. Example: the caret on `x`
    // in `function(x) {}` goes identifier, then JSParameter, then JSParameterList, then
    // JSFunctionExpression. An element nested deeper, such as one in the body, finds nothing.
    PsiElement candidate = element.getParent();
    if (candidate instanceof JSParameter) candidate = candidate.getParent();
    if (candidate instanceof JSParameterList) candidate = candidate.getParent();

    if (candidate instanceof JSFunctionExpression functionExpression) {
      return functionExpression;
    }
    return null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    JSFunctionExpression functionExpression = findFunctionExpression(element);
    if (functionExpression == null) {
      return;
    }

    String functionName = null;
    final JSQualifiedNamedElement parentNamedElement = functionExpression.getElementAssignedTo();
    boolean isEs6ClassMember = JSUtils.isMember(parentNamedElement) && JSClassUtils.isES6ClassImplementation(functionExpression);
    // The function's name is reused only for an ES6 class member or a const variable. A `let` or
    // `var` target, or any other context, leaves the name empty, so the user is asked.
    if (parentNamedElement instanceof JSVariable && (isEs6ClassMember || ((JSVariable)parentNamedElement).isConst())) {
      functionName = functionExpression.getName();
    }
    if (StringUtil.isEmpty(functionName)) {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        functionName = "foo";
      }
      else if (StringUtil.isEmpty(functionName)) {
        final GetFunctionNameDialog dialog = new GetFunctionNameDialog(functionExpression, functionExpression.getName());
        // If the dialog is cancelled, functionName stays null and no refactoring runs.
        if (dialog.showAndGet()) {
          functionName = dialog.getFunctionName();
        }
      }
    }

    List<JSReferenceExpression> usagesToUpdate = ContainerUtil.emptyList();
    // Only an arrow field that becomes a method needs its non-call references rewritten, because
    // an arrow keeps `this` and a detached method does not. A null result means the user cancelled
    // the search, and the action stops with no changes.
    if (isEs6ClassMember && functionExpression.isArrowFunction()) {
      usagesToUpdate = findNonCallUsages(parentNamedElement);
      if (usagesToUpdate == null) return;
    }

    if (functionName != null) {
      final String finalFunctionName = functionName;
      final List<JSReferenceExpression> finalUsagesToUpdate = usagesToUpdate;
      // Every tree edit is done in one write action, after the dialog and the search have
      // finished.
      ApplicationManager.getApplication().runWriteAction(() -> performRefactoring(functionExpression, parentNamedElement, finalFunctionName,
                                                                                 isEs6ClassMember, finalUsagesToUpdate));
    }
  }

  private static void performRefactoring(@NotNull JSFunctionExpression functionExpression,
                                         @Nullable JSQualifiedNamedElement parentNamedElement, @NotNull String functionName,
                                         boolean isES6ClassMember, @NotNull List<JSReferenceExpression> usagesToReplaceWithBind) {
    // The doc comment is found before any edit, because the field or expression is removed or
    // replaced below. It is moved onto the new function at the end.
    final PsiComment docComment = JSDocumentationUtils.findDocComment(functionExpression);

    JSFunction newFunction;
    if (isES6ClassMember) {
      // The field's var statement is the anchor. The method is inserted just before it and the
      // statement is then deleted, so the method takes the field's place. The assert relies on a
      // class member always sitting in such a statement.
      JSVarStatement fieldStatement = PsiTreeUtil.getParentOfType(parentNamedElement, JSVarStatement.class);
      assert fieldStatement != null;

      newFunction = JSFunctionsRefactoringUtil.createClassMember(functionExpression, functionName);
      // The field's decorators are copied onto the template before it is inserted, so the inserted
      // copy carries them.
      JSRefactoringUtil.copyDecorators((JSAttributeListOwner)parentNamedElement, newFunction);

      JSFunction replacingFunction = (JSFunction)fieldStatement.getParent().addBefore(newFunction, fieldStatement);

      fieldStatement.delete();
      // addBefore returns the element actually in the tree. The later doc move and the formatting
      // must target it, not the detached template.
      newFunction = replacingFunction;

      // non-call usages of the former arrow field must keep their receiver
      for (JSReferenceExpression anUsagesToReplaceWithBind : usagesToReplaceWithBind) {
        JSExpression qualifier = anUsagesToReplaceWithBind.getQualifier();
        assert qualifier != null;
        // Example: a callback argument `this.onClick` becomes `this.onClick.bind(this)`. The
        // assert above expects every collected usage to be qualified.
        String bindedText = anUsagesToReplaceWithBind.getText() + ".bind(" + qualifier.getText() + ")";
        anUsagesToReplaceWithBind.replace(JSPsiElementFactory.createJSExpression(bindedText, anUsagesToReplaceWithBind));
      }
    }
    else {
      newFunction = JSFunctionsRefactoringUtil.createFunctionDeclaration(functionExpression, functionName);
      newFunction = addNewFunctionAndReplaceExpression(functionExpression, newFunction, parentNamedElement, functionName);
    }

    if (docComment != null) {
      JSDocumentationUtils.moveJSDoc(docComment, newFunction);
    }
    FormatFixer.create(newFunction, FormatFixer.Mode.Reformat).fixFormat();
  }

  private static JSFunction addNewFunctionAndReplaceExpression(@NotNull JSFunctionExpression functionExpression,
                                                               @NotNull JSFunction newPsiElementFunction,
                                                               @Nullable JSQualifiedNamedElement parentNamedElement,
                                                               @NotNull String name) {
    // The anchor is the nearest enclosing function or statement, and the declaration goes after
    // it. Example: for `const f = function(a) {};` the anchor is the const statement.
    JSSourceElement anchor =
      PsiTreeUtil.getParentOfType(functionExpression, JSFunction.class, JSStatement.class);
    assert anchor != null;

    // If the chosen name equals the variable's own name, e.g. `const f = function() {}` named `f`,
    // the variable is deleted and the declaration takes over the name. Otherwise the expression
    // becomes a reference. Example: `arr.map(function(x) {})` named `g` becomes `arr.map(g)`, with
    // `function g(x) {}` after that statement.
    if (parentNamedElement instanceof JSVariable && name.equals(parentNamedElement.getName())) {
      newPsiElementFunction = (JSFunction)anchor.getParent().addAfter(newPsiElementFunction, anchor);
      parentNamedElement.delete();
    }
    else {
      newPsiElementFunction = (JSFunction)anchor.getParent().addAfter(newPsiElementFunction, anchor);
      replaceFunctionExpressionWithReference(functionExpression, newPsiElementFunction);
    }
    return newPsiElementFunction;
  }

  private static void replaceFunctionExpressionWithReference(@NotNull JSFunctionExpression functionExpression,
                                                             @NotNull JSFunction newFunction) {
    // A newline whitespace node is added next to the inserted declaration in its parent, so it
    // does not share a line with the anchor.
    JSChangeUtil.addWs(newFunction.getParent().getNode(), newFunction.getNode(), "\n");

    // The reference is parsed with the old expression as context, so it is built in the same
    // language as the code it replaces.
    final JSExpression name = JSPsiElementFactory
      .createJSExpression(newFunction.getName(), functionExpression, JSReferenceExpression.class);
    JSChangeUtil.replaceExpression(functionExpression, name);
  }

  @Nullable
  private static List<JSReferenceExpression> findNonCallUsages(@NotNull JSQualifiedNamedElement element) {
    final ArrayList<JSReferenceExpression> result = new ArrayList<>();
    // The search runs synchronously in a read action under a cancellable modal progress. A false
    // return means it was cancelled, and null is returned. A reference is kept only if its parent,
    // ignoring parentheses, is not a call: `obj.f()` and `(obj.f)()` are skipped, while
    // `cb(obj.f)` is kept.
    if (!ProgressManager.getInstance().runProcessWithProgressSynchronously(
      () -> ApplicationManager.getApplication().runReadAction(
        () -> ReferencesSearch.search(element, element.getUseScope()).asIterable().forEach(reference -> {
          if (reference instanceof JSReferenceExpression) {
            if (!(JSUtils.getParentSkipParentheses((JSReferenceExpression)reference) instanceof JSCallExpression)) {
              result.add((JSReferenceExpression)reference);
            }
          }
        })), JavaScriptBundle.message("javascript.refactoring.searching.usages"), true, element.getProject())) {
      return null;
    }
    return result;
  }

  @Override
  public @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.anonymous.to.named.function");
  }

  /**
   * Modal prompt whose OK button is enabled only for a non-empty text that the context's language
   * accepts as an identifier. The caller reads the name with getFunctionName after showAndGet
   * returns true.
   */
  private class GetFunctionNameDialog extends DialogWrapper {
    private final JTextField myTextField = new JTextField();
    private final PsiElement myContext;
    private final String myDefaultName;

    protected GetFunctionNameDialog(final PsiElement context, String defaultName) {
      super(context.getProject());
      myContext = context;
      myDefaultName = defaultName;

      // The title uses the text that isAvailable set, so it names the same action as the menu
      // item.
      setTitle(StringUtil.capitalizeWords(getText(), true));
      // The field is still empty at this point, so OK starts disabled. init then calls
      // createCenterPanel, which fills in the default name and re-validates.
      updateOkAction();
      init();
    }

    @Override
    protected JComponent createCenterPanel() {
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(7, 2, 5, 2));

      final JLabel label = new JLabel(JavaScriptBundle.message("anonymous.to.named.intention.function.name"));
      label.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
      panel.add(label, BorderLayout.PAGE_START);
      label.setLabelFor(myTextField);

      panel.add(myTextField, BorderLayout.PAGE_END);
      // Only the width is fixed, at 200 pixels; the field keeps its natural height.
      myTextField.setPreferredSize(new Dimension(200, myTextField.getPreferredSize().height));

      if (myDefaultName != null) {
        myTextField.setText(myDefaultName);
        updateOkAction();
      }

      // Each edit re-validates, so the OK state always follows the current text.
      myTextField.getDocument().addDocumentListener(new DocumentAdapter() {
        @Override
        protected void textChanged(final @NotNull DocumentEvent e) {
          updateOkAction();
        }
      });

      return panel;
    }

    private void updateOkAction() {
      final String name = myTextField.getText();
      // The emptiness check comes first, so an empty field is rejected without calling the
      // language's name validator.
      getOKAction().setEnabled(!name.isEmpty() && isNameValid(name));
    }

    private boolean isNameValid(String name) {
      return LanguageNamesValidation.isIdentifier(myContext.getLanguage(), name, myContext.getProject());
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
      return myTextField;
    }

    public String getFunctionName() {
      return myTextField.getText();
    }
  }
}
