package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

/**
 * Arguments of a compile: the file to emit, or none for the whole project of [projectFileName].
 */
public class TypeScriptCompileFileArgs extends TypeScriptFileWithConfigArgs {
}
