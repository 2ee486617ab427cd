// Stand-in for the remote-development platform: walks of a tree given by a children function.
package com.jetbrains.rd.platform.util

object TreeTraverse {
  /** The node and its ancestors by [parent], up to the root. */
  fun <T : Any> pathToRoot(node: T, parent: (T) -> T?): Sequence<T> = generateSequence(node, parent)

  /** The nodes under [root] (not the root itself), depth first. */
  fun <T> descendantsDfs(root: T, children: (T) -> Sequence<T>): Sequence<T> = sequence {
    for (child in children(root)) {
      yield(child)
      yieldAll(descendantsDfs(child, children))
    }
  }
}
