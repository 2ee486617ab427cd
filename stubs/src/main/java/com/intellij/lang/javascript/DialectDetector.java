// Stand-in for the JavaScript language core: the dialect of an element, from the language of its syntax node or file.
// There are no language levels here: plain JavaScript counts as ECMAScript 6.
package com.intellij.lang.javascript;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.javascript.dialects.ECMAL4LanguageDialect;
import com.intellij.lang.javascript.dialects.TypeScriptJSXLanguageDialect;
import com.intellij.lang.javascript.dialects.TypeScriptLanguageDialect;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public final class DialectDetector {
  public static final DialectDetector INSTANCE = new DialectDetector();

  /** The language level id pushed onto folders. */
  public static final com.intellij.psi.FilePropertyKey<String> KEY = new com.intellij.psi.FilePropertyKey<>("JS_LANGUAGE_LEVEL");

  private DialectDetector() {
  }

  /** The options of [dialect], or of [element]'s dialect without one. */
  public DialectOptionHolder getOptionHolder(com.intellij.lang.javascript.JSLanguageDialect dialect, PsiElement element) {
    return dialect != null ? dialect.getOptionHolder() : dialectOfElement(element);
  }

  public static Language languageOf(PsiElement element) {
    if (element == null) return null;
    ASTNode node = element.getNode();
    Language language = node == null ? null : node.getElementType().getLanguage();
    if (language == null && !(element instanceof PsiFile)) return languageOf(element.getContainingFile());
    return language;
  }

  /** Whether [element] is in JavaScript or one of its dialects. */
  public static boolean isJavaScriptFamily(PsiElement element) {
    return languageOf(element) instanceof JavascriptLanguage;
  }

  public static boolean isTypeScript(PsiElement element) {
    Language language = languageOf(element);
    return language instanceof TypeScriptLanguageDialect || language instanceof TypeScriptJSXLanguageDialect;
  }

  /** Whether [element] may hold JSX: TypeScript JSX, or JavaScript, whose dialects here all read JSX. */
  public static boolean isJSX(PsiElement element) {
    return languageOf(element) instanceof TypeScriptJSXLanguageDialect || isES6(element);
  }

  public static boolean isActionScript(PsiElement element) {
    return languageOf(element) instanceof ECMAL4LanguageDialect;
  }

  public static boolean isES6(PsiElement element) {
    Language language = languageOf(element);
    return language instanceof JavascriptLanguage && !(language instanceof ECMAL4LanguageDialect) && !isTypeScript(element);
  }

  /** Whether [element] is read as Flow. */
  public static boolean isFlow(PsiElement element) {
    return languageOf(element) == JavaScriptSupportLoader.FLOW_JS;
  }

  /** The language level set up for [file]; there are no per-folder levels here, so it is the default. */
  public static com.intellij.lang.javascript.dialects.JSLanguageLevel getConfiguredJSLevel(com.intellij.openapi.vfs.VirtualFile file,
                                                                                          com.intellij.openapi.project.Project project) {
    return com.intellij.lang.javascript.dialects.JSLanguageLevel.DEFAULT;
  }

  /** The dialect of the language that [file]'s registered file type is of, or null when that is no JavaScript dialect. */
  public static JSLanguageDialect getLanguageDialect(com.intellij.openapi.vfs.VirtualFile file, com.intellij.openapi.project.Project project) {
    com.intellij.openapi.fileTypes.FileType type = com.intellij.openapi.fileTypes.FileTypeManager.getInstance().getFileTypeByFileName(file.getName());
    return type instanceof com.intellij.openapi.fileTypes.LanguageFileType languageType &&
           languageType.getLanguage() instanceof JSLanguageDialect dialect ? dialect : null;
  }

  /** Whether the dialect of [element] has [feature]: the typed features come with TypeScript and ActionScript, the others with ECMAScript 6. */
  public static boolean hasFeature(PsiElement element, com.intellij.lang.javascript.dialects.JSLanguageFeature feature) {
    if (feature.isTyped()) return isTypeScript(element) || languageOf(element) instanceof ECMAL4LanguageDialect;
    return isES6(element) || isTypeScript(element);
  }

  /** Whether the dialect of the options [holder] has [feature], as the options tell. */
  public static boolean hasFeature(DialectOptionHolder holder, com.intellij.lang.javascript.dialects.JSLanguageFeature feature) {
    return holder != null && holder.hasFeature(feature);
  }

  /** The file types of JavaScript and its dialects other than TypeScript. */
  public static final java.util.Set<com.intellij.openapi.fileTypes.FileType> JAVASCRIPT_FILE_TYPES =
    java.util.Set.of(JavaScriptFileType.INSTANCE, JSXFileType.INSTANCE, FlowJSFileType.INSTANCE);

  /** The JavaScript dialect of [element] (ECMAScript 6 for plain JavaScript), or null when its language is none. */
  public static JSLanguageDialect languageDialectOfElement(PsiElement element) {
    Language language = languageOf(element);
    if (language instanceof JSLanguageDialect dialect) return dialect;
    return language instanceof JavascriptLanguage ? JavaScriptSupportLoader.ECMA_SCRIPT_6 : null;
  }

  /** The language of [element]: its dialect. */
  public static Language languageOfElement(PsiElement element) {
    return languageOf(element);
  }

  /** The options of the dialect of [element], or null when its language is none. */
  public static DialectOptionHolder dialectOfElement(PsiElement element) {
    JSLanguageDialect dialect = element == null ? null : languageDialectOfElement(element);
    return dialect == null ? null : dialect.getOptionHolder();
  }

  /** Whether [element] is plain JavaScript: neither ECMAScript 4 nor TypeScript. */
  public static boolean isJavaScript(PsiElement element) {
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isJavaScript();
  }
}
