// Stand-in for the host platform: a visitor that says which kinds of element it wants.
package com.intellij.psi;

import java.util.List;

public interface HintedPsiElementVisitor {
  List<Class<?>> getHintPsiElements();
}
