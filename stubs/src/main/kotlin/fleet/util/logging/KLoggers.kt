// Stand-in for the `fleet.*` RPC library's logging: a logger writes warnings to stderr; trace is off.
package fleet.util.logging

class KLogger(val name: String) {
  inline fun trace(message: () -> Any?) {}

  inline fun warn(t: Throwable, message: () -> Any?) {
    System.err.println("WARN $name: ${message()}")
    t.printStackTrace()
  }
}

object KLoggers {
  inline fun <reified T> logger(): KLogger = KLogger(T::class.java.name)
}
