// Stand-in for the host platform's LSP client: a diagnostic that a language server published, with the quick fixes offered for it.
package com.intellij.platform.lsp.impl.highlighting

import com.intellij.codeInsight.intention.IntentionAction
import org.eclipse.lsp4j.Diagnostic

class DiagnosticAndQuickFixes(val diagnostic: Diagnostic, val quickFixes: List<IntentionAction>)
