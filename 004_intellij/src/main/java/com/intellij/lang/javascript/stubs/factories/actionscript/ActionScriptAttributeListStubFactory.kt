package com.intellij.lang.javascript.stubs.factories.actionscript

import com.intellij.lang.actionscript.ActionScriptElementTypes
import com.intellij.lang.javascript.stubs.factories.JSAttributeListStubFactory

/**
 * ActionScript attribute lists are stubbed like JavaScript ones; their stub also keeps the namespace.
 */
class ActionScriptAttributeListStubFactory : JSAttributeListStubFactory(ActionScriptElementTypes.ACTIONSCRIPT_ATTRIBUTE_LIST)
