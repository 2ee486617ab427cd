/*
 * Entity type for YarnPnpFileEntity that links the entity class to its builder and offers an
 * invoke that fills the required fields.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntitySource
import com.intellij.platform.workspace.storage.EntityType
import com.intellij.platform.workspace.storage.url.VirtualFileUrl

object YarnPnpFileEntityType : EntityType<YarnPnpFileEntity, YarnPnpFileEntityBuilder>() {
  override val entityClass: Class<YarnPnpFileEntity>
    get() = YarnPnpFileEntity::class.java

  fun invoke(pnpJsFileDirUrl: VirtualFileUrl,
             entitySource: EntitySource,
             init: (YarnPnpFileEntityBuilder.() -> Unit)? = null): YarnPnpFileEntityBuilder {
    val builder = builder()
    builder.pnpJsFileDirUrl = pnpJsFileDirUrl
    builder.entitySource = entitySource
    // Init runs after both required fields are set, so it can read or overwrite them; a null init
    // leaves the builder as filled.
    init?.invoke(builder)
    return builder
  }
}
