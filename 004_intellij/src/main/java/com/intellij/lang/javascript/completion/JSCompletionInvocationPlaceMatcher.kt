/*
 * Classifies the syntactic spot where JavaScript, TypeScript or markup completion was invoked into
 * a JSCompletionInvocationPlace value, using the PSI element at the caret. The public entry point
 * hands a non-null element to a single ordered chain of checks over the element, its nearest
 * non-whitespace previous sibling, its parent and its grandparent, and the first matching check
 * decides the result. Private helpers cover markup, import declarations, type annotations,
 * argument lists, qualified references and interface bodies, and each one inspects only the tree
 * it is given. Because the order decides ties, moving a check can change the reported place for
 * code that matches several rules.
 */
package com.intellij.lang.javascript.completion

import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration
import com.intellij.lang.ecmascript6.psi.ES6FromClause
import com.intellij.lang.ecmascript6.psi.ES6ImportCall
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.lang.javascript.patterns.JSPatterns
import com.intellij.lang.javascript.psi.JSCallExpression
import com.intellij.lang.javascript.psi.JSDestructuringContainer
import com.intellij.lang.javascript.psi.JSEmbeddedContent
import com.intellij.lang.javascript.psi.JSExpressionStatement
import com.intellij.lang.javascript.psi.JSField
import com.intellij.lang.javascript.psi.JSFieldVariable
import com.intellij.lang.javascript.psi.JSFile
import com.intellij.lang.javascript.psi.JSFunction
import com.intellij.lang.javascript.psi.JSLiteralExpression
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression
import com.intellij.lang.javascript.psi.JSReferenceExpression
import com.intellij.lang.javascript.psi.JSVarStatement
import com.intellij.lang.javascript.psi.JSVariable
import com.intellij.lang.javascript.psi.ecma6.JSStringTemplateExpression
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface
import com.intellij.lang.javascript.psi.ecma6.TypeScriptMappedType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule
import com.intellij.lang.javascript.psi.ecma6.TypeScriptParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTupleType
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeAlias
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter
import com.intellij.lang.javascript.psi.ecma6.TypeScriptVariable
import com.intellij.lang.javascript.psi.ecmal4.JSClass
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.psi.util.elementType
import com.intellij.psi.util.startOffset
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlAttributeValue
import com.intellij.psi.xml.XmlTag

internal object JSCompletionInvocationPlaceMatcher {

    /**
     * Determines where completion was invoked, based on the surrounding code structure.
     */
    fun getInvocationPlace(element: PsiElement?): JSCompletionInvocationPlace {
        // A null element, such as a caret offset with no PSI leaf, is reported as UNKNOWN rather
        // than run through the checks.
        if (element == null) return JSCompletionInvocationPlace.UNKNOWN
        return determinePlace(element)
    }

    private fun determinePlace(element: PsiElement): JSCompletionInvocationPlace {
        // Whitespace is skipped, so in "import a from 'x' ,|" the import declaration still counts
        // as the previous sibling of the comma.
        val previousSibling = PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace::class.java)
        val parent = element.parent
        val grandParent = parent.parent

        if (previousSibling is ES6ImportDeclaration && element.elementType == JSTokenTypes.COMMA) {
            return JSCompletionInvocationPlace.IMPORT_SPECIFIER
        }

        // Any element sitting directly under the file, or the file itself, counts as top level
        // before any deeper rule is tried.
        if (element is JSFile || parent is JSFile) return JSCompletionInvocationPlace.TOP_LEVEL
        if (isAfterDot(element)) return JSCompletionInvocationPlace.PROPERTY_ACCESS
        // Markup is checked before the import, export and module rules, so JSX or HTML attribute
        // and tag positions win over any enclosing statement.
        markupInvocationPlace(element)?.let { return it }
        // The enclosing import declaration is looked up with strict=true, so an element is never
        // matched against itself; the helper then separates module-path positions from specifier
        // positions.
        PsiTreeUtil.getParentOfType(element, ES6ImportDeclaration::class.java, true)?.let {
            importDeclarationInvocationPlace(element)?.let { return it }
        }
        PsiTreeUtil.getParentOfType(element, ES6ImportCall::class.java, true)?.let {
            return JSCompletionInvocationPlace.MODULE_RESOLUTION
        }
        PsiTreeUtil.getParentOfType(element, ES6ExportDeclaration::class.java, true)?.let {
            // Inside an export declaration, only the direct child of the from clause, as in export
            // { a } from '|', is a module path; everything else is the export statement.
            if (element.parent is ES6FromClause) return JSCompletionInvocationPlace.MODULE_RESOLUTION
            return JSCompletionInvocationPlace.EXPORT_STATEMENT
        }
        if (parent is TypeScriptModule || grandParent is TypeScriptModule) {
            // The sibling before the parent is checked, so for declare module "|" the preceding
            // module keyword marks a module name; a namespace or a module without that keyword
            // falls through to NAMESPACE_MEMBER.
            val start = PsiTreeUtil.skipSiblingsBackward(parent, PsiWhiteSpace::class.java)
            if (start != null) {
                if (start.elementType == JSTokenTypes.MODULE_KEYWORD) {
                    return JSCompletionInvocationPlace.MODULE_RESOLUTION
                }
            }
            return JSCompletionInvocationPlace.NAMESPACE_MEMBER
        }

