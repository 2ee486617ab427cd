package com.intellij.ide.survey.trial;

/** The model of the welcome panel: the values it shows and its arguments. */
public interface ArgumentBox extends ItemVisitor {
}
