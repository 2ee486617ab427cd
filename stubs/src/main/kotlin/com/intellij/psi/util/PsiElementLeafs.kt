// Stand-in for the host platform: the leaves of an element's syntax tree.
package com.intellij.psi.util

import com.intellij.lang.ASTNode
import com.intellij.psi.PsiElement

/** The leaf elements below this one, in text order. */
fun PsiElement.childLeafs(): Sequence<PsiElement> {
  fun leaves(node: ASTNode): Sequence<ASTNode> =
    if (node.firstChildNode == null) sequenceOf(node)
    else generateSequence(node.firstChildNode) { it.treeNext }.flatMap { leaves(it) }
  val node = node ?: return emptySequence()
  return generateSequence(node.firstChildNode) { it.treeNext }.flatMap { leaves(it) }.mapNotNull { it.psi }
}
