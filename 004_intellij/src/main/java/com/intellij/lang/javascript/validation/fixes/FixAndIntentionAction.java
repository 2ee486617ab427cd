package com.intellij.lang.javascript.validation.fixes;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalQuickFix;

/**
 * A fix offered both for a problem and as an intention in the editor.
 */
public abstract class FixAndIntentionAction implements LocalQuickFix, IntentionAction {
}
