package com.jetbrains.rdserver.lux.local

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import javax.swing.JComponent

/** Shows components of a mirrored window natively on the client instead of as drawn pixels. */
interface LuxBackendLocalBinder {
  /**
   * ACCEPT_SKIP_SUBTREE binds the component and leaves its children unvisited; DO_NOT_ACCEPT lets
   * the walk go on into them.
   */
  enum class AcceptBehavior { ACCEPT_SKIP_SUBTREE, DO_NOT_ACCEPT }

  /** What the client shows for a component, over the area of [hostComponent]. */
  class BindingInfo(val model: LxLocalComponent, val hostComponent: JComponent)

  fun accept(component: JComponent, adapter: LuxComponentAdapter): AcceptBehavior

  /**
   * Null means the client shows nothing natively for the component, though its subtree is still
   * skipped.
   */
  fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): BindingInfo?

  companion object {
    // The binders that plug-ins register under this name, asked in registration order.
    val EP_NAME: ExtensionPointName<LuxBackendLocalBinder> = ExtensionPointName.create("com.jetbrains.rdserver.luxBackendLocalBinder")
  }
}
