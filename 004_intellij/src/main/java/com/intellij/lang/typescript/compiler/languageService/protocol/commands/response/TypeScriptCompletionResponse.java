package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The server's completion entries of a position, or the details of the entries asked for.
 */
public class TypeScriptCompletionResponse {
  public CompletionEntryDetails[] body;

  /**
   * A piece of a symbol's display text and its kind (keyword, punctuation, parameter name and so on).
   */
  public static class SymbolDisplayPart {
    /**
     * May be null; joinParts reads a null text as empty.
     */
    public String text;
    public String kind;
  }

  /**
   * A JSDoc tag of a symbol: its name and its text.
   */
  public static class JSDocTagInfo {
    public String name;
    public SymbolDisplayPart[] text;
  }

  /**
   * One completion entry: its name and kind, and the details that the server gives when asked (the display parts, the
   * documentation, the tags and the code actions that inserting it takes). Its source names the module it comes from:
   * a string in an entry, display parts in the details.
   */
  public static class CompletionEntryDetails {
    public String name;
    public String kind;
    public String kindModifiers;
    public SymbolDisplayPart[] displayParts;
    public SymbolDisplayPart[] documentation;
    public JSDocTagInfo[] tags;
    public SymbolDisplayPart[] sourceDisplay;
    /**
     * Declared as Object because its JSON form differs between entries and details.
     */
    public Object source;
    public Object data;
    public TypeScriptCodeActionInfo[] codeActions;
  }
}
