package com.intellij.re.ui

import com.intellij.ui.CheckedTreeNode

/**
 * A checked node of the reverse engineering trees, shown by its name.
 */
open class ReverseEngineeringTreeNode : CheckedTreeNode() {
    var name: String? = null

    /**
     * A node without a name shows an empty label.
     */
    override fun toString(): String = name.orEmpty()
}
