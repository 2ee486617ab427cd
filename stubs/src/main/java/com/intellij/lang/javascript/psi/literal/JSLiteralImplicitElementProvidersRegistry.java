// Stand-in for the JavaScript language core: the providers of elements that string literals declare,
// registered under the language core's extension point.
package com.intellij.lang.javascript.psi.literal;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.components.Service;
import launcher.Host;

@Service
public final class JSLiteralImplicitElementProvidersRegistry {
  public static final String EP_NAME = "JavaScript.literalImplicitElementProvider";

  public interface Provider {
    boolean shouldCreateStub(ASTNode literal);

    /** The elements that [literal] declares, or null. */
    default com.intellij.lang.javascript.psi.stubs.JSElementIndexingData calculateIndexingData(com.intellij.lang.javascript.psi.JSLiteralExpression literal) {
      return null;
    }
  }

  /** The indexing data of the first provider that finds elements declared by [literal], or null. */
  public com.intellij.lang.javascript.psi.stubs.JSElementIndexingData calculateIndexingData(com.intellij.lang.javascript.psi.JSLiteralExpression literal) {
    for (Object provider : Host.INSTANCE.extensionInstances(EP_NAME)) {
      if (provider instanceof Provider p) {
        com.intellij.lang.javascript.psi.stubs.JSElementIndexingData data = p.calculateIndexingData(literal);
        if (data != null) return data;
      }
    }
    return null;
  }

  public boolean shouldCreateStub(ASTNode literal) {
    return Host.INSTANCE.extensionInstances(EP_NAME).stream()
      .anyMatch(provider -> provider instanceof Provider p && p.shouldCreateStub(literal));
  }
}
