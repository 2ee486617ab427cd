// Stand-in for the host platform: the registry of the split-mode connection, which holds its data once connected.
package com.intellij.platform.split.connection.impl

class ConnectionRegistry {
  @Volatile
  private var data: Any? = null

  fun getData(): Any? = data

  fun setData(data: Any?) {
    this.data = data
  }

  companion object {
    private val instance = ConnectionRegistry()

    @JvmStatic
    fun getInstance(): ConnectionRegistry = instance
  }
}
