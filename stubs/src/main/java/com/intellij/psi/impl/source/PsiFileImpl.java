// Stand-in for the host platform: a file's PSI that can stand on its stub tree or its syntax tree.
package com.intellij.psi.impl.source;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.stubs.LanguageStubDescriptor;
import com.intellij.psi.stubs.StubTree;

public interface PsiFileImpl extends PsiFile {
  LanguageStubDescriptor getStubDescriptor();

  Pair<StubTree, FileElement> getStubTreeOrFileElement();

  FileElement calcTreeElement();

  StubTree calcStubTree();
}
