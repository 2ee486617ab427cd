// Stand-in for the host platform: a reference whose path ends in a file reference.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

public interface FileReferenceOwner {
  PsiFileReference getLastFileReference();
}
