package com.intellij.javascript.testing

import com.intellij.execution.configurations.RuntimeConfigurationError
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.util.io.FileUtil
import org.jdom.Element
import java.io.File

/** Reads and writes run settings as `<tag value="..."/>` children, and checks their paths. */
object JsTestConfigurationUtil {

  @JvmStatic
  fun writeValue(element: Element, tag: String, value: String) {
    // Each call adds another child, and readValue reads only the first, so a tag written twice
    // reads back its first value.
    element.addContent(Element(tag).setAttribute("value", value))
  }

  /** The value of the first `tag` child, or null without one. */
  @JvmStatic
  fun readValue(element: Element, tag: String): String? = element.getChild(tag)?.getAttributeValue("value")

  /** Throws when [path] is blank, relative or not an existing directory (or file, when [directory] is false). */
  @JvmStatic
  fun validatePath(directory: Boolean, name: String, path: String) {
    if (path.isBlank()) {
      throw RuntimeConfigurationError(JavaScriptBundle.message("rc.path.unspecified", name))
    }
    val file = File(path)
    // A relative path fails whether or not it exists. [directory] picks whether a directory or a
    // file must be there.
    if (!FileUtil.isAbsolute(path) || (if (directory) !file.isDirectory else !file.isFile)) {
      throw RuntimeConfigurationError(JavaScriptBundle.message("rc.path.not.found", name, path))
    }
  }
}
