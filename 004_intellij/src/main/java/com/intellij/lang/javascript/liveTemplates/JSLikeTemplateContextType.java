package com.intellij.lang.javascript.liveTemplates;

/**
 * Marks the live-template context types of JavaScript and the languages built on it, whose macros
 * work on JavaScript code.
 */
public interface JSLikeTemplateContextType {
}
