/*
 * Generates the body of a JSDoc comment stub for the declaration the comment is attached to:
 * functions (including those held by properties, variables or assignments), fields, and other
 * initialized values. The generation methods add chunks to one shared ordered list. Plain-text
 * chunks are inserted into the document at once. Type-dependent chunks are deferred as suppliers:
 * each is anchored by a zero-length range marker at its place in the inserted text, then computed
 * in a coroutine under a timeout and inserted under an undo-transparent write action. Subclasses
 * adjust the parameter lines, the return type, the access tags and the type text through the open
 * methods.
 */
package com.intellij.lang.javascript.documentation

import com.intellij.lang.javascript.DialectDetector
import com.intellij.lang.javascript.psi.JSAssignmentExpression
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSDocTextStringBuilder
import com.intellij.lang.javascript.psi.JSExpression
import com.intellij.lang.javascript.psi.JSField
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSFunctionExpression
import com.intellij.lang.javascript.psi.JSNamedElement
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils
import com.intellij.lang.javascript.psi.jsdoc.impl.JSDocTagsCompletionProvider
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType
import com.intellij.lang.javascript.types.TypeFromUsageDetector
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiInvalidElementAccessException
import com.intellij.psi.codeStyle.CodeStyleManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

open class JSDocumentationCommentGeneratorBase : JSDocumentationCommentGenerator {
  /**
   * Ordered chunks filled by append and appendSlow; the stub insertion walks them in this order,
   * so the order of the append calls decides the order of the tags.
   */
  private val builder = mutableListOf<Chunk>()

  override fun insertDocumentationContentStub(contextComment: PsiComment, document: Document, offset: Int) {
    // The kind of the resolved declaration picks which doGenerateDoc overload runs; an element of
    // any kind not matched below adds no chunks.
    val el = JSDocumentationUtils.findAttachedElementFromComment(contextComment)
    when {
      el is JSFunction -> {
        doGenerateDoc(el)
      }
      el is JSProperty -> {
        val propertyValue = el.value
        if (propertyValue is JSFunction) {
          doGenerateDoc(propertyValue as JSFunction)
        }
      }
      // For `a.b = function(){}` the assignment around the definition supplies the documented
      // value: a function expression is documented as a function, any other right operand gets a
      // type doc, and a missing operand gets nothing.
      el is JSDefinitionExpression -> {
        val expression = el.parent
        if (expression is JSAssignmentExpression) {
          val rOperand = expression.rOperand
          when (rOperand) {
            is JSFunctionExpression -> {
              doGenerateDoc(rOperand as JSFunction)
            }
            null -> {
            }
            else ->
              doGenerateDoc(rOperand)
          }
        }
      }
      // A variable initialized with a function expression is documented as a function; otherwise a
      // field gets a field type doc, and any other variable gets a type doc of its initializer, if
      // it has one.
      el is JSVariable -> {
        val expression = el.initializer
        when (expression) {
          is JSFunctionExpression -> {
            doGenerateDoc(expression as JSFunction)
          }
          else -> when (el) {
            is JSField -> {
              doGenerateDoc(el)
            }
            else ->
              if (expression != null) { doGenerateDoc(expression) }
          }
        }
      }
    }

    val fastResult = buildString {
      // Each lazy chunk records the length of the eager text built before it, which is its offset
      // from the insertion point; for example, after "* @param a\n" (11 chars) a lazy chunk is
      // recorded at 11.
      val slowParts = mutableListOf<Pair<Int, LazyChunk>>()
      for (chunk in builder) {
        when (chunk) {
          is EagerChunk -> append(chunk.content)
          is LazyChunk -> slowParts.add(Pair(length, chunk))
        }
      }
      // Only the eager text is inserted now, so the recorded positions are relative to this
      // offset.
      document.insertString(offset, this.toString())
      scheduleSlowPartsInsertion(slowParts, contextComment, offset)
    }
  }

