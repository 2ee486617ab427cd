// Stand-in for the host platform: how stubs are built for the files of one language.
package com.intellij.psi.stubs;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.StubBuilder;

public interface LanguageStubDefinition {
  int getStubVersion();

  StubBuilder getBuilder();

  boolean shouldBuildStubFor(VirtualFile file);
}
