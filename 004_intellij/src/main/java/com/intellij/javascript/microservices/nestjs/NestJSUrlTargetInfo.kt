/*
 * Describes one NestJS URL target: the schemes, authorities, path and methods the caller supplies,
 * plus its PSI element. The element is handed out only while it stays valid.
 */
package com.intellij.javascript.microservices.nestjs

import com.intellij.javascript.common.icons.JavascriptCommonIcons
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.microservices.url.Authority
import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.url.UrlTargetInfo
import com.intellij.psi.PsiElement
import javax.swing.Icon

class NestJSUrlTargetInfo(
  override val schemes: List<String>,
  override val authorities: List<Authority>,
  override val path: UrlPath,
  override val methods: Set<String>,
  val psiElement: PsiElement
) : UrlTargetInfo {

  override val source: String

  init {
    val element = resolveToPsiElement()
    // The source is computed once at construction. Only a valid literal expression gives a file
    // name; any other element leaves it empty.
    source = (element as? JSLiteralExpression)?.containingFile?.name ?: ""
  }

  override val icon: Icon = JavascriptCommonIcons.FileTypes.JsHint

  override fun resolveToPsiElement(): PsiElement? = if (psiElement.isValid) psiElement else null
}
