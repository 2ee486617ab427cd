package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.stubs.factories.JSVariableStubFactory

/**
 * ActionScript variables follow the JavaScript variable stubbing rules under their own element type.
 */
class ActionScriptVariableStubFactory : JSVariableStubFactory({ ActionScriptElementTypes.ACTIONSCRIPT_VARIABLE })
