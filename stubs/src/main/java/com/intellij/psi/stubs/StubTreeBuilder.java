// Stand-in for the host platform: finds the files of a view that have stubs. Views hold one file here.
package com.intellij.psi.stubs;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.List;

public final class StubTreeBuilder {
  public static List<Pair<LanguageStubDescriptor, PsiFile>> getStubbedRootDescriptors(FileViewProvider viewProvider) {
    return viewProvider instanceof PsiFileImpl file && file.getStubDescriptor() != null
           ? List.of(Pair.create(file.getStubDescriptor(), file)) : List.of();
  }
}
