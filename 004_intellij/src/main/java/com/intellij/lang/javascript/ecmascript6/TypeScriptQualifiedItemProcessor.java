package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.QualifiedItemProcessor;
import com.intellij.lang.javascript.psi.resolve.ResultSink;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/**
 * Hands the members of TypeScript types to its sink, for a place in [file].
 */
public class TypeScriptQualifiedItemProcessor<T extends ResultSink> extends QualifiedItemProcessor<T> {
  public TypeScriptQualifiedItemProcessor(@NotNull T sink, PsiFile file) {
    super(sink, file);
  }
}
