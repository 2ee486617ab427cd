// Stand-in for the host Liquibase plug-in: runs code with the plug-in's class loader as the context
// class loader, so that Liquibase finds its services.
package com.intellij.liquibase.common

import liquibase.GlobalConfiguration

fun <T> runWithPluginClassLoader(block: () -> T): T {
  val thread = Thread.currentThread()
  val previous = thread.contextClassLoader
  thread.contextClassLoader = GlobalConfiguration::class.java.classLoader
  try {
    return block()
  }
  finally {
    thread.contextClassLoader = previous
  }
}
