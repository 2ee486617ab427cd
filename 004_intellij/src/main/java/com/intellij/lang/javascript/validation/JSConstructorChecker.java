/*
 * Validates class constructors in JavaScript and TypeScript. checkConstructor finds the first
 * super(...) call in the constructor body, then branches on whether the class really extends
 * something. In a class without a real base, a super call is reported for ES6 classes. In a
 * derived class, isBaseConstructorCallValid demands the call when needed, and only if it passes
 * does checkInstanceMemberAccesses flag this or super used before the call. Both searches skip
 * nested scope owners through JSSingleScopeVisitor, and every problem goes to the shared
 * myProblemReporter.
 */
package com.intellij.lang.javascript.validation;

import com.intellij.codeInspection.util.InspectionMessage;
import com.intellij.lang.javascript.JavaScriptBundle;
import com.intellij.lang.javascript.highlighting.JSFixFactory;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSRecursiveElementVisitor;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSThisExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceList;
import com.intellij.lang.javascript.psi.ecmal4.JSSuperExpression;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSConstructorChecker {

  /**
   * Receives every error raised by this checker and its inner visitor.
   */
  protected final @NotNull JSAnnotatorProblemReporter myProblemReporter;

  public JSConstructorChecker(@NotNull JSAnnotatorProblemReporter problemReporter) {
    myProblemReporter = problemReporter;
  }

  public void checkConstructor(@NotNull JSFunction constructor, @NotNull JSClass jsClass) {
    if (jsClass.isInterface()) return;

    // Looked up before the derived check because both branches use it; null when the body has no
    // super(...) call outside nested scopes.
    JSCallExpression baseConstructorCall = findAnyBaseConstructorCall(constructor);

    // A class with no extends list, or whose only extends entry is the null literal, has no base
    // constructor to call.
    if (!isDerived(jsClass)) {
      // Only ES6 classes report a super call here; other class kinds accept it without an error.
      if (JSClassUtils.isES6ClassImplementation(jsClass) && baseConstructorCall != null) {
        String message = JavaScriptBundle.message("javascript.validation.message.base.constructor.in.not.derived");
        myProblemReporter.registerGenericError(baseConstructorCall, message);
      }
      return;
    }
    // When the call is required but missing, only that error is reported and the per-access check
    // is skipped.
    if (isBaseConstructorCallValid(constructor, jsClass, baseConstructorCall)) {
      checkInstanceMemberAccesses(constructor);
    }
  }

  /**
   * Returns false only when a call is required and absent. ES6 classes always require one; other
   * classes require one only when getNontrivialSuperClassConstructor finds a base constructor with
   * required parameters. The error goes on the constructor's name place with a fix that inserts a
   * super invocation, given the found constructor, which may be null for ES6 classes.
   */
  protected boolean isBaseConstructorCallValid(@NotNull JSFunction constructor, @NotNull JSClass jsClass, @Nullable JSCallExpression baseConstructorCall) {
    boolean isECMA6ClassImplementation = JSClassUtils.isES6ClassImplementation(jsClass);
    JSFunction nontrivialSuperClassConstructor = getNontrivialSuperClassConstructor(jsClass);
    if ((isECMA6ClassImplementation || nontrivialSuperClassConstructor != null) && baseConstructorCall == null) {
      PsiElement place = JSAnnotatingVisitor.getPlaceForNamedElementProblem(constructor);
      String message = JavaScriptBundle.message("javascript.validation.message.missed.super.constructor.call");
      myProblemReporter.registerGenericError(
        place,
        message,
        JSFixFactory.getInstance().addSuperInvocationFix(constructor, nontrivialSuperClassConstructor)
      );
      return false;
    }
    return true;
  }

  protected void checkInstanceMemberAccesses(@NotNull JSFunction constructor) {
    InstanceAccessValidatingVisitor visitor = new InstanceAccessValidatingVisitor();
    // Walks the body in tree order, so a this or super met before the first super(...) call is
    // reported and anything after it is accepted.
    constructor.acceptChildren(visitor);
    // The visitor does not descend into a super call's arguments, so each argument list is checked
    // by a fresh visitor whose flag starts false; super(this.x) is therefore reported.
    for (JSCallExpression constructorCall : visitor.baseConstructorCalls) {
      new InstanceAccessValidatingVisitor().visitElement(constructorCall.getArgumentList());
    }
  }

  /**
   * Returns the first super(...) call in traversal order, skipping nested scope owners; null for a
   * null constructor or when there is none.
   */
  @Contract("null -> null")
  protected JSCallExpression findAnyBaseConstructorCall(@Nullable JSFunction constructor) {
    if (constructor == null) return null;

    final Ref<JSCallExpression> result = new Ref<>();

    JSSingleScopeVisitor visitor = new JSSingleScopeVisitor() {

      @Override
      public void visitElement(@NotNull PsiElement element) {
        // Once a call is found, the rest of the tree is not visited.
        if (result.get() != null) return;

        super.visitElement(element);
      }

      @Override
      public void visitJSCallExpression(@NotNull JSCallExpression node) {
        if (isBaseConstructorCall(node)) {
          result.set(node);
          return;
        }
        super.visitJSCallExpression(node);
      }
    };
    constructor.acceptChildren(visitor);
    return result.get();
  }

  /**
   * Finds a superclass constructor with required parameters, which a subclass must call
   * explicitly, or null when none is found.
   */
  public static @Nullable JSFunction getNontrivialSuperClassConstructor(@NotNull JSClass clazz) {
    return getNontrivialSuperClassConstructorRecursively(clazz, new HashSet<>());
  }

  private static @Nullable JSFunction getNontrivialSuperClassConstructorRecursively(@NotNull JSClass clazz, Set<JSClass> processedClasses) {
    // TypeScript classes first try their indirect super constructors, and the first one with
    // required parameters wins.
    if (clazz instanceof TypeScriptClass) {
      for (var function : ((TypeScriptClass)clazz).getIndirectSuperConstructors()) {
        if (ValidateTypesUtil.hasRequiredParameters(function)) {
          return function;
        }
      }
    }
    // The first non-interface superclass that either declares a constructor or is not yet in
    // processedClasses decides the result. A declared constructor is returned only if it has
    // required parameters, otherwise null. A class without one is searched upward. For C extends B
    // extends A, where B declares no constructor and A declares constructor(x), the walk goes C,
    // B, A and returns A's constructor.
    for (JSClass aClass : clazz.getSuperClasses()) {
      if (!aClass.isInterface()) {
        JSFunction constructor = aClass.getConstructor();
        if (constructor != null) {
          return ValidateTypesUtil.hasRequiredParameters(constructor) ? constructor : null;
        }
        else if (processedClasses.add(aClass)) {
          // no explicit constructor here: look further up the hierarchy
          return getNontrivialSuperClassConstructorRecursively(aClass, processedClasses);
        }
      }
    }
    return null;
  }

  private static boolean isBaseConstructorCall(JSCallExpression callExpression) {
    JSExpression methodExpression = callExpression.getMethodExpression();
    return methodExpression instanceof JSSuperExpression;
  }

  /**
   * True when the extends list has an entry, except for a single null literal as in class A
   * extends null; two or more entries always count as derived.
   */
  protected static boolean isDerived(@NotNull JSClass jsClass) {
    final JSReferenceList referenceList = jsClass.getExtendsList();
    if (referenceList == null) {
      return false;
    }
    JSExpression[] expressions = referenceList.getExpressions();
    if (ArrayUtil.isEmpty(expressions)) {
      return false;
    }
    return expressions.length != 1 || !isNull(expressions[0]);
  }

  private static boolean isNull(JSExpression expression) {
    return expression instanceof JSLiteralExpression && ((JSLiteralExpression)expression).isNullLiteral();
  }

  /**
   * Records, in visiting order, whether a super(...) call has been seen, and reports this and
   * super expressions met before it.
   */
  private final class InstanceAccessValidatingVisitor extends JSSingleScopeVisitor {

    /**
     * Set by the first super call and never reset, so every later access passes, whatever branch
     * it is in.
     */
    boolean myBaseConstructorVisited;

    public final List<JSCallExpression> baseConstructorCalls = new ArrayList<>();

    @Override
    public void visitJSCallExpression(@NotNull JSCallExpression node) {
      if (isBaseConstructorCall(node)) {
        baseConstructorCalls.add(node);
        myBaseConstructorVisited = true;
      }
      else {
        super.visitJSCallExpression(node);
      }
    }

    @Override
    public void visitJSThisExpression(@NotNull JSThisExpression node) {
      if (!myBaseConstructorVisited) registerReferenceError(node, JavaScriptBundle.message("javascript.validation.message.this.before.super.call"));
    }

    @Override
    public void visitJSSuperExpression(@NotNull JSSuperExpression superExpression) {
      if (!myBaseConstructorVisited) {
        registerReferenceError(
          superExpression,
          JavaScriptBundle.message("javascript.validation.message.baseMethod.before.super.call")
        );
      }
    }

    private void registerReferenceError(@NotNull PsiElement target, @NotNull @InspectionMessage String message) {
      // Highlights the enclosing reference, such as the whole this.foo, when there is one, and
      // otherwise the bare expression.
      PsiElement highlightTarget = PsiTreeUtil.getParentOfType(target, JSReferenceExpression.class);
      highlightTarget = highlightTarget == null ? target : highlightTarget;

      myProblemReporter.registerGenericError(highlightTarget, message);
    }
  }

  /**
   * Recursive visitor that skips every element JSUtils.isScopeOwner accepts, together with its
   * whole subtree, so code in nested scope owners is never checked.
   */
  private static class JSSingleScopeVisitor extends JSRecursiveElementVisitor {

    @Override
    public void visitElement(@NotNull PsiElement element) {
      if (!JSUtils.isScopeOwner(element)) {
        super.visitElement(element);
      }
    }
    
  }
}
