/*
 * Turns TypeScript compiler type objects into the IDE's TSType and JSType models, and maps
 * compiler declarations back to PSI elements. Both toTSType overloads choose an implementation
 * from the exact flag value of a type. The first wraps a raw Type. The second wraps a
 * TscRefreshableType, and the created type receives that wrapper. toJSType builds on these. The
 * signature overload also calls findPsiElement to locate the declarations of the function and its
 * parameters. findPsiElement walks from a declaration to its SourceFile, resolves that file
 * locally, converts the server range to document offsets and narrows the PSI that covers it. Most
 * failures there are logged through logErrorAndReturnNull.
 */
package com.intellij.lang.typescript.tsc

import com.intellij.javascript.types.TSType
import com.intellij.javascript.types.impl.TSAnyTypeImpl
import com.intellij.javascript.types.impl.TSBigIntLiteralTypeImpl
import com.intellij.javascript.types.impl.TSBigIntTypeImpl
import com.intellij.javascript.types.impl.TSBooleanLiteralTypeImpl
import com.intellij.javascript.types.impl.TSBooleanTypeImpl
import com.intellij.javascript.types.impl.TSConditionalTypeImpl
import com.intellij.javascript.types.impl.TSESSymbolTypeImpl
import com.intellij.javascript.types.impl.TSEnumNumberLiteralTypeImpl
import com.intellij.javascript.types.impl.TSEnumStringLiteralTypeImpl
import com.intellij.javascript.types.impl.TSEnumTypeImpl
import com.intellij.javascript.types.impl.TSIndexTypeImpl
import com.intellij.javascript.types.impl.TSIndexedAccessTypeImpl
import com.intellij.javascript.types.impl.TSIntersectionTypeImpl
import com.intellij.javascript.types.impl.TSNeverTypeImpl
import com.intellij.javascript.types.impl.TSNonPrimitiveTypeImpl
import com.intellij.javascript.types.impl.TSNullTypeImpl
import com.intellij.javascript.types.impl.TSNumberLiteralTypeImpl
import com.intellij.javascript.types.impl.TSNumberTypeImpl
import com.intellij.javascript.types.impl.TSObjectTypeImpl
import com.intellij.javascript.types.impl.TSStringLiteralTypeImpl
import com.intellij.javascript.types.impl.TSStringTypeImpl
import com.intellij.javascript.types.impl.TSSubstitutionTypeImpl
import com.intellij.javascript.types.impl.TSTemplateLiteralTypeImpl
import com.intellij.javascript.types.impl.TSTypeParameterTypeImpl
import com.intellij.javascript.types.impl.TSUndefinedTypeImpl
import com.intellij.javascript.types.impl.TSUnionTypeImpl
import com.intellij.javascript.types.impl.TSUniqueESSymbolTypeImpl
import com.intellij.javascript.types.impl.TSUnknownTypeImpl
import com.intellij.javascript.types.impl.TSVoidTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSBigIntLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSBigIntRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSBooleanLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSBooleanRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSESSymbolRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSEnumNumberLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSEnumRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSEnumStringLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSIndexRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSIndexedAccessRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSIntersectionRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSNeverRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSNonPrimitiveRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSNullRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSNumberLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSNumberRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.buildJSTypeSource
import com.intellij.javascript.types.impl.refreshable.TSStringLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSStringRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSSubstitutionRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSTemplateLiteralRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSTypeParameterRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSUndefinedRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSUnionRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSUniqueESSymbolRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSUnknownRefreshableTypeImpl
import com.intellij.javascript.types.impl.refreshable.TSVoidRefreshableTypeImpl
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment
import com.intellij.lang.ecmascript6.psi.impl.ES6FieldStatementImpl
import com.intellij.lang.injection.InjectedLanguageManager
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.psi.JSDefinitionExpression
import com.intellij.lang.javascript.psi.JSFieldVariable
import com.intellij.lang.javascript.psi.JSParameter
import com.intellij.lang.javascript.psi.JSProperty
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass
import com.intellij.lang.javascript.psi.types.JSAnyType
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl
import com.intellij.lang.javascript.psi.types.JSRestTypeImpl
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl
import com.intellij.lang.javascript.psi.types.JSTypeSource
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericDeclarationTypeImpl
import com.intellij.lang.javascript.psi.types.typescript.TypeScriptGenericParameterImpl
import com.intellij.lang.javascript.service.JSLanguageServiceUtil
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.Range
import com.intellij.lang.typescript.tsc.gen.ConditionalType
import com.intellij.lang.typescript.tsc.gen.Declaration
import com.intellij.lang.typescript.tsc.gen.IndexType
import com.intellij.lang.typescript.tsc.gen.IndexedAccessType
import com.intellij.lang.typescript.tsc.gen.IntersectionType
import com.intellij.lang.typescript.tsc.gen.IntrinsicType
import com.intellij.lang.typescript.tsc.gen.LiteralType
import com.intellij.lang.typescript.tsc.gen.Node
import com.intellij.lang.typescript.tsc.gen.NodeObjectProperty
import com.intellij.lang.typescript.tsc.gen.NumberLiteralType
import com.intellij.lang.typescript.tsc.gen.ObjectType
import com.intellij.lang.typescript.tsc.gen.SourceFile
import com.intellij.lang.typescript.tsc.gen.StringLiteralType
import com.intellij.lang.typescript.tsc.gen.SubstitutionType
import com.intellij.lang.typescript.tsc.gen.TemplateLiteralType
import com.intellij.lang.typescript.tsc.gen.Type
import com.intellij.lang.typescript.tsc.gen.TypeBase
import com.intellij.lang.typescript.tsc.gen.TypeFlagsValues
import com.intellij.lang.typescript.tsc.gen.TypeObjectProperty
import com.intellij.lang.typescript.tsc.gen.TypeParameter
import com.intellij.lang.typescript.tsc.gen.UnionType
import com.intellij.lang.typescript.tsc.gen.data
import com.intellij.lang.typescript.tsc.gen.intersects
import com.intellij.lang.typescript.tsc.gen.isSourceFile
import com.intellij.lang.typescript.tsc.gen.ideTypeCheckerContext
import com.intellij.lang.typescript.tsc.refreshable.TscFreshDeclaration
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableObject
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableSignature
import com.intellij.lang.typescript.tsc.refreshable.TscRefreshableType
import com.intellij.lang.typescript.tsc.refreshable.withType
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerConditionalTypeImpl
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerObjectTypeImpl
import com.intellij.lang.typescript.tsc.types.TypeScriptCompilerSymbolType
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NotNullLazyValue
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.util.AstLoadingFilter
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.getApplication

