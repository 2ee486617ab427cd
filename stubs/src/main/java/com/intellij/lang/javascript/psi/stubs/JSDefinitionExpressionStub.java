// Stand-in for the JavaScript language core: the stub of JSDefinitionExpression.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;

public interface JSDefinitionExpressionStub extends JSQualifiedObjectStub<JSDefinitionExpression>, JSImplicitElementProviderStub<JSDefinitionExpression> {
  boolean isExported();

  boolean isExportedWithDefault();
}
