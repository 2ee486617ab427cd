package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Resolves a reference through the TypeScript service when the IDE's own resolve finds nothing.
 */
public interface TypeScriptServiceResolveFacade {
  /**
   * The results of the registered facade for [ref], or null when none is registered or it gives none.
   */
  static ResolveResult @Nullable [] resolve(@NotNull JSReferenceExpression ref, @NotNull String referencedName, boolean incompleteCode) {
    // With no implementation registered as an application service, `getService` gives null and so
    // does this method.
    TypeScriptServiceResolveFacade facade = ApplicationManager.getApplication().getService(TypeScriptServiceResolveFacade.class);
    return facade == null ? null : facade.doResolve(ref, referencedName, incompleteCode);
  }

  ResolveResult @Nullable [] doResolve(@NotNull JSReferenceExpression ref, @NotNull String referencedName, boolean incompleteCode);
}
