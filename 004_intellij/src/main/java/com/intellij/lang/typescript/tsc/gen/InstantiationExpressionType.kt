/*
 * An anonymous type that also exposes an associated syntax node.
 */
package com.intellij.lang.typescript.tsc.gen

interface InstantiationExpressionType : AnonymousType {
  val node: Node
}
