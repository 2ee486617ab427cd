// Stand-in for the JavaScript language core: a reference to a property from a Flex resource.
package com.intellij.lang.javascript.psi.impl;

public interface FlexPropertyReference extends com.intellij.psi.PsiReference {
}
