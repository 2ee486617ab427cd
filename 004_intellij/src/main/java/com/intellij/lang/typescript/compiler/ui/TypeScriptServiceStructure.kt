package com.intellij.lang.typescript.compiler.ui

import com.intellij.ide.util.treeView.AbstractTreeStructure
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptIDEGetProjectsInfoResponse

/**
 * The projects that a TypeScript service has open, by name, under one hidden root; replacing
 * [structures] and invalidating the tree model shows the new ones.
 */
class TypeScriptServiceStructure(
  @Volatile var structures: Map<String, TypeScriptIDEGetProjectsInfoResponse.IDEGetProjectsInfo?>,
) : AbstractTreeStructure() {
  /**
   * A private sentinel that no key of structures can be identical to, so === picks out the root.
   */
  private val root = Any()

  override fun getRootElement(): Any = root

  /**
   * Only project names sit under the root. The map's values are never children.
   */
  override fun getChildElements(element: Any): Array<Any> =
    if (element === root) structures.keys.toTypedArray() else emptyArray()

  override fun getParentElement(element: Any): Any? = if (element === root) null else root
}
