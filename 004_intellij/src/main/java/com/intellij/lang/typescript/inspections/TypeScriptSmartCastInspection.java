package com.intellij.lang.typescript.inspections;

import com.intellij.codeInspection.LocalInspectionToolSession;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.inspections.JSInspection;
import com.intellij.lang.javascript.psi.JSElementVisitor;

import org.jetbrains.annotations.NotNull;

/**
 * Turns on the highlighting of references whose type a type guard narrows (smart casts). It reports nothing itself:
 * the TypeScript checks highlight the narrowed references while it is enabled.
 */
public final class TypeScriptSmartCastInspection extends JSInspection {
  @Override
  protected @NotNull JSElementVisitor createVisitor(@NotNull ProblemsHolder holder, @NotNull LocalInspectionToolSession session) {
    // This visits no element. The TypeScript checks only read whether this inspection is enabled,
    // and they do the highlighting.
    return new JSElementVisitor() {
    };
  }
}
