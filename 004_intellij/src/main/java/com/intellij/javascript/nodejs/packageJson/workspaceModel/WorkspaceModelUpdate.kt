/*
 * Pairs a numeric id with a description, rendered as "#id: description".
 */
package com.intellij.javascript.nodejs.packageJson.workspaceModel

private class WorkspaceModelUpdate(
  private val id: Int,
  private val description: String,
) {

  override fun toString(): String {
    return "#${id}: ${description}"
  }
}
