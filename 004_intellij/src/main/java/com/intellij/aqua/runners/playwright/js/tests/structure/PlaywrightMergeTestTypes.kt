/*
 * Holds the declared return type of mergeTests together with the type alias resolved from its
 * name, if any.
 */
package com.intellij.aqua.runners.playwright.js.tests.structure

import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias

internal class PlaywrightMergeTestTypes(val returnType: JSType, val typeAlias: TypeScriptTypeAlias? = null)
