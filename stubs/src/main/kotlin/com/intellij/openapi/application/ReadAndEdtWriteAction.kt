// Stand-in for the host platform: a read action that may end in a write action on the event thread.
package com.intellij.openapi.application

/** What a read-and-write block answers: a value, or a write to run after the read. */
sealed interface ReadResult<T>

private class ReadValue<T>(val value: T) : ReadResult<T>

private class ReadThenWrite<T>(val action: () -> T) : ReadResult<T>

interface ReadAndWriteScope {
  fun <T> value(value: T): ReadResult<T> = ReadValue(value)

  fun <T> writeAction(action: () -> T): ReadResult<T> = ReadThenWrite(action)
}

/** Runs [action] to read; a write that it asks for then runs on the event thread, and gives the answer. */
suspend fun <T> readAndEdtWriteAction(action: ReadAndWriteScope.() -> ReadResult<T>): T {
  return when (val result = readAction { object : ReadAndWriteScope {}.action() }) {
    is ReadValue -> result.value
    is ReadThenWrite -> {
      var value: Result<T>? = null
      ApplicationManager.getApplication().invokeAndWait { value = runCatching { result.action() } }
      value!!.getOrThrow()
    }
  }
}
