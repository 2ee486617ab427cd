/*
 * Tests the data a backend action data provider gives for a project view selection made in a guest
 * session. DirNode wraps a real folder as a childless project view node, and a pane binding with
 * this node as root assigns the ids that a selection lists. dataOf runs the provider against a
 * snapshot holding the session and the selection, and gathers what it sets by key name. The checks
 * cover selected files, paste target, IDE view and module context, and show that the copy and
 * delete providers appear only once the guest has write access.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.SelectInContext
import com.intellij.ide.SelectInTarget
import com.intellij.ide.projectView.ProjectViewNode
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.actionSystem.LangDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.impl.LightPsiDirectory
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.actions.BackendDataKeys
import com.jetbrains.rdserver.actions.timestamps.BackendProjectViewSelection
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.testing.guestProjectSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File
import java.util.function.Supplier

class BackendProjectViewDataProviderTest {
  /**
   * Finding the folder in the local file system fails with !! if it is not there, so the folder
   * must exist before a node is made.
   */
  private class DirNode(project: Project, dir: File) :
    ProjectViewNode<LightPsiDirectory>(project, LightPsiDirectory(project, LocalFileSystem.getInstance().findFileByPath(dir.path)!!)) {
    override fun getChildren() = emptyList<ProjectViewNode<*>>()
  }

  /**
   * set and lazyNull keep a key's first value, and lazy calls its supplier only when the key is
   * still absent, so the first value given for a key wins and lazy values are computed at once.
   */
  private fun dataOf(provider: BackendActionDataProvider, snapshot: Map<DataKey<*>, Any>): Map<String, Any?> {
    val data = HashMap<String, Any?>()
    provider.dataSnapshot(object : DataSink {
      override fun <T> set(key: DataKey<T>, value: T) { data.putIfAbsent(key.name, value) }
      override fun <T> lazy(key: DataKey<T>, supplier: Supplier<out T>) { if (key.name !in data) data[key.name] = supplier.get() }
      override fun <T> lazyNull(key: DataKey<T>) { data.putIfAbsent(key.name, null) }
    }, object : DataSnapshot {
      @Suppress("UNCHECKED_CAST")
      override fun <T> get(key: DataKey<T>): T? = snapshot[key] as T?
    })
    return data
  }

  @Test
  fun selectedNodesGiveTheirFilesAndOnlyWritersGetTheProviders(@TempDir dir: File) {
    Launcher.run(dir)
    // Exactly one provider must be registered under this extension point, or single throws.
    val provider = Host.extensionInstances("com.jetbrains.rdserver.actionDataProvider").single() as BackendActionDataProvider
    val src = File(dir, "src").apply { mkdir() }
    val session = guestProjectSession("viewer-of-data-test", dir)
    val root = DirNode(session.project, dir)
    // The target never selects anything; the binding only needs one to be built.
    val binding = BackendProjectViewPaneBinding(session.project, root, object : SelectInTarget {
      override fun canSelect(context: SelectInContext) = false
      override fun selectIn(context: SelectInContext, requestFocus: Boolean) {}
    }, CoroutineScope(Job()))
    // the source folder and the project's folder (its module) are selected; id 99 names no node and is passed over
    val selection = BackendProjectViewSelection(binding, listOf(binding.idOf(DirNode(session.project, src)), binding.rootId, 99))
    val snapshot = mapOf(BackendDataKeys.PROJECT_SESSION to session, BackendDataKeys.PROJECT_VIEW_SELECTION to selection)

    val read = dataOf(provider, snapshot)
    // Files come in selection order: the source folder, then the project folder.
    assertEquals(listOf(src.path, dir.path), (read[PlatformDataKeys.VIRTUAL_FILE_ARRAY.name] as Array<*>).map {
      (it as com.intellij.openapi.vfs.VirtualFile).path })
    // The paste target is the first selected folder.
    assertEquals(src.path, (read[LangDataKeys.PASTE_TARGET_PSI_ELEMENT.name] as LightPsiDirectory).virtualFile.path)
    assertEquals(2, (read[LangDataKeys.IDE_VIEW.name] as com.intellij.ide.IdeView).directories.size)
    // Before write access is granted, neither provider is given.
    assertNull(read[PlatformDataKeys.COPY_PROVIDER.name])
    assertNull(read[PlatformDataKeys.DELETE_ELEMENT_PROVIDER.name])

    ClientPermissionManager.getInstance(session).fileAccess = FileAccessLevel.WRITE
    val written = dataOf(provider, snapshot)
    // The data context passed answers null for every key, so copy is enabled without further
    // context.
    assertEquals(true, (written[PlatformDataKeys.COPY_PROVIDER.name] as com.intellij.ide.CopyProvider).isCopyEnabled { null })
    // the project's folder is its module, so the selection is deleted as modules
    assertSame(ModuleDeleteProvider.getInstance(), written[PlatformDataKeys.DELETE_ELEMENT_PROVIDER.name])
  }

  @Test
  fun aSingleSelectedModuleNodeGivesItsModuleContext(@TempDir dir: File) {
    Launcher.run(dir)
    val provider = Host.extensionInstances("com.jetbrains.rdserver.actionDataProvider").single() as BackendActionDataProvider
    val session = guestProjectSession("module-context-test", dir)
    val binding = BackendProjectViewPaneBinding(session.project, DirNode(session.project, dir), object : SelectInTarget {
      override fun canSelect(context: SelectInContext) = false
      override fun selectIn(context: SelectInContext, requestFocus: Boolean) {}
    }, CoroutineScope(Job()))
    // Only the root, which is the project's folder, is selected.
    val selection = BackendProjectViewSelection(binding, listOf(binding.rootId))

    val read = dataOf(provider, mapOf(BackendDataKeys.PROJECT_SESSION to session, BackendDataKeys.PROJECT_VIEW_SELECTION to selection))
    // The module context is the project's first module.
    assertEquals(ModuleManager.getInstance(session.project).modules[0], read[LangDataKeys.MODULE_CONTEXT.name])
  }
}