        // Type positions are tested before object literals, classes and functions, so ": |" after
        // a function or variable reports TYPE_ANNOTATION even though its parent is a function or
        // variable.
        if (isInTypeAnnotation(element)) return JSCompletionInvocationPlace.TYPE_ANNOTATION
        if (parent is JSObjectLiteralExpression) {
            return JSCompletionInvocationPlace.OBJECT_LITERAL
        }
        if (parent is JSDestructuringContainer) {
            return JSCompletionInvocationPlace.DESTRUCTURING_CONTAINER
        }
        // The interface is taken from the parent or grandparent, but only positions inside its
        // body count; an element in the heritage clause or name falls through.
        val tsi = (parent as? TypeScriptInterface) ?: (grandParent as? TypeScriptInterface)
        if (isInInterfaceBody(element, tsi)) {
            return JSCompletionInvocationPlace.INTERFACE_MEMBER
        }
        if (parent is JSClass) {
            return JSCompletionInvocationPlace.CLASS_MEMBER
        }
        // A parent or grandparent function yields FUNCTION_BODY only when the element lies inside
        // its block, so parameter lists and functions without a block keep searching.
        val function = (parent as? JSFunction) ?: (grandParent as? JSFunction)
        if (function != null) {
            val block = function.block
            if (block != null && PsiTreeUtil.isAncestor(block, element, false)) {
                return JSCompletionInvocationPlace.FUNCTION_BODY
            }
        }
        // A call counts only when the element lies inside the grandparent call's argument list,
        // not in its callee.
        if (grandParent is JSCallExpression && isInArgumentList(element, grandParent)) {
            return JSCompletionInvocationPlace.CALL_EXPRESSION
        }
        if (parent is JSLiteralExpression) {
            // Inside a template, an element that is not a literal text part sits in an
            // interpolation; directly after a reference, literal or error node it is treated as a
            // fresh expression and reported TOP_LEVEL.
            if (parent is JSStringTemplateExpression && element.elementType != JSTokenTypes.STRING_TEMPLATE_PART) {
                return when (element.prevSibling) {
                    is JSReferenceExpression,
                    is JSLiteralExpression,
                    is PsiErrorElement -> JSCompletionInvocationPlace.TOP_LEVEL
                    else -> JSCompletionInvocationPlace.OTHER_INSIDE_TEMPLATE_INTERPOLATION
                }
            }
            return JSCompletionInvocationPlace.STRING_LITERAL
        }
        return JSCompletionInvocationPlace.OTHER
    }

    /**
     * Decides whether the element stands where a type is expected, from the preceding token, the
     * parent kind, or how far the preceding declaration's type element reaches.
     */
    private fun isInTypeAnnotation(element: PsiElement): Boolean {
        var previousSibling = PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace::class.java, PsiErrorElement::class.java)
        val prevElementType = previousSibling?.elementType
        val parent = element.parent
        // Covers "function f(): |" and "let x: |", where a colon directly precedes the element
        // under a function or variable.
        if (prevElementType == JSTokenTypes.COLON && (parent is JSFunction || parent is JSVariable)) {
            return true
        }
        // Covers "type A = |", an equals sign right before the element inside a type alias.
        if (prevElementType == JSTokenTypes.EQ && parent is TypeScriptTypeAlias) {
            return true
        }
        if (previousSibling is JSVarStatement) {
            // A var statement is replaced by its first variable so the declaration branches below
            // can inspect it; a statement with no variables is not a type position.
            previousSibling = previousSibling.stubSafeVariables.firstOrNull() ?: return false
        }
        if (parent is TypeScriptTypeArgumentList || parent is TypeScriptTupleType ||
            parent is TypeScriptMappedType) {
            return true // in the middle
        }

        return when (previousSibling) {
            is TypeScriptTypeParameter,
            is JSTypeDeclaration -> true
            is JSFunction -> {
                // A function without a return type element counts as a type position; otherwise
                // the element must start after the return type begins, as in "f(): Fo|".
                val returnTypeElement = previousSibling.returnTypeElement ?: return true
                returnTypeElement.startOffset < element.startOffset
            }
            is TypeScriptParameter -> {
                // The same rule as for functions, applied to a parameter's type element.
                val typeElement = previousSibling.typeElement ?: return true
                typeElement.startOffset < element.startOffset
            }
            is TypeScriptPropertySignature,
            is TypeScriptVariable,
            is JSField -> {
                // The cast relies on all three matched types being JSFieldVariable, which gives
                // access to typeElement below.
                previousSibling as JSFieldVariable
                val lastChild = previousSibling.lastChild
                val firstChild = previousSibling.firstChild
                // completion property => first and last children is the same elements
                if (previousSibling.startOffset < element.startOffset && firstChild != lastChild) return true
                when {
                    // Without the earlier match, the declaration must end in a colon or an error
                    // node, and the element must start after the declaration's type element
                    // begins; a missing type element means no type position.
                    lastChild.elementType == JSTokenTypes.COLON || lastChild is PsiErrorElement -> {
                        val typeElement = previousSibling.typeElement ?: return false
                        typeElement.startOffset < element.startOffset
                    }
                    else -> false
                }
            }
            else -> false
        }
    }

    /**
     * Returns a markup place for XML, HTML or JSX positions, or null so the caller continues with
     * the JavaScript rules.
     */
    private fun markupInvocationPlace(element: PsiElement): JSCompletionInvocationPlace? {
        val previousSibling = PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace::class.java)
        // Following an attribute or a tag name means a new attribute is being typed, as in <div
        // class="a" |.
        if (previousSibling is XmlAttribute || previousSibling.elementType == JSTokenTypes.XML_TAG_NAME) {
            return JSCompletionInvocationPlace.MARKUP_ATTRIBUTE
        }
        val myParent = element.parent
        if (myParent is XmlAttributeValue) {
            return JSCompletionInvocationPlace.MARKUP_ATTRIBUTE_VALUE_STRING
        }
        if (myParent is JSEmbeddedContent && myParent.parent is XmlAttributeValue) {
            return JSCompletionInvocationPlace.MARKUP_ATTRIBUTE_VALUE_EXPRESSION
        }
        // Covers a JS literal in JSX embedded content nested anywhere under an attribute value,
        // not only the direct-parent case above.
        if (JSPatterns.jsLiteral().inJSXEmbeddedContent().inside(XmlAttributeValue::class.java).accepts(myParent)) {
            return JSCompletionInvocationPlace.MARKUP_ATTRIBUTE_VALUE_EXPRESSION;
        }
        return if (myParent is XmlTag) JSCompletionInvocationPlace.MARKUP_TAG else null
    }

    /**
     * Called only for elements under an import declaration, and always returns a place, so the
     * caller's null fallback is never taken.
     */
    private fun importDeclarationInvocationPlace(element: PsiElement): JSCompletionInvocationPlace? {
        if (element.elementType == JSTokenTypes.FROM_KEYWORD) {
            return JSCompletionInvocationPlace.IMPORT_SPECIFIER
        }
        val parent = element.parent
        // An import without a from clause, such as import '|', has only a module path to complete.
        if (parent is ES6ImportDeclaration && parent.fromClause == null) {
            return JSCompletionInvocationPlace.MODULE_RESOLUTION
        }
        return when (parent) {
            is ES6FromClause -> JSCompletionInvocationPlace.MODULE_RESOLUTION
            else -> JSCompletionInvocationPlace.IMPORT_SPECIFIER
        }
    }

    /**
     * Yields false when the call has no argument list, as in a bare callee.
     */
    private fun isInArgumentList(element: PsiElement, call: JSCallExpression): Boolean {
        val list = call.argumentList
        return list != null && PsiTreeUtil.isAncestor(list, element, false)
    }

    /**
     * Finds a reference as the parent, the previous sibling, or the first child of a previous
     * expression statement; it counts as after a dot only when it has a qualifier, as in "a.|".
     */
    private fun isAfterDot(element: PsiElement): Boolean {
        val expression = element.parent as? JSReferenceExpression
            ?: element.prevSibling as? JSReferenceExpression
            ?: (element.prevSibling as? JSExpressionStatement)?.firstChild as? JSReferenceExpression
        return expression?.qualifier != null
    }

    /**
     * A null interface or a missing body gives false; the element may be nested at any depth in
     * the body.
     */
    private fun isInInterfaceBody(element: PsiElement, tsInterface: TypeScriptInterface?): Boolean {
        val interfaceBody = tsInterface?.body
        return interfaceBody != null && PsiTreeUtil.isAncestor(interfaceBody, element, false);
    }
}
