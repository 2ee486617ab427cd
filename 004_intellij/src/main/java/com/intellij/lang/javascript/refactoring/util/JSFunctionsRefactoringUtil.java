package com.intellij.lang.javascript.refactoring.util;

import com.intellij.lang.javascript.generation.JSGetterSetterGenerationMode;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParameterList;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.ecma6.ES6Decorator;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.impl.JSPsiElementFactory;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Builds function expressions, declarations, class members and accessors from the text of an
 * existing function, parsed in its context.
 */
public final class JSFunctionsRefactoringUtil {
  private static final String ASYNC = "async";

  private JSFunctionsRefactoringUtil() {
  }

  /** `function (params): type { body }` of [function]'s parameters, return type and body, async and generator as it is. */
  public static @NotNull JSFunctionExpression createAnonymousFunctionExpression(@NotNull JSFunction function) {
    // `async *f(x): number {...}` gives `async function* (x): number {...}`.
    String text = getAsyncPrefix(function) + "function" + (function.isGenerator() ? "*" : "") + " " +
                  getParametersText(function) + getReturnTypeText(function) + " " + getBlockText(function);
    return (JSFunctionExpression)JSPsiElementFactory.createJSExpression(text, function, JSFunctionExpression.class);
  }

  /** `(params): type => { body }` of [function]'s parameters, return type and body. */
  public static @NotNull JSExpression createArrowFunction(@NotNull JSFunction function) {
    // The generator star is not written, since an arrow function cannot be a generator.
    String text = getAsyncPrefix(function) + getParametersText(function) + getReturnTypeText(function) + " => " + getBlockText(function);
    return JSPsiElementFactory.createJSExpression(text, function, JSFunctionExpression.class);
  }

  /** The declaration `function name(params): type { body }` of [function]. */
  public static @NotNull JSFunction createFunctionDeclaration(@NotNull JSFunction function, @NotNull String name) {
    String text = getAsyncPrefix(function) + "function" + (function.isGenerator() ? "*" : "") + " " + name +
                  getParametersText(function) + getReturnTypeText(function) + " " + getBlockText(function);
    return JSPsiElementFactory.createJSSourceElement(text, function, JSFunction.class);
  }

  /** The class method `name(params): type { body }` of [function]. */
  public static @NotNull JSFunction createClassMember(@NotNull JSFunction function, @NotNull String name) {
    // No `function` keyword in a class member; the star goes before the name, as in `async *gen(x)
    // {...}`.
    String text = getAsyncPrefix(function) + (function.isGenerator() ? "*" : "") + name +
                  getParametersText(function) + getReturnTypeText(function) + " " + getBlockText(function);
    return JSChangeUtil.createClassMemberPsiFromTextWithContext(text, function, JSFunction.class);
  }

  /**
   * Copies the statements of [function]'s body (an expression body as its `return`) into [target]
   * before its closing brace; the block as it stands after the copy is returned.
   */
  public static @NotNull JSBlockStatement copyFunctionBody(@NotNull JSFunction function, @NotNull JSBlockStatement target) {
    JSBlockStatement block = function.getBlock();
    if (block == null) {
      JSExpression expression = getExpressionBody(function);
      if (expression != null) {
        // An expression body becomes `return expr;` just before the target's closing brace. With
        // neither a block nor an expression body, the target is unchanged.
        target.addBefore(JSPsiElementFactory.createJSStatement("return " + expression.getText() + ";", target), target.getLastChild());
      }
      return target;
    }
    for (PsiElement child = block.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Statements and comments are copied. Whitespace and the source's own braces are not.
      if (child instanceof JSStatement || child instanceof PsiComment) {
        target.addBefore(child, target.getLastChild());
      }
    }
    return target;
  }

  /** Copies the statements of [function]'s body into [target]'s body, as the block form does. */
  public static @NotNull JSBlockStatement copyFunctionBody(@NotNull JSFunction function, @NotNull JSFunction target) {
    return copyFunctionBody(function, target.getBlock());
  }

  /** Gives [target] a copy of [function]'s parameter list in place of its own. */
  public static void copyParameters(@NotNull JSFunction function, @NotNull JSFunction target) {
    JSParameterList parameterList = function.getParameterList();
    JSParameterList targetList = target.getParameterList();
    if (parameterList != null && targetList != null) {
      // Does nothing when either function has no parameter list.
      targetList.replace(parameterList.copy());
    }
  }

  /**
   * The accessor `get key() block` or `set key(value) block` of [key] (static when [isStatic]) for [jsClass], [withParameter]
   * giving it the parameter that [AccessorsGenerator] sets from.
   */
  public static @NotNull JSFunction createAccessorInClassFromText(@NotNull JSClass jsClass, @NotNull JSGetterSetterGenerationMode mode,
                                                                  @NotNull String key, boolean isStatic, @NotNull String blockText,
                                                                  boolean withParameter) {
    // Key x, static getter, no parameter: `static get x() {...}`. Setter with parameter: `set
    // x(value) {...}`.
    String text = (isStatic ? "static " : "") + (mode == JSGetterSetterGenerationMode.Getter ? "get " : "set ") + key +
                  "(" + (withParameter ? AccessorsGenerator.PARAMETER_NAME : "") + ") " + blockText;
    return JSChangeUtil.createClassMemberPsiFromTextWithContext(text, jsClass, JSFunction.class);
  }

