/*
 * Checks which roots the exclude contributor registers for a Yarn PnP file entity. A fake
 * registrar records every call as a line of text, so the test can compare the exact kinds, URLs
 * and order of the registrations with four excluded paths under the entity's folder.
 */
package com.intellij.javascript.nodejs.library.yarn.pnp.workspaceModel

import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.WorkspaceEntity
import com.intellij.platform.workspace.storage.url.VirtualFileUrl
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileKind
import com.intellij.workspaceModel.core.fileIndex.WorkspaceFileSetRegistrar
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class YarnPnpExcludeContributorTest {
  @Test
  fun `the pnp files and the yarn folder beside a pnp file are excluded`() {
    val registered = mutableListOf<String>()
    // Both registrar methods append to the same list, so any file set registered besides the
    // exclusions would show up in the comparison.
    val registrar = object : WorkspaceFileSetRegistrar {
      override fun registerFileSet(root: VirtualFileUrl, kind: WorkspaceFileKind, entity: WorkspaceEntity, customData: Any?) {
        registered += "$kind ${root.url}"
      }

      override fun registerExcludedRoot(excludedRoot: VirtualFileUrl, entity: WorkspaceEntity) {
        registered += "excluded ${excludedRoot.url}"
      }
    }
    // The cast fails the test if createFileEntity gives some other entity type.
    val entity = createFileEntity(VirtualFileUrlManager().getOrCreateFromUrl("file:///work/app/")) as YarnPnpFileEntity
    YarnPnpExcludeContributor().registerFileSets(entity, registrar, object : EntityStorage {})
    // The order of the four paths is checked too, since the lists are compared element by element.
    assertEquals(listOf(".pnp.js", ".pnp.cjs", ".yarn", ".pnp").map { "excluded file:///work/app/$it" }, registered)
  }
}
