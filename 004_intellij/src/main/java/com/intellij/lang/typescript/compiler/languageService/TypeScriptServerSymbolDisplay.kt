package com.intellij.lang.typescript.compiler.languageService

/**
 * A parsed symbol display coming from TypeScript Language Server. This is used for both initial render as well
 * as for LookupElement rendering.
 * */
sealed interface TypeScriptServerSymbolDisplay
