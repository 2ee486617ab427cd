package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The body of the server's answer to a definition-and-bound-span request.
 */
public class TypeScriptDefinitionAndBoundSpanResponse {
  public DefinitionInfoAndBoundSpan body;

  public static class DefinitionInfoAndBoundSpan {
    /**
     * An array, since a symbol can have more than one definition.
     */
    public TypeScriptResponseCommon.FileSpan[] definitions;
  }
}
