package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

/**
 * A file and how long the server waits, in milliseconds, before it starts on it.
 */
public class TypeScriptFileWithDelayObject extends TypeScriptFileObject {
  /**
   * Defaults to 0, which means no wait.
   */
  public int delay;
}
