/*
 * The shared base type for Node.js test tree elements, both suites and specs. It forwards the test
 * call, its callee reference, an optional name expression, the resolved name and the enclosing
 * suite unchanged to the call-based superclass.
 */
package com.intellij.javascript.testFramework.nodejs.testRunner

import com.intellij.javascript.testFramework.AbstractCallBasedTestStructureElement
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression

/**
 * The parent is typed as a suite and may be null. No logic is added here beyond fixing that parent
 * type.
 */
internal abstract class AbstractNodeJsTestStructureElement(callExpression: JSCallExpression,
                                                           referenceExpression: JSReferenceExpression,
                                                           nameExpression: JSExpression?,
                                                           name: String,
                                                           parent: NodeJsTestStructureSuit?)
  : AbstractCallBasedTestStructureElement<NodeJsTestStructureSuit>(callExpression, referenceExpression, nameExpression, name, parent)