/**
 * Reads the range the compiler stored in the node's data map. It is null when the node carries
 * none. findPsiElement accepts a null range only for SourceFile declarations, or when no
 * SourceFile can be found at all.
 */
val Node.range: Range?
  get() = data[NodeObjectProperty.range] as Range?

@Service(Service.Level.PROJECT)
class TypeScriptCompilerTypeConverter(private val project: Project) {
  // Converts a raw compiler Type into the matching TSType implementation, passing the project
  // along. Literal, object, union and similar kinds are cast to their specific compiler interface
  // before wrapping, so a value whose flags disagree with its runtime class throws
  // ClassCastException. It returns null for the error type, for string mapping types and for any
  // flag value not listed.
  fun toTSType(tscType: Type): TSType? {
    // The match compares the whole flag value, not single bits, so each branch lists the exact
    // combinations it accepts. For example, number literal plus enum literal reaches the
    // enum-number branch, while a combination with any other extra flag falls through to the else
    // branch.
    return when (tscType.flags) {
      // An intrinsic any whose intrinsicName is "error" is treated as a failed result and maps to
      // null. Every other any becomes the shared TSAnyTypeImpl object.
      TypeFlagsValues.any -> if (tscType.flags.intersects(TypeFlagsValues.intrinsic) && (tscType as TypeBase).data[TypeObjectProperty.intrinsicName] == "error") {
        // The warning is written only in unit test mode. In normal runs the error type is dropped
        // without a message.
        if (getApplication().isUnitTestMode) {
          Logger.getInstance(TypeScriptCompilerTypeConverter::class.java)
            .warn("Server returned error type. The project can be misconfigured.")
        }
        null
      }
      else {
        TSAnyTypeImpl
      }
      TypeFlagsValues.unknown -> TSUnknownTypeImpl(tscType, project)
      TypeFlagsValues.string -> TSStringTypeImpl(tscType, project)
      TypeFlagsValues.number -> TSNumberTypeImpl(tscType, project)
      // A boolean may arrive with the union flag set as well. Both forms become a plain boolean
      // type rather than a union.
      TypeFlagsValues.boolean, TypeFlagsValues.boolean or TypeFlagsValues.union -> TSBooleanTypeImpl(tscType, project)
      TypeFlagsValues.enum -> TSEnumTypeImpl(tscType, project)
      TypeFlagsValues.bigInt -> TSBigIntTypeImpl(tscType, project)

      TypeFlagsValues.stringLiteral -> TSStringLiteralTypeImpl(tscType as StringLiteralType, project)
      // Enum members keep their literal kind: a string-valued member becomes an enum string
      // literal, and a numeric one becomes an enum number literal.
      TypeFlagsValues.stringLiteral or TypeFlagsValues.enumLiteral -> TSEnumStringLiteralTypeImpl(tscType as StringLiteralType, project)
      TypeFlagsValues.numberLiteral -> TSNumberLiteralTypeImpl(tscType as NumberLiteralType, project)
      TypeFlagsValues.numberLiteral or TypeFlagsValues.enumLiteral -> TSEnumNumberLiteralTypeImpl(tscType as NumberLiteralType, project)
      // Boolean literals are accepted with or without the enum literal flag, and both forms map to
      // the same class.
      TypeFlagsValues.booleanLiteral, TypeFlagsValues.booleanLiteral or TypeFlagsValues.enumLiteral -> TSBooleanLiteralTypeImpl(tscType, project)
      TypeFlagsValues.bigIntLiteral -> TSBigIntLiteralTypeImpl(tscType as LiteralType, project)

      TypeFlagsValues.ESSymbol -> TSESSymbolTypeImpl(tscType, project)
      TypeFlagsValues.void -> TSVoidTypeImpl(tscType, project)
      TypeFlagsValues.undefined -> TSUndefinedTypeImpl(tscType, project)
      TypeFlagsValues.`null` -> TSNullTypeImpl(tscType, project)
      TypeFlagsValues.never -> TSNeverTypeImpl(tscType, project)
      TypeFlagsValues.uniqueESSymbol -> TSUniqueESSymbolTypeImpl(tscType, project)
      TypeFlagsValues.typeParameter -> TSTypeParameterTypeImpl(tscType as TypeParameter, project)
      TypeFlagsValues.`object` -> TSObjectTypeImpl(tscType as ObjectType, project)
      // A union that also carries the enum literal flag is still converted as an ordinary union.
      TypeFlagsValues.union, TypeFlagsValues.union or TypeFlagsValues.enumLiteral -> TSUnionTypeImpl(tscType as UnionType, project)
      TypeFlagsValues.intersection -> TSIntersectionTypeImpl(tscType as IntersectionType, project)

      TypeFlagsValues.index -> TSIndexTypeImpl(tscType as IndexType, project)
      TypeFlagsValues.indexedAccess -> TSIndexedAccessTypeImpl(tscType as IndexedAccessType, project)
      TypeFlagsValues.conditional -> TSConditionalTypeImpl(tscType as ConditionalType, project)
      TypeFlagsValues.substitution -> TSSubstitutionTypeImpl(tscType as SubstitutionType, project)
      TypeFlagsValues.nonPrimitive -> TSNonPrimitiveTypeImpl(tscType as IntrinsicType, project)
      TypeFlagsValues.templateLiteral -> TSTemplateLiteralTypeImpl(tscType as TemplateLiteralType, project)
      // String mapping types have no counterpart here. They return null without logging, unlike
      // the unmatched flags below.
      TypeFlagsValues.stringMapping -> null
      else -> {
        // Any other flag combination is logged as an error, with its flag value, and yields null.
        Logger.getInstance(TypeScriptCompilerTypeConverter::class.java)
          .error("Unknown TypeScript compiler type with flags ${tscType.flags}")
        null
      }
    }
  }

