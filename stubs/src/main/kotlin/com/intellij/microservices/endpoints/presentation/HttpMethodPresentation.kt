// Stand-in for the microservices plug-in: how an HTTP endpoint is listed: its path, methods and where it is.
package com.intellij.microservices.endpoints.presentation

import com.intellij.navigation.ItemPresentation
import javax.swing.Icon

class HttpMethodPresentation(val path: String, val methods: List<String>, val location: String?, val icon: Icon?) : ItemPresentation {
  override fun getPresentableText(): String = (methods.joinToString(" ") + " " + path).trim()

  override fun getLocationString(): String? = location

  override fun getIcon(unused: Boolean): Icon? = icon
}
