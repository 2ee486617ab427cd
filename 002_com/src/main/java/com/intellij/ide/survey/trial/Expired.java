package com.intellij.ide.survey.trial;

/**
 * A page state like Active and Unavailable, but it carries no data.
 */
public class Expired extends PageItem {
}