  // Uses the same dispatch as the raw overload, but builds the refreshable implementations and
  // passes them the TscRefreshableType itself. Error-type detection reads the wrapped value.
  // Object, union, intersection and conditional kinds check the wrapped value's class before
  // wrapping.
  fun toTSType(tscType: TscRefreshableType<*>): TSType? {
    return when (tscType.flags) {
      TypeFlagsValues.any -> if (tscType.flags.intersects(TypeFlagsValues.intrinsic) &&
                                 (tscType.value as TypeBase).data[TypeObjectProperty.intrinsicName] == "error") {
        if (getApplication().isUnitTestMode) {
          Logger.getInstance(TypeScriptCompilerTypeConverter::class.java)
            .warn("Server returned error type. The project can be misconfigured.")
        }
        null
      }
      else {
        TSAnyTypeImpl
      }
      TypeFlagsValues.unknown -> TSUnknownRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.string -> TSStringRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.number -> TSNumberRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.boolean, TypeFlagsValues.boolean or TypeFlagsValues.union -> TSBooleanRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.enum -> TSEnumRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.bigInt -> TSBigIntRefreshableTypeImpl(tscType, project)

      TypeFlagsValues.stringLiteral -> TSStringLiteralRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.stringLiteral or TypeFlagsValues.enumLiteral -> TSEnumStringLiteralRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.numberLiteral -> TSNumberLiteralRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.numberLiteral or TypeFlagsValues.enumLiteral -> TSEnumNumberLiteralRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.booleanLiteral, TypeFlagsValues.booleanLiteral or TypeFlagsValues.enumLiteral -> TSBooleanLiteralRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.bigIntLiteral -> TSBigIntLiteralRefreshableTypeImpl(tscType, project)

      TypeFlagsValues.ESSymbol -> TSESSymbolRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.void -> TSVoidRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.undefined -> TSUndefinedRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.`null` -> TSNullRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.never -> TSNeverRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.uniqueESSymbol -> TSUniqueESSymbolRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.typeParameter -> TSTypeParameterRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.`object` -> {
        // the wrapped value must be of the expected kind
        tscType.value as ObjectType
        // The cast above only checks the value; the wrapper itself is passed on through
        // withType(). Object types go to TypeScriptCompilerObjectTypeImpl rather than to a
        // TS*Refreshable class.
        TypeScriptCompilerObjectTypeImpl(tscType.withType(), project)
      }
      TypeFlagsValues.union, TypeFlagsValues.union or TypeFlagsValues.enumLiteral -> {
        // As with objects, the bare cast makes a value of the wrong kind fail with
        // ClassCastException before any wrapper is created. Enum-literal unions take this path
        // too.
        tscType.value as UnionType
        TSUnionRefreshableTypeImpl(tscType.withType(), project)
      }
      TypeFlagsValues.intersection -> {
        // Intersection values are checked the same way before wrapping.
        tscType.value as IntersectionType
        TSIntersectionRefreshableTypeImpl(tscType.withType(), project)
      }

      TypeFlagsValues.index -> TSIndexRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.indexedAccess -> TSIndexedAccessRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.conditional -> {
        tscType.value as ConditionalType
        // Conditional types also receive a JSTypeSource built from the refreshable wrapper and the
        // project. No other branch in this overload passes one.
        TypeScriptCompilerConditionalTypeImpl(tscType.withType(), project, buildJSTypeSource(tscType, project))
      }
      TypeFlagsValues.substitution -> TSSubstitutionRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.nonPrimitive -> TSNonPrimitiveRefreshableTypeImpl(tscType, project)
      TypeFlagsValues.templateLiteral -> TSTemplateLiteralRefreshableTypeImpl(tscType, project)
      // As in the raw overload, string mapping types yield null without logging.
      TypeFlagsValues.stringMapping -> null
      else -> {
        Logger.getInstance(TypeScriptCompilerTypeConverter::class.java)
          .error("Unknown TypeScript compiler type with flags ${tscType.flags}")
        null
      }
    }
  }

