package com.intellij.ide.survey.trial;

/** How a licence proxy treats the messages it shows. */
public interface DocCommentProcessingMode {
}
