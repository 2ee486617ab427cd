// Stand-in for the rd protocol library: its logger, and the default one for errors, which writes to stderr.
package com.jetbrains.rd.util

enum class LogLevel { Trace, Debug, Info, Warn, Error, Fatal }

interface Logger {
  fun log(level: LogLevel, message: Any?, throwable: Throwable?)
}

fun Logger.error(message: Any?, throwable: Throwable? = null) = log(LogLevel.Error, message, throwable)

object RdDefaultErrorLoggerHolder {
  private val stderr = object : Logger {
    override fun log(level: LogLevel, message: Any?, throwable: Throwable?) {
      System.err.println("$level $message")
      throwable?.printStackTrace()
    }
  }

  fun getDefaultErrorLogger(): Logger = stderr
}
