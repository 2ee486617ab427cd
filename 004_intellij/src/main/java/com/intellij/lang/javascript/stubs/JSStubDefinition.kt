package com.intellij.lang.javascript.stubs

import com.intellij.psi.stubs.LanguageStubDefinition

/**
 * How stubs are built for JavaScript files, registered with the host for each JavaScript language.
 */
interface JSStubDefinition : LanguageStubDefinition
