// Stand-in for the host platform: what kind of frontend process this is. Here the frontend is not
// the controller of a remote host unless the host says so.
package com.intellij.platform.frontend.split

object FrontendProcessInfo {
  @get:JvmName("isControllerProcess")
  @Volatile
  var isController: Boolean = false

  @JvmStatic
  fun isController(): Boolean = isController
}
