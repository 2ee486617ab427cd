// Stand-in for the host platform: a command that the application runs from its command line.
package com.intellij.openapi.application

interface ApplicationStarter {
  val commandName: String?
    get() = null

  fun premain(args: List<String>) {}

  fun main(args: List<String>)

  val isHeadless: Boolean
    get() = true

  val requiredModality: Int
    get() = NON_MODAL

  fun canProcessExternalCommandLine(): Boolean = false

  suspend fun processExternalCommandLine(args: List<String>, currentDirectory: String?): com.intellij.ide.CliResult =
    throw UnsupportedOperationException("$javaClass takes no external command line")

  companion object {
    const val NON_MODAL: Int = 1
    const val ANY_MODALITY: Int = 2
    const val NOT_IN_EDT: Int = 3

    /** The starter that the descriptors register under [commandName]. */
    fun findStarter(commandName: String): ApplicationStarter? = launcher.Host.starters[commandName]
  }
}

abstract class ModernApplicationStarter : ApplicationStarter {
  final override fun main(args: List<String>) {
    throw UnsupportedOperationException("a ModernApplicationStarter runs through start()")
  }

  abstract suspend fun start(args: List<String>)
}
