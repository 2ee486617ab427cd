package com.intellij.lang.typescript.compiler.languageService.protocol.commands.response;

/**
 * The body of the server's answer to a references request.
 */
public class TypeScriptReferencesResponse {
}
