/*
 * Carries several file paths as the arguments of one server command.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;

/**
 * Arguments that name several files.
 */
public class TypeScriptFilesObject implements JSLanguageServiceObject {
  public String[] files;
}
