// Stand-in for the JavaScript language core: the JavaScript code style options, with their defaults.
package com.intellij.lang.javascript.formatter;

public class JSCodeStyleSettings {
  public boolean SPACE_BEFORE_FUNCTION_LEFT_PARENTH = true;
  public boolean SPACE_AROUND_ARROW_FUNCTION_OPERATOR = true;
  public boolean USE_DOUBLE_QUOTES = true;
  public String FIELD_PREFIX = "";
  public String PROPERTY_PREFIX = "";

  /** The quote that the code style of [element]'s file asks for. */
  public static String getQuote(com.intellij.psi.PsiElement element) {
    return com.intellij.application.options.CodeStyle.getCustomSettings(element.getContainingFile(), JSCodeStyleSettings.class).USE_DOUBLE_QUOTES ? "\"" : "'";
  }

  public boolean USE_SEMICOLON_AFTER_STATEMENT = true;
  /** Whether a new import joins an existing one from the same module. */
  public boolean MERGE_IMPORTS = true;
  public boolean SPACES_WITHIN_OBJECT_LITERAL_BRACES = false;

  /** Whether [element]'s file merges new imports into existing ones from the same module. */
  public static boolean isMergeImports(com.intellij.psi.PsiElement element) {
    return getSettings(element).MERGE_IMPORTS;
  }

  /** The class of the options of [dialect]; every dialect has these here. */
  public static Class<? extends JSCodeStyleSettings> getSettingsClass(com.intellij.lang.Language dialect) {
    return JSCodeStyleSettings.class;
  }

  /** The JavaScript code style of [element]'s file. */
  public static JSCodeStyleSettings getSettings(com.intellij.psi.PsiElement element) {
    return com.intellij.application.options.CodeStyle.getCustomSettings(element.getContainingFile(), JSCodeStyleSettings.class);
  }

  /** The common code style of [element]'s file, for the file's language. */
  public static com.intellij.psi.codeStyle.CommonCodeStyleSettings getCommonSettings(com.intellij.psi.PsiElement element) {
    com.intellij.psi.PsiFile file = element.getContainingFile();
    return com.intellij.application.options.CodeStyle.getLanguageSettings(file, file.getLanguage());
  }

  /** The semicolon that ends a statement in [element]'s file, or nothing where the code style leaves it out. */
  public static String getSemicolon(com.intellij.psi.PsiElement element) {
    return com.intellij.application.options.CodeStyle.getCustomSettings(element.getContainingFile(), JSCodeStyleSettings.class).USE_SEMICOLON_AFTER_STATEMENT ? ";" : "";
  }

  /** Whether module paths are written from the project's roots rather than relative to the importing file. */
  public boolean USE_ABSOLUTE_PATH = false;
  /** When the path mappings of a config file are used for module paths. */
  public PathMappingOption USE_PATH_MAPPING = PathMappingOption.ALWAYS;

  public enum PathMappingOption { ALWAYS, DIFFERENT_PATHS, NEVER }

  /** Whether [element]'s file writes module paths from the project's roots. */
  public static boolean isUseAbsolutePath(com.intellij.psi.PsiElement element) {
    return getSettings(element).USE_ABSOLUTE_PATH;
  }
  /** When an import path writes the extension of the file it names. */
  public UseExplicitExtension USE_EXPLICIT_JS_EXTENSION = UseExplicitExtension.AUTO;
  /** Whether module paths may name a folder and leave out the extension, as node resolves them. */
  public boolean USE_NODE_RESOLUTION = true;

  public enum UseExplicitExtension { AUTO, ALWAYS_JS }

  public UseExplicitExtension getUseExplicitJSExtension() {
    return USE_EXPLICIT_JS_EXTENSION;
  }

  public boolean isUseNodeResolution() {
    return USE_NODE_RESOLUTION;
  }

  /** Whether [element]'s file writes module paths as node resolves them. */
  public static boolean isUseNodeResolution(com.intellij.psi.PsiElement element) {
    return getSettings(element).isUseNodeResolution();
  }

  /** The modules, comma-separated (a `*` matches within a path part), that are never imported from. */
  public String BLACKLIST_IMPORTS = "";

  public String[] getBlacklistImports() {
    return java.util.Arrays.stream(BLACKLIST_IMPORTS.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toArray(String[]::new);
  }

  /** Whether an import of a type only is written `import type`. */
  public UseImportType USE_IMPORT_TYPE = UseImportType.AUTO;

  public enum UseImportType { AUTO, ALWAYS, NEVER }

  public UseImportType getUseImportType() {
    return USE_IMPORT_TYPE;
  }

  /** The quote character the code style asks for at [element]. */
  public static char getQuoteChar(com.intellij.psi.PsiElement element) {
    return getQuote(element).charAt(0);
  }

  /** [text] between the quotes that the code style of [element]'s file asks for. */
  public static String wrapWithQuotes(com.intellij.psi.PsiElement element, String text) {
    String quote = getQuote(element);
    return quote + text + quote;
  }
}
