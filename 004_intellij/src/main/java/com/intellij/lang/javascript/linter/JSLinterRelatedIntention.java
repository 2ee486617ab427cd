package com.intellij.lang.javascript.linter;

/**
 * Marks a quick fix that a linter's annotation offers (edit its settings or its config file), so that a tooltip can
 * tell a highlight whose fixes all come from a linter.
 */
public interface JSLinterRelatedIntention {
}
