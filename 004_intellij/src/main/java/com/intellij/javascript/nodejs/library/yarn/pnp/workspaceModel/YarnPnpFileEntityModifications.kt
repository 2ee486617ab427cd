/*
 * Top-level helpers for YarnPnpFileEntity: one edits a stored entity through its builder, the
 * other starts a new builder through YarnPnpFileEntityType.
 */
@file:JvmName("YarnPnpFileEntityModifications")

package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Passes the builder class to modifyEntity, runs modification on the builder and returns the
 * updated entity.
 */
fun MutableEntityStorage.modifyYarnPnpFileEntity(entity: YarnPnpFileEntity,
                                                 modification: YarnPnpFileEntityBuilder.() -> Unit): YarnPnpFileEntity = modifyEntity(YarnPnpFileEntityBuilder::class.java, entity, modification)

@JvmOverloads
@JvmName("createYarnPnpFileEntity")
fun createYarnPnpFileEntity(pnpJsFileDirUrl: VirtualFileUrl,
                            entitySource: EntitySource,
                            init: (YarnPnpFileEntityBuilder.() -> Unit)? = null): YarnPnpFileEntityBuilder = YarnPnpFileEntityType.invoke(pnpJsFileDirUrl, entitySource, init)
