package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.psi.JSAssignmentExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSParameterListElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.searches.ReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Replaces the parameters of a function with one object parameter that destructures them, and
 * passes the arguments of its calls as one object literal: function f(a, b) called as f(1, 2)
 * becomes function f({a, b}) called as f({a: 1, b: 2}). Where the dialect has types, the new
 * parameter is typed with an object type of the old parameters' types.
 */
public class JSConvertParametersToObjectIntention extends JavaScriptIntention {
  public JSConvertParametersToObjectIntention() {
    setText(getFamilyName());
  }

  @Override
  public @Nls @NotNull String getFamilyName() {
    return JavaScriptBundle.message("js.convert.parameters.to.object.intention.name");
  }

  /**
   * A plain named parameter: not a rest parameter and not a pattern.
   */
  protected static boolean isValidSimpleParameter(JSParameterListElement element) {
    return element instanceof JSParameter && element.getName() != null && !((JSParameter)element).isRest();
  }

  /**
   * Whether a parameter can go into the object.
   */
  protected boolean isSimpleParameter(JSParameterListElement element) {
    // invoke casts every parameter to JSParameter, so an override may accept only JSParameter
    // elements.
    return isValidSimpleParameter(element);
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    // The new parameter is a destructuring pattern, so the dialect must support destructuring.
    if (!super.isAvailable(project, editor, element) || !DialectDetector.hasFeature(element, JSLanguageFeature.DESTRUCTURING_ASSIGNMENT)) {
      return false;
    }
    JSParameterList list = PsiTreeUtil.getParentOfType(element, JSParameterList.class, false);
    if (list == null || !(list.getParent() instanceof JSFunction)) return false;
    JSParameterListElement[] parameters = list.getParameters();
    // A function with no parameters has nothing to convert.
    if (parameters.length == 0) return false;
    for (JSParameterListElement parameter : parameters) {
      if (!isSimpleParameter(parameter)) return false;
    }
    return true;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    JSParameterList list = PsiTreeUtil.getParentOfType(element, JSParameterList.class, false);
    if (list == null || !(list.getParent() instanceof JSFunction function)) return;
    JSParameterListElement[] parameters = list.getParameters();
    List<String> names = new ArrayList<>();
    List<String> patterns = new ArrayList<>();
    List<String> types = new ArrayList<>();
    for (JSParameterListElement parameter : parameters) {
      String name = parameter.getName();
      // A default value or a ? marks the property optional. b = 2 with type number gives pattern
      // "b = 2" and type "b?: number".
      boolean optional = parameter.getInitializer() != null || ((JSParameter)parameter).isOptional();
      names.add(name);
      patterns.add(parameter.getInitializer() == null ? name : name + " = " + parameter.getInitializer().getText());
      PsiElement type = parameter.getTypeElement();
      // An untyped parameter is typed as any, so a gives "a: any".
      types.add(name + (optional ? "?" : "") + ": " + (type != null ? type.getText() : "any"));
    }

    // A function held in a variable or assigned is called through the variable or the definition,
    // which its calls' references resolve to (as ClassInheritanceNode.findUsages searches).
    PsiElement parent = function.getParent();
    PsiElement target = function;
    if (parent instanceof JSVariable) {
      target = parent;
    }
    else if (parent instanceof JSAssignmentExpression && ((JSAssignmentExpression)parent).getDefinitionExpression() != null) {
      target = ((JSAssignmentExpression)parent).getDefinitionExpression();
    }
    PsiElement searchTarget = target;
    // The intention that adds an interface calls invoke outside a write action, so it takes its own.
    WriteCommandAction.runWriteCommandAction(project, getFamilyName(), null, () -> {
      // The calls are rewritten first, while their arguments still line up with the old parameters.
      for (PsiReference reference : ReferencesSearch.search(searchTarget).findAll()) {
        PsiElement usageParent = reference.getElement().getParent();
        // Only references that are the callee are rewritten. Passing the function as a value is
        // left as it is.
        if (!(usageParent instanceof JSCallExpression call) || call.getMethodExpression() != reference.getElement()) continue;
        JSExpression[] arguments = call.getArguments();
        List<String> properties = new ArrayList<>();
        // Arguments are paired with names by position. Extra arguments are dropped: f(1, 2, 3)
        // with a and b gives f({a: 1, b: 2}). Missing ones are simply absent.
        for (int i = 0; i < Math.min(arguments.length, names.size()); i++) {
          properties.add(names.get(i) + ": " + arguments[i].getText());
        }
        // A whole call is parsed in the context of the old one, but only its argument list is
        // used.
        JSCallExpression newCall = (JSCallExpression)JSPsiElementFactory.createJSExpression(
          call.getMethodExpression().getText() + "({" + String.join(", ", properties) + "})", call, JSCallExpression.class);
        call.getArgumentList().replace(newCall.getArgumentList());
      }

      // With types, a, b = 2 gives "{a, b = 2}: {a: any, b?: any}". Without types, only the
      // pattern is written.
      String parameter = "{" + String.join(", ", patterns) + "}" +
                         (DialectDetector.hasFeature(function, JSLanguageFeature.TYPES) ? ": {" + String.join(", ", types) + "}" : "");
      // A throwaway function is parsed in the context of the old one, so its parameter list fits
      // that dialect.
      JSFunction newFunction = JSPsiElementFactory.createJSSourceElement("function f(" + parameter + ") {}", function, JSFunction.class);
      PsiElement newList = list.replace(newFunction.getParameterList());
      // The caret goes one character past the start of the new list.
      editor.getCaretModel().moveToOffset(newList.getTextRange().getStartOffset() + 1);
    });
  }
}
