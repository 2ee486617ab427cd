package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.codeWithMe.ClientId
import com.intellij.ui.dsl.listCellRenderer.LcrRow
import com.intellij.ui.dsl.listCellRenderer.impl.DefaultUiDslRendererProvider
import javax.swing.ListCellRenderer

class BeUIDslRendererProvider : DefaultUiDslRendererProvider() {
  override fun <T> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T> {
    if (!this.isApplicable()) {
      return super.getLcrRenderer(renderContent)
    } else {
      return BeUIDslListRowRenderer<T>(renderContent) as ListCellRenderer<T>
    }
  }

  // The custom renderer is used only for a remote client, not under the local client id.
  private fun isApplicable(): Boolean {
    return !ClientId.Companion.isCurrentlyUnderLocalId()
  }
}
