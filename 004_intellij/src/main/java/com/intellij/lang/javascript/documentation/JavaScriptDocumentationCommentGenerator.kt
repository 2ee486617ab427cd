/*
 * Concrete documentation comment generator that only inherits its base class behavior.
 */
package com.intellij.lang.javascript.documentation

class JavaScriptDocumentationCommentGenerator : JSDocumentationCommentGeneratorBase()
