// Stand-in for the JavaScript language core: a JavaScript file.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;

import java.util.Map;
import java.util.Set;

public interface JSFile extends JSElement, PsiFile, JSModuleStatusOwner {
  /** Whether the file is minified code; the stand-in host does not judge that, so no file is. */
  default boolean isMinified() {
    return false;
  }

  /** The file's name, as a file has it. */
  @Override
  String getName();

  JSModuleStatusOwner.ModuleStatus getModuleStatus();

  TestFileType getTestFileType();

  boolean hasES6Syntax();

  boolean hasJSXSyntax();

  boolean mayHaveTests();

  /** The file's pragma comments, such as "@jsxImportSource", with their values. */
  Map<String, String> getPragmaFlags();

  /** The paths that the file's imports and references name. */
  Set<String> getReferencedPaths();

  /** Whether the file's name is that of a test file. */
  default boolean isNamedAsTest() {
    return com.intellij.lang.javascript.psi.impl.JsTestFileInfo.isTestFileName(getName());
  }

  /** Whether the file holds tests: it is named as a test, or its data found some when the file was indexed. */
  default boolean isTestFile() {
    return isNamedAsTest() || this instanceof com.intellij.lang.javascript.psi.impl.JSFileBaseImpl base && base.getCachedData().mayHaveTests();
  }

  enum TestFileType { NONE, TEST }
}
