/*
 * Wraps change-request arguments in a protocol command named "change", and tells the caller that
 * the service sends no response to it.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

public class TypeScriptChangeCommand extends TypeScriptCommandWithArguments<TypeScriptChangeRequestArgs> {
  private static final String COMMAND = "change";

  public TypeScriptChangeCommand(@NotNull TypeScriptChangeRequestArgs args) {
    super(COMMAND, args);
  }

  @Override
  public boolean isResponseExpected() {
    return false;
  }
}
