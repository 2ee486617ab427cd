/*
 * Walks a window's component tree depth first and asks the registered binders, in extension order,
 * about each component. The first binder that accepts a component binds it, and that component's
 * subtree is not visited.
 */
package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.awt.Container
import javax.swing.JComponent

/** Binds the components of a mirrored window that a registered binder accepts, for as long as the window is bound. */
object LuxBackendLocalBindingManager {
  fun bindLocalComponentsIfNeeded(lifetime: Lifetime, adapter: LuxComponentAdapter) {
    val binders = LuxBackendLocalBinder.EP_NAME.extensionList
    // With no binders registered, the tree is not walked at all.
    if (binders.isNotEmpty()) bindIn(lifetime, adapter.window, adapter, binders)
  }

  private fun bindIn(lifetime: Lifetime, container: Container, adapter: LuxComponentAdapter, binders: List<LuxBackendLocalBinder>) {
    for (child in container.components) {
      val binder = (child as? JComponent)?.let { c -> binders.firstOrNull { it.accept(c, adapter) == LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE } }
      if (binder == null) {
        if (child is Container) bindIn(lifetime, child, adapter, binders)
        continue
      }
      // A binder may accept a component yet return null, and then nothing is added to the adapter.
      binder.bind(lifetime, child as JComponent, adapter)?.let { adapter.addLocalComponent(lifetime, it.model) }
    }
  }
}
