package com.intellij.ide.survey;

/**
 * AbstractTipsController takes com.intellij.ide.access.ActionTarget, so it also accepts this
 * subclass.
 */
public class ActionTarget extends com.intellij.ide.access.ActionTarget {
}
