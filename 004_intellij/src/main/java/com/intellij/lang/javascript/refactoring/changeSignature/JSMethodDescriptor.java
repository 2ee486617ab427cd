package com.intellij.lang.javascript.refactoring.changeSignature;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterListElement;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The signature of a function as the change-signature refactoring starts from it.
 */
public final class JSMethodDescriptor {
  private JSMethodDescriptor() {
  }

  /** The function's current parameters, each kept at its own index. */
  public static @NotNull List<JSParameterInfo> getParameters(@NotNull JSFunction function) {
    // Each parameter's index is its position in the current signature, so result.get(i) is built
    // from parameters[i].
    JSParameterListElement[] parameters = function.getParameters();
    List<JSParameterInfo> result = new ArrayList<>(parameters.length);
    for (int i = 0; i < parameters.length; i++) {
      result.add(JSParameterInfo.build(parameters[i], i));
    }
    return result;
  }
}