  // Null whenever toTSType yields null; otherwise the JSType view of the converted type. For
  // example, an error-typed any gives null here, not an any type.
  fun toJSType(tscType: TscRefreshableType<*>): JSType? {
    return toTSType(tscType)?.asJSType()
  }

  // Reads PSI trees and documents, hence the read lock. debugInfoSource is used only in error
  // messages.
  @RequiresReadLock
  fun findPsiElement(declaration: Declaration, debugInfoSource: TscRefreshableObject<*>? = null): PsiElement? {
    val range = declaration.range
    // try to find source file
    val sourceFile = generateSequence<Node>(declaration) { it.parent }.firstOrNull { it.isSourceFile() }.let {
      // A fresh declaration is converted with asSourceFile, and a plain SourceFile is used as is.
      // Any other node yields null, which leads to the early return below.
      when (it) {
        is TscFreshDeclaration -> it.asSourceFile()
        is SourceFile -> it
        else -> null
      }
    } ?: return if (range != null) {
      // A missing SourceFile is logged only when the declaration has a range. With no range, the
      // method returns null silently.
      logErrorAndReturnNull(declaration, debugInfoSource, "Cannot find SourceFile.")
    }
    else {
      null
    }
    // The support object from the source file's checker context resolves the server file name to a
    // local file. Later it also decides whether injected fragments are searched.
    val typeEvaluationSupport = sourceFile.ideTypeCheckerContext.typeEvaluationSupport
    // find corresponding PsiFile
    val virtualFile = JSLanguageServiceUtil.awaitFuture(typeEvaluationSupport.findLocalFileByPath(sourceFile.fileName),
                                                        JSLanguageServiceUtil.getShortTimeout())
                      ?: return if (sourceFile.fileName.contains(".zip/")) {
                        // files inside archives are skipped silently
                        null
                      }
                      else {
                        // Paths outside .zip archives that resolve to no virtual file are reported
                        // as errors.
                        logErrorAndReturnNull(declaration, debugInfoSource, "Cannot locate VirtualFile.")
                      }
    // A virtual file with no PsiFile is logged and gives null.
    val psiFile = PsiManager.getInstance(project).findFile(virtualFile) ?: return logErrorAndReturnNull(
      declaration,
      debugInfoSource,
      "Cannot find PsiFile."
    )
    // A declaration that is itself a source file maps to the whole PsiFile, so it needs neither a
    // range nor a document.
    if (declaration.isSourceFile()) {
      return psiFile
    }
    else if (range == null) {
      // Any other declaration needs a range to locate its text.
      return logErrorAndReturnNull(declaration, debugInfoSource, "Range is null for non-SourceFile declaration.")
    }
    val document = PsiDocumentManager.getInstance(project).getDocument(psiFile) ?: return logErrorAndReturnNull(
      declaration,
      debugInfoSource,
      "Cannot load document."
    )
    val convertedPos = try {
      document.getLineStartOffset(range.start.line) + range.start.character
    }
    catch (ex: IndexOutOfBoundsException) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Invalid range start: ${range.start}. ${ex.message}")
    }
    if (document.getLineEndOffset(range.start.line) < convertedPos) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Invalid range start: ${range.start}.")
    }
    // The end is converted in the same way. It is treated as exclusive, so the lookups below use
    // convertedEnd - 1 for the last character.
    val convertedEnd = try {
      document.getLineStartOffset(range.end.line) + range.end.character
    }
    catch (ex: IndexOutOfBoundsException) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Invalid range end: ${range.end}. ${ex.message}")
    }
    // As with the start, an end past its line's end offset is rejected.
    if (document.getLineEndOffset(range.end.line) < convertedEnd) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Invalid range end: ${range.end}.")
    }
    // Forces AST loading for the file so that findElementAt can run even where tree loading is
    // otherwise held back. The lambda yields the leaves at the first and the last character of the
    // range.
    val (elementAtStartPos, elementAtEndPos) = AstLoadingFilter.forceAllowTreeLoading<Pair<PsiElement?, PsiElement?>, Throwable>(psiFile) {
      // injection
      if (typeEvaluationSupport.getSupportsTypeScriptInInjections()) {
        // Injected fragments are searched at both ends of the range, using host offsets.
        val injectedLanguageManager = InjectedLanguageManager.getInstance(project)
        val injectedAtStartPos = injectedLanguageManager.findInjectedElementAt(psiFile, convertedPos)
        // The last character sits one before the exclusive end offset. For a range 10 to 14, the
        // lookup is at 13.
        val injectedAtEndPos = injectedLanguageManager.findInjectedElementAt(psiFile, convertedEnd - 1)

        // Injected leaves are used only when both ends lie in the same injected file. Otherwise
        // the host file's leaves are taken.
        if (injectedAtStartPos != null && injectedAtEndPos != null &&
            injectedAtStartPos.containingFile == injectedAtEndPos.containingFile) {
          return@forceAllowTreeLoading Pair(injectedAtStartPos, injectedAtEndPos)
        }
      }
      // normal
      Pair(psiFile.findElementAt(convertedPos), psiFile.findElementAt(convertedEnd - 1))
    }
    // When either end has no leaf, the failure is logged with the offset that failed.
    if (elementAtStartPos == null) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Cannot find elementAtStartPos, convertedPos: $convertedPos.")
    }
    else if (elementAtEndPos == null) {
      return logErrorAndReturnNull(declaration, debugInfoSource, "Cannot find elementAtEndPos, convertedEnd: $convertedEnd.")
    }
    // finding common parent
    val startEl = if (elementAtStartPos is PsiWhiteSpace || elementAtStartPos is PsiComment) PsiTreeUtil.nextCodeLeaf(elementAtStartPos) else elementAtStartPos
    // A leading whitespace or comment leaf is replaced by the next code leaf. Null means no code
    // follows it.
    if (startEl == null) return logErrorAndReturnNull(declaration, debugInfoSource, "Cannot find startEl.")
    // The end is trimmed backwards. A trailing semicolon or comma is replaced by its previous
    // sibling, and whitespace or comments are skipped back. The deepest last leaf of the result
    // becomes the end point.
    val endEl = PsiTreeUtil.getDeepestLast(
      (endSkipDelimiters(elementAtEndPos).let {
        if (it is PsiWhiteSpace || it is PsiComment) PsiTreeUtil.skipWhitespacesAndCommentsBackward(it) else it
      }) ?: return logErrorAndReturnNull(declaration, debugInfoSource, "Cannot find endSkipWs.")
    )
    // The common ancestor of the two trimmed leaves spans the declaration's text.
    val rawCommonParent = PsiTreeUtil.findCommonParent(startEl, endEl) ?: return logErrorAndReturnNull(
      declaration,
      debugInfoSource,
      "Cannot find rawCommonParent."
    )
    // Climbs from the common ancestor through wrappers with the same range, then adapts the result
    // to the element that represents the declaration.
    val nonLeafTarget = rawCommonParent.skipLeafs()
    return nonLeafTarget.adaptTarget()
  }

  // Climbs through parents that span exactly the same text and are reference expressions,
  // properties, field variables or definition expressions. For example, an element whose
  // JSProperty parent covers the same range is replaced by that property. The climb stops at the
  // first parent with a wider range or another type.
  private fun PsiElement.skipLeafs(): PsiElement {
    var current = this
    var parent = current.parent
    while (parent.textRange == current.textRange && (parent is JSReferenceExpression ||
                                                     parent is JSProperty ||
                                                     parent is JSFieldVariable ||
                                                     parent is JSDefinitionExpression)) {
      current = parent
      parent = current.parent
    }
    return current
  }

  // An export default whose named element is a TypeScript class resolves to the class itself. A
  // field statement with exactly one variable resolves to that variable. A statement with several
  // variables stays as it is.
  private fun PsiElement.adaptTarget(): PsiElement {
    return when {
      this is ES6ExportDefaultAssignment && this.namedElement is TypeScriptClass -> this.namedElement!!
      this is ES6FieldStatementImpl && this.variables.size == 1 -> this.variables.first()
      else -> this
    }
  }

  // Returns the previous sibling of a trailing semicolon or comma, or the delimiter itself when it
  // has no previous sibling. Other elements are returned unchanged.
  private fun endSkipDelimiters(e: PsiElement): PsiElement {
    if (e.elementType == JSTokenTypes.SEMICOLON || e.elementType == JSTokenTypes.COMMA) {
      // step back over a trailing delimiter
      return e.prevSibling ?: e
    }
    else {
      return e
    }
  }

  // Builds a function JSType from a resolved signature. Parameter symbols become parameter
  // decorators, type parameters become generic declarations, and the resolved return type is
  // converted through toJSType. Each PSI lookup goes through findPsiElement, with the signature as
  // the debug source.
  fun toJSType(signature: TscRefreshableSignature): JSType {
    val declaration = signature.declaration
    // The signature's declaration is optional. Without it, the function's source falls back to
    // EMPTY_TS_EXPLICITLY_DECLARED below.
    val psiDeclaration = declaration?.let { findPsiElement(declaration, signature) }
    val parameters = signature.getSymbols(TypeScriptCompilerTypeConverterToJSTypeParametersClosure).map { smb ->
      val compilerType = TypeScriptCompilerSymbolType(smb, project)
      val declarations = smb.declarations
      var isOptional = false
      var isRest = false
      // Optional and rest flags are read from the PSI parameter only when the symbol has exactly
      // one declaration and it resolves to a JSParameter. Otherwise both flags stay false.
      if (declarations != null && declarations.size == 1) {
        val psiElement = findPsiElement(declarations[0], signature)
        if (psiElement is JSParameter) {
          isOptional = psiElement.isOptional
          isRest = psiElement.isRest
        }
      }
      // A rest parameter's symbol type is wrapped in a JSRestTypeImpl that keeps the same source.
      var parameterType: JSTypeBaseImpl = compilerType
      if (isRest) {
        parameterType = JSRestTypeImpl(parameterType, parameterType.source)
      }
      // The parameter name is the symbol's escaped name.
      JSParameterTypeDecoratorImpl(smb.escapedName, parameterType, isOptional, isRest, true)
    }
    // When the closure yields null, meaning no type parameters, the result is an empty list.
    val typeParameters = signature.tryGetTypesOrdered(TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure)?.let { list ->
      list.mapNotNull {
        // Converted type parameters that are not TypeScriptGenericParameterImpl are dropped, so
        // this list can be shorter than the signature's.
        val generic = toJSType(it) as? TypeScriptGenericParameterImpl ?: return@mapNotNull null
        val parameterId = generic.genericId
        // When a constraint is present, it is captured as a constant lazy value.
        val constraint = generic.constraintType?.let { constraint -> NotNullLazyValue.createConstantValue(constraint) }
        // The default tries resolvedDefaultType first and then default. It is converted lazily on
        // first access, and falls back to any with the generic's source when conversion yields
        // null.
        val defaultExpression = (it.tryGetType(TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure2x1x2)
                                 ?: it.tryGetType(TypeScriptCompilerTypeConverterToJSTypeTypeParametersClosure2x1x3))
          ?.let { b -> NotNullLazyValue.atomicLazy { toJSType(b) ?: JSAnyType.get(generic.source) } }
        // Each generic declaration gets the empty explicitly-declared source, whatever its
        // parameter's own source.
        val source = JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED
        TypeScriptGenericDeclarationTypeImpl(parameterId, constraint, defaultExpression, source, generic.isConst)
      }
    } ?: emptyList()
    // The function's source is built from the declaration's PSI when that element is found.
    val source = psiDeclaration?.let { JSTypeSourceFactory.createTypeSource(it, true) }
                 ?: JSTypeSource.EMPTY_TS_EXPLICITLY_DECLARED
    // A missing or unconvertible return type leaves returnType null.
    val returnType = signature.tryGetType(TypeScriptCompilerTypeConverterToJSTypeReturnTypeClosure)?.let { toJSType(it) }
    // For example, <T>(x: T): T yields a TypeScriptJSFunctionTypeImpl with one generic, while (x:
    // number) => void yields a plain JSFunctionTypeImpl.
    return if (typeParameters.isNotEmpty()) {
      TypeScriptJSFunctionTypeImpl(source, typeParameters, parameters, null, returnType)
    }
    else {
      JSFunctionTypeImpl(source, parameters, returnType)
    }
  }

  // Maps each argument through toJSType. The return inside map leaves the whole function, so one
  // unconvertible argument makes the result an empty list, while a null input list yields null.
  // For example, [string, error type] gives an empty list.
  fun convertTypeArguments(typeArguments: List<TscRefreshableType<*>>?): List<JSType>? = typeArguments?.map {
    toJSType(it) ?: return emptyList()
  }

  // Logs an error with the declaration's data, the cause and the debug source's current value,
  // attaching a RuntimeException for the stack trace. It always returns null, so callers can
  // return its result directly.
  private fun logErrorAndReturnNull(
    declaration: Declaration,
    debugInfoSource: TscRefreshableObject<*>?,
    cause: String,
  ): PsiElement? {
    Logger.getInstance(TypeScriptCompilerTypeConverter::class.java)
      .error("Failed to find PsiElement for declaration:\n${declaration.data}\n${cause}\nSource object:\n${debugInfoSource?.value}", RuntimeException(cause))
    return null
  }
}
