/*
 * Top-level helpers for YarnPnpWorkspaceLibraryEntity: one edits a stored entity through its
 * builder, the other starts a builder with all required fields through
 * YarnPnpWorkspaceLibraryEntityType.
 */
@file:JvmName("YarnPnpWorkspaceLibraryEntityModifications")

package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

/**
 * Passes the builder class to modifyEntity, runs modification on the builder and returns the
 * updated entity.
 */
fun MutableEntityStorage.modifyYarnPnpWorkspaceLibraryEntity(entity: YarnPnpWorkspaceLibraryEntity,
                                                             modification: YarnPnpWorkspaceLibraryEntityBuilder.() -> Unit): YarnPnpWorkspaceLibraryEntity = modifyEntity(
  YarnPnpWorkspaceLibraryEntityBuilder::class.java, entity, modification)

@JvmOverloads
@JvmName("createYarnPnpWorkspaceLibraryEntity")
fun createYarnPnpWorkspaceLibraryEntity(pnpJsFileUrl: VirtualFileUrl,
                                        workspaceLocation: String,
                                        roots: List<VirtualFileUrl>,
                                        excludedRoots: List<VirtualFileUrl>,
                                        entitySource: EntitySource,
                                        init: (YarnPnpWorkspaceLibraryEntityBuilder.() -> Unit)? = null): YarnPnpWorkspaceLibraryEntityBuilder = YarnPnpWorkspaceLibraryEntityType.invoke(
  pnpJsFileUrl, workspaceLocation, roots, excludedRoots, entitySource, init)
