package com.intellij.javascript.testFramework;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The suites and tests of one test file, as one framework's builder found them.
 */
public abstract class AbstractTestFileStructure {
  /**
   * The file this structure was built from.
   */
  private final JSFile myJsFile;

  protected AbstractTestFileStructure(@NotNull JSFile jsFile) {
    myJsFile = jsFile;
  }

  public @NotNull JSFile getJsFile() {
    return myJsFile;
  }

  /**
   * Whether no suites or tests were found in the file.
   */
  public abstract boolean isEmpty();

  /** Whether the structure was found only because the file imports the framework. */
  public boolean isBasedOnFrameworkImportChecking() {
    return false;
  }

  /**
   * The element that the selector names, or null when the file has none.
   */
  public abstract @Nullable PsiElement findPsiElement(@NotNull JsTestSelector testSelector);

  /** The suite or test that the selector names, for structures that keep their elements; else null. */
  public @Nullable AbstractTestStructureElement<?> findStructureElement(@NotNull JsTestSelector testSelector) {
    return null;
  }

  /**
   * The path of the suite or test whose element holds the range, or null.
   */
  public abstract @Nullable JsTestElementPath findTestElementPath(@NotNull TextRange range);

  public abstract @Nullable JsTestElementPath findTestElementPath(@NotNull PsiElement testIdentifierLeafElement);

  public abstract List<? extends AbstractTestStructureElement<?>> getChildren();
}
