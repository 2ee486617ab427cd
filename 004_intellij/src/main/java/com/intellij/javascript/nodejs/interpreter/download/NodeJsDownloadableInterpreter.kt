/*
 * Stands for a Node.js version that is not yet on disk. The version is parsed once and reported at
 * once by both cachedVersion and fetchVersion, and validate never reports a problem. The reference
 * name equals the presentable name, which is what the type's findByReferenceName matches.
 */
package com.intellij.javascript.nodejs.interpreter.download

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterType
import com.intellij.lang.javascript.JavaScriptBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Ref
import com.intellij.util.NullableConsumer
import com.intellij.util.text.SemVer

class NodeJsDownloadableInterpreter(versionStr: String) : NodeJsInterpreter() {
  /**
   * Null when the text is not a semantic version.
   */
  private val version = SemVer.parseFromText(versionStr)

  override fun getType(): NodeJsInterpreterType<out NodeJsInterpreter> = NodeDownloadableInterpreterType.instance

  override fun getReferenceName(): String = presentableName

  override fun getPresentableName(): String = JavaScriptBundle.message("node.interpreter.download")

  /**
   * A new Ref is made on each call, so a caller that sets it does not change the stored version.
   */
  override fun getCachedVersion(): Ref<SemVer?> = Ref.create(version)

  override fun fetchVersion(consumer: NullableConsumer<in SemVer>) {
    consumer.consume(version)
  }

  override fun validate(project: Project?): String? = null

  /**
   * Used as the version argument in the download progress title.
   */
  override fun toString(): String = version?.rawVersion ?: "<unknown version>"
}
