/*
 * Unchecked exception exposing the type checker context it was thrown with.
 */
package com.intellij.lang.typescript.compiler

import com.intellij.lang.typescript.tsc.gen.TypeScriptServerTypeCheckerContext

class OutdatedTypeCheckerIdException(val context: TypeScriptServerTypeCheckerContext): RuntimeException()
