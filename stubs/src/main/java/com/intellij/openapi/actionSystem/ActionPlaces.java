// Stand-in for the host platform: the names of the places where actions are shown.
package com.intellij.openapi.actionSystem;

public final class ActionPlaces {
  public static final String MAIN_TOOLBAR = "MainToolbar";
}
