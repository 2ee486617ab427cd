/*
 * Returns the current snapshot's entities whose source is the given instance by identity, keeping
 * only those of the requested class and casting them to it, as a list.
 */
@file:JvmName("YarnPnpStartupActivityKt")

package com.intellij.javascript.nodejs.library.yarn.pnp

import com.intellij.platform.backend.workspace.WorkspaceModel
import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.WorkspaceEntity

@Suppress("UNCHECKED_CAST")
internal fun <T : WorkspaceEntity> WorkspaceModel.getEntities(
  entityClass: Class<T>,
  entitySource: EntitySource,
): List<T> {
  return currentSnapshot
    .entitiesBySource { it === entitySource }
    .filter { entityClass.isInstance(it) }
    .map { entityClass.cast(it) }
    .toList()
}
