package com.intellij.lang.typescript.lsp

/**
 * Base type with no members declared here.
 */
abstract class BaseTypeScriptGoPackageInfo
