package com.intellij.lang.javascript.ecmascript6;

import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/**
 * Picks the signature that a call of an overloaded TypeScript function means.
 */
public final class TypeScriptSignatureChooser {
  private TypeScriptSignatureChooser() {
  }

  /**
   * The call or new expression that calls what [ref] names (`ref(...)`, `new ref(...)`), or null when [ref] is not the
   * called expression.
   */
  public static @Nullable JSCallLikeExpression getCallLikeExpression(@NotNull JSReferenceExpression ref) {
    PsiElement parent = ref.getParent();
    // In `f(ref)` the reference is an argument, not the called expression, so the result is null.
    return parent instanceof JSCallLikeExpression call && call.getMethodExpression() == ref ? call : null;
  }

  /** The function that [element] stands for at [context]: itself when it is one, else the function assigned to it; or null. */
  public static @Nullable JSFunctionItem resolveAnyFunction(@Nullable PsiElement element, @Nullable PsiElement context) {
    // A value that is not a function itself counts only through what is assigned to it, as in
    // `const f = function () {}`.
    if (element instanceof JSFunctionItem function) return function;
    JSExpression assigned = element == null ? null : JSPsiImplUtils.getAssignedExpression(element);
    return assigned instanceof JSFunctionItem function ? function : null;
  }

  /** Whether [signature] is a call signature that [element] declares: one written inside it. */
  public static boolean isCallSignatureOf(@NotNull JSFunctionItem signature, @NotNull PsiElement element) {
    // The ancestor check is strict, so [element] is never a call signature of itself.
    return signature != element && PsiTreeUtil.isAncestor(element, signature, true);
  }

  /**
   * The signatures that the reference [context] calls as a constructor: the constructor of the class it resolves to, or the
   * function it resolves to; none when it resolves to neither.
   */
  public static @NotNull List<JSFunctionWithSubstitutor> resolveConstructorOrCallSignature(@NotNull PsiElement context) {
    // A context that is not a reference resolves to nothing, and the list is empty.
    PsiElement target = context instanceof JSReferenceExpression reference ? reference.resolve() : null;
    // A class is called through its constructor, so a class whose `getConstructor` gives null
    // yields no signature.
    JSFunctionItem function = target instanceof JSClass jsClass ? jsClass.getConstructor() : resolveAnyFunction(target, context);
    // With the empty substitutor, no type parameter of the signature is replaced.
    return function == null ? List.of() : List.of(new JSFunctionWithSubstitutor(function, JSTypeSubstitutor.EMPTY));
  }
}
