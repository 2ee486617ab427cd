/*
 * Looks up the show-usages action by its id and runs its update with a hand-built event for each
 * combination of place, UI kind and usage target. It then compares the resulting visibility and
 * enablement. In the floating toolbar and the editor popup the action is shown, and it is enabled
 * only for a PSI element target. In the main toolbar it is hidden.
 */
package com.intellij.lang.javascript.ui.codeFloatingToolbar

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.usages.PsiElementUsageTarget
import com.intellij.usages.UsageTarget
import com.intellij.usages.UsageView
import launcher.Host
import launcher.Launcher
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.io.File

class JSShowUsagesFloatingToolbarActionTest {
  @Test
  fun `usages are offered in the floating toolbar and context menus, for a PSI element only`(@TempDir dir: File) {
    Launcher.run(dir)
    val action = ActionManager.getInstance().getAction("JSShowUsagesFloatingToolbarAction")
    fun update(place: String, uiKind: ActionUiKind, target: UsageTarget): Pair<Boolean, Boolean> {
      val data = mapOf(CommonDataKeys.PROJECT.name to Host.project, UsageView.USAGE_TARGETS_KEY.name to arrayOf(target))
      // The data context is a lookup in the map by data key name, and any other key gives null.
      val event = AnActionEvent.createEvent({ data[it] }, Presentation(), place, uiKind, null)
      action.update(event)
      return event.presentation.isVisible to event.presentation.isEnabled
    }
    // This target's getElement returns null, yet its type alone makes the action enabled.
    val element = object : PsiElementUsageTarget { override fun getElement() = null }
    val other = object : UsageTarget {}

    assertEquals(true to true, update("EditorFloatingToolbar", ActionUiKind.TOOLBAR, element))
    assertEquals(true to true, update("EditorPopup", ActionUiKind.POPUP, element))
    // For a target that is not a PSI element, the action is still shown but disabled.
    assertEquals(true to false, update("EditorPopup", ActionUiKind.POPUP, other))
    // elsewhere, such as the main toolbar, the action is hidden
    assertEquals(false to false, update("MainToolbar", ActionUiKind.TOOLBAR, element))
  }
}