  private fun scheduleSlowPartsInsertion(slowParts: List<Pair<Int, LazyChunk>>, contextComment: PsiComment, offset: Int) {
    if (slowParts.isEmpty()) return
    val project = contextComment.project
    // Without a document for the comment's file, the deferred chunks are dropped silently.
    val document = PsiDocumentManager.getInstance(project).getDocument(contextComment.containingFile) ?: return
    val rangeToSupplier = slowParts.map {
      // Zero-length markers move with edits, so deferred text still lands in its slot if the
      // document changes first; for example, offset 100 plus position 11 gives a marker at 111.
      val marker = document.createRangeMarker(TextRange.from(offset + it.first, 0))
      return@map Pair(marker, it.second.supplier)
    }
    val service = service<JSDocumentationService>()
    service.cs.launch {
      // If the suppliers and the insertion do not finish within SLOW_OPERATIONS_TIMEOUT, the block
      // is abandoned and no deferred text is inserted.
      withTimeoutOrNull(SLOW_OPERATIONS_TIMEOUT) {
        readAndEdtWriteAction {
          // Every supplier runs in the read phase before any write; if a PSI element has become
          // invalid, the work is cancelled and nothing is inserted.
          val rangeToText = try {
            rangeToSupplier.map { Pair(it.first, it.second()) }
          } catch (e: PsiInvalidElementAccessException) {
            throw CancellationException()
          }
          writeAction {
            // Undo-transparent, so the late insertion is not recorded as a separate undo step.
            CommandProcessor.getInstance().runUndoTransparentAction {
              for ((range, text) in rangeToText) {
                range.document.insertString(range.startOffset, text)
                // Multi-line text is re-indented from its start offset.
                if (text.contains('\n')) {
                  // ensure proper indent
                  CodeStyleManager.getInstance(project).adjustLineIndent(document, range.startOffset)
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Text that is inserted together with the first, immediate insertion.
   */
  protected fun append(chunk: String) {
    builder.add(EagerChunk(chunk))
  }

  /**
   * The supplier is called later, in the read phase of the coroutine; returning "" inserts
   * nothing.
   */
  protected fun appendSlow(supplier: () -> String) {
    builder.add(LazyChunk(supplier))
  }

  protected open fun shouldAddTypeAnnotation(context: PsiElement?) = true

  private fun doGenerateDoc(expression: JSExpression) {
    if (!isAvailable(expression)) {
      return
    }

    val parent = expression.parent
    // Name source: a named parent gives its name, and an assignment gives its left reference name,
    // so `obj.foo = 1` yields "foo"; otherwise it is null.
    val name = when (parent) {
      is JSNamedElement -> parent.name
      is JSAssignmentExpression -> parent.lOperand.let { if (it is JSDefinitionExpression) it.expression else it }.let { it as? JSReferenceExpression }?.referenceName
      else -> null
    }
    buildTypeDocString(expression, name, parent as? JSAttributeListOwner)
  }

  private fun doGenerateDoc(function: JSFunction) {
    val parameterList = function.parameterList
    if (parameterList != null) {
      val parameterVariables = parameterList.parameterVariables
      for (parameter in parameterVariables) {
        appendParameterDoc(parameter)
        append("\n")
      }
    }

    val project = function.project
    if (DumbService.isDumb(project)) return
    appendFunctionInfoDoc(function)
  }

  protected fun doGenerateDoc(field: JSField) {
    if (!isAvailable(field)) {
      return
    }
    buildTypeDocString(field, field.name, field)
  }

  private fun buildTypeDocString(element: PsiElement, name: String?, attributeListOwner: JSAttributeListOwner?) {
    if (shouldAddTypeAnnotation(element)) {
      appendSlow {
        val type = if (element is JSField) element.jsType else JSResolveUtil.getElementJSType(element)
        if (type != null && type !is JSVoidType && type !is JSAnyType) {
          val typeName = getTypeTextForGenerateDoc(type)
          "* @type {$typeName}\n"
        }
        else {
          ""
        }
      }
    }
    appendAccessModifiersDoc(name, attributeListOwner)
  }

  /**
   * Not available for ActionScript or while indexes are being built.
   */
  private fun isAvailable(context: PsiElement): Boolean {
    if (DialectDetector.isActionScript(context)) {
      return false
    }
    val dumbService = DumbService.getInstance(context.project)
    return !dumbService.isDumb
  }

  protected open fun getDeclarationAccessModifier(name: String?, attributeListOwner: JSAttributeListOwner?): JSAttributeList.AccessType? {
    // Names with a leading or trailing underscore, such as "_x" or "x_", count as private; all
    // others count as public, which emits no tag. The attribute list owner is ignored here and is
    // available to overrides.
    return if (!name.isNullOrEmpty() && (name.startsWith("_") || name.endsWith("_"))) {
      JSAttributeList.AccessType.PRIVATE
    }
    else JSAttributeList.AccessType.PUBLIC
  }

  protected open fun appendFunctionInfoDoc(function: JSFunction) {
    appendFunctionReturnTypeForInfoDoc(function)
    var name = function.name
    // For a function expression, the name comes from the element it initializes, so `var Foo =
    // function(){}` gives "Foo", and its capital letter adds @constructor.
    if (function is JSExpression) {
      val initializedElement = JSPsiImplUtils.getInitializedElement(function)
      if (initializedElement != null) {
        name = initializedElement.name
      }
    }

    if (!name.isNullOrEmpty() && name[0].isUpperCase()) {
      append("* @constructor\n")
    }
    appendAccessModifiersDoc(name, function)
  }

  protected open fun appendFunctionReturnTypeForInfoDoc(function: JSFunction) {
    // The return type is inferred from usage, which runs only later, inside the deferred supplier.
    appendSlow { getFunctionReturnTypeDoc(TypeFromUsageDetector.detectTypeFromUsage(function)) }
  }

  protected fun getFunctionReturnTypeDoc(returnType: JSType?): String {
    // A null or void return type yields no tag.
    if (returnType != null && returnType !is JSVoidType) {
      val typeString = getTypeTextForGenerateDoc(returnType)
      return "* @${JSDocTagsCompletionProvider.returnTag} {$typeString}\n"
    }
    return ""
  }

  protected open fun appendParameterDoc(parameter: JSParameter) {
    // No trailing newline; the caller appends one.
    append("* @param ${parameter.name}")
  }

  private fun appendAccessModifiersDoc(name: String?, attributeListOwner: JSAttributeListOwner?) {
    // A null access type adds nothing, and only PRIVATE and PROTECTED produce tags.
    val accessType = getDeclarationAccessModifier(name, attributeListOwner) ?: return
    when (accessType) {
      JSAttributeList.AccessType.PRIVATE -> append("* @private\n")
      JSAttributeList.AccessType.PROTECTED -> append("* @protected\n")
      else -> {}
    }
  }

  protected open fun getTypeTextForGenerateDoc(rawType: JSType): String {
    val builder = JSDocTextStringBuilder()
    // Renders the type in CODE format through a JSDoc-specific text builder.
    rawType.buildTypeText(JSType.TypeTextFormat.CODE, builder)
    return builder.result
  }
}
