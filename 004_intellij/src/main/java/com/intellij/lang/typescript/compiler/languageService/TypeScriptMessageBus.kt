package com.intellij.lang.typescript.compiler.languageService

import com.intellij.openapi.project.Project
import com.intellij.util.messages.Topic

/**
 * Tells the listeners of a project that its TypeScript services changed, as when one restarts.
 */
class TypeScriptMessageBus private constructor(private val project: Project) {
  fun interface Listener {
    fun changed()
  }

  /**
   * Listeners run on the caller's thread, each before this returns.
   */
  fun changed() {
    project.messageBus.syncPublisher(TOPIC).changed()
  }

  companion object {
    @JvmField
    val TOPIC: Topic<Listener> = Topic.create("TypeScript services changed", Listener::class.java)

    /**
     * Each call builds a new instance; it holds only the project, so any instance publishes the
     * same way.
     */
    @JvmStatic
    fun get(project: Project): TypeScriptMessageBus = TypeScriptMessageBus(project)
  }
}
