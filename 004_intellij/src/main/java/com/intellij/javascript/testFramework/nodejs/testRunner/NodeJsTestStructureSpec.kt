package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

/** An `it`/`test` of `node:test`. */
internal class NodeJsTestStructureSpec(callExpression: JSCallExpression,
                                       referenceExpression: JSReferenceExpression,
                                       nameExpression: JSExpression?,
                                       name: String,
                                       parent: NodeJsTestStructureSuit?)
  : AbstractNodeJsTestStructureElement(callExpression, referenceExpression, nameExpression, name, parent)
