/*
 * Keeps an application-wide list of the links this host hands out, where registering appends and
 * reading gets a snapshot.
 */
package com.jetbrains.rdserver.links

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import java.util.concurrent.CopyOnWriteArrayList

/** The join links that this host has handed out. */
@Service(Service.Level.APP)
class LinkRegistry {
  private val registered = CopyOnWriteArrayList<String>()

  /**
   * A copy, so later registrations never change a list already returned.
   */
  val links: List<String>
    get() = registered.toList()

  fun registerLinks(vararg links: String) {
    // Duplicates are kept, and links are appended in argument order.
    registered.addAll(links)
  }

  companion object {
    @JvmStatic
    fun getInstance(): LinkRegistry = ApplicationManager.getApplication().getService(LinkRegistry::class.java)
  }
}
