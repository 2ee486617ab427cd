package com.intellij.lang.typescript.compiler.languageService.protocol.commands

/** Sets the compiler options of the server's inferred projects. */
class SetCompilerOptionsForInferredProjectsRequest(args: SetCompilerOptionsForInferredProjectsArgs) :
  TypeScriptCommandWithArguments<SetCompilerOptionsForInferredProjectsArgs>("compilerOptionsForInferredProjects", args)
