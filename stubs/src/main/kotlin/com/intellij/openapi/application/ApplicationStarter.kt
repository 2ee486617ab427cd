// Stand-in for the host platform: a command that the application runs from its command line.
package com.intellij.openapi.application

interface ApplicationStarter {
  val commandName: String?
    get() = null

  fun premain(args: List<String>) {}

  fun main(args: List<String>)
}

abstract class ModernApplicationStarter : ApplicationStarter {
  final override fun main(args: List<String>) {
    throw UnsupportedOperationException("a ModernApplicationStarter runs through start()")
  }

  abstract suspend fun start(args: List<String>)
}
