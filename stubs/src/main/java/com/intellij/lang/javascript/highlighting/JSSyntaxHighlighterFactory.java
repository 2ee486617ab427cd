// Stand-in for the JavaScript language core: makes the JavaScript highlighter, which lexes with the
// plain JavaScript lexer.
package com.intellij.lang.javascript.highlighting;

import com.intellij.lang.javascript.JSFlexAdapter;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public final class JSSyntaxHighlighterFactory extends SyntaxHighlighterFactory {
  @Override
  public SyntaxHighlighter getSyntaxHighlighter(Project project, VirtualFile virtualFile) {
    return () -> new JSFlexAdapter(JavaScriptSupportLoader.ECMA_SCRIPT_6.getOptionHolder(), true);
  }
}
