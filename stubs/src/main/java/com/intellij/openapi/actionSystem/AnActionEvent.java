// Stand-in for the host platform: one update or performance of an action in a place.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
  private final DataContext dataContext;
  private final Presentation presentation;
  private final String place;
  private java.awt.event.InputEvent inputEvent;

  /** The event of [uiKind] in [place], started by [inputEvent]. */
  public static AnActionEvent createEvent(DataContext dataContext, Presentation presentation, String place, ActionUiKind uiKind,
                                          java.awt.event.InputEvent inputEvent) {
    AnActionEvent event = new AnActionEvent(dataContext, presentation, place);
    event.inputEvent = inputEvent;
    event.uiKind = uiKind;
    return event;
  }

  private ActionUiKind uiKind = ActionUiKind.NONE;

  /** Whether the event comes from a popup menu. */
  public boolean isFromContextMenu() {
    return uiKind == ActionUiKind.POPUP;
  }

  public java.awt.event.InputEvent getInputEvent() {
    return inputEvent;
  }

  public ActionManager getActionManager() {
    return ActionManager.getInstance();
  }

  public AnActionEvent(DataContext dataContext, Presentation presentation, String place) {
    this.dataContext = dataContext;
    this.presentation = presentation;
    this.place = place;
  }

  public DataContext getDataContext() {
    return dataContext;
  }

  public Presentation getPresentation() {
    return presentation;
  }

  public String getPlace() {
    return place;
  }

  public boolean isActionInPlace(String place) {
    return place.equals(this.place);
  }

  public boolean isActionInPlaces(String... places) {
    return java.util.Arrays.asList(places).contains(place);
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public <T> T getData(DataKey<T> key) {
    return dataContext.getData(key);
  }
}