  /** The class getter of [key] whose body is that of [function], the `get` of the property descriptor [descriptor]. */
  public static @NotNull JSFunction createGetter(@NotNull JSObjectLiteralExpression descriptor, @NotNull JSFunction function,
                                                 @NotNull String key, boolean isStatic) {
    // Made with an empty body, then filled with the function's statements.
    JSFunction getter = JSChangeUtil.createClassMemberPsiFromTextWithContext((isStatic ? "static " : "") + "get " + key + "() {}",
                                                                             descriptor, JSFunction.class);
    copyFunctionBody(function, getter);
    return getter;
  }

  /** The class setter of [key] with the parameters and body of [function], the `set` of the property descriptor [descriptor]. */
  public static @NotNull JSFunction createSetter(@NotNull JSObjectLiteralExpression descriptor, @NotNull JSFunction function,
                                                 @NotNull String key, boolean isStatic) {
    JSFunction setter = JSChangeUtil.createClassMemberPsiFromTextWithContext((isStatic ? "static " : "") + "set " + key + "() {}",
                                                                             descriptor, JSFunction.class);
    // The parameters replace the empty `()` before the body is copied.
    copyParameters(function, setter);
    copyFunctionBody(function, setter);
    return setter;
  }

  /**
   * Writes the body of an accessor of the field [fieldName]: `{ return q.field; }`, or for a setter `{ q.field = value; }`,
   * with q the qualifier set (none unless set).
   */
  public static class AccessorsGenerator {
    /**
     * The setter body assigns from this name, so it must match the parameter written by
     * createAccessorInClassFromText.
     */
    static final String PARAMETER_NAME = "value";

    private final String myFieldName;
    private boolean mySetter;
    private String myQualifier;

    public AccessorsGenerator(@NotNull PsiElement context, @NotNull String fieldName) {
      myFieldName = fieldName;
    }

    public AccessorsGenerator setter() {
      mySetter = true;
      return this;
    }

    public AccessorsGenerator setQualifier(String qualifier) {
      myQualifier = qualifier;
      return this;
    }

    public @NotNull String generate() {
      // Qualifier this and field _x give `{ return this._x; }` for a getter and `{ this._x =
      // value; }` for a setter, each on its own lines.
      String field = (myQualifier == null ? "" : myQualifier + ".") + myFieldName;
      return mySetter ? "{\n" + field + " = " + PARAMETER_NAME + ";\n}" : "{\nreturn " + field + ";\n}";
    }
  }

  /**
   * Gives [target] the modifiers of [function] that don't belong to the function itself: all but
   * `async` and the decorators, which are copied on their own.
   */
  public static void moveNonFunctionAttributes(@NotNull JSFunction function, @NotNull JSAttributeListOwner target) {
    JSAttributeList attributeList = function.getAttributeList();
    if (attributeList == null) return;
    // For `@dec public static async`, the result is "public static".
    String modifiers = Arrays.stream(attributeList.getChildren())
      .filter(child -> !(child instanceof ES6Decorator) && !(child instanceof PsiWhiteSpace) && !(child instanceof PsiComment))
      .map(PsiElement::getText)
      .filter(text -> !ASYNC.equals(text))
      .collect(Collectors.joining(" "));
    // Nothing left to move: the target is left untouched.
    if (modifiers.isEmpty()) return;
    PsiElement newList = JSChangeUtil.createAttributeList(modifiers, target);
    JSAttributeList targetList = target.getAttributeList();
    if (targetList != null) {
      targetList.replace(newList);
    }
    else {
      // Without a list of its own, the new one goes before everything else in the target.
      target.addBefore(newList, target.getFirstChild());
    }
  }

  private static String getAsyncPrefix(JSFunction function) {
    JSAttributeList attributeList = function.getAttributeList();
    return attributeList != null && attributeList.hasModifier(JSAttributeList.ModifierType.ASYNC) ? ASYNC + " " : "";
  }

  private static String getParametersText(JSFunction function) {
    JSParameterList parameterList = function.getParameterList();
    String text = parameterList == null ? "" : parameterList.getText();
    // A lone arrow parameter written without parentheses, as in `x => ...`, becomes `(x)`. No
    // parameter list gives `()`.
    return text.startsWith("(") ? text : "(" + text + ")";
  }

  /** The return type annotation, such as `: number`, written between the parameters and the body, or "". */
  private static String getReturnTypeText(JSFunction function) {
    JSParameterList parameterList = function.getParameterList();
    if (parameterList == null) return "";
    StringBuilder result = new StringBuilder();
    for (PsiElement e = parameterList.getNextSibling(); e != null; e = e.getNextSibling()) {
      // Collects the text between the parameters and the body. For `(a): number => a` that is ":
      // number".
      if (e instanceof JSBlockStatement || "=>".equals(e.getText()) || e == getExpressionBody(function)) break;
      result.append(e.getText());
    }
    String text = result.toString().trim();
    // Anything that is not a type annotation is dropped.
    return text.startsWith(":") ? text : "";
  }

  private static String getBlockText(JSFunction function) {
    JSBlockStatement block = function.getBlock();
    if (block != null) return block.getText();
    JSExpression expression = getExpressionBody(function);
    // `x => x + 1` becomes `{ return x + 1; }`. With no expression it becomes `{ return ; }`.
    return "{\nreturn " + (expression == null ? "" : expression.getText()) + ";\n}";
  }

  /** The body of an arrow function written as an expression: the expression after its `=>`. */
  private static JSExpression getExpressionBody(JSFunction function) {
    PsiElement last = function.getLastChild();
    while (last instanceof PsiWhiteSpace || last instanceof PsiComment) last = last.getPrevSibling();
    // A block-bodied arrow ends in a block, which is not an expression, so it gives null, as does
    // any non-arrow function.
    return last instanceof JSExpression expression && function.isArrowFunction() ? expression : null;
  }
}
