/*
 * Declares the operations a licensing channel offers: showing errors, confirmations, choice and
 * link dialogs, and fetching titles, labels, prompts and help texts. Keys come either as one long
 * or split into two shorts and an int. Most methods also take an ActionTarget, often with a
 * withTarget flag.
 */
package com.intellij.ide.access;

import com.intellij.common.model.ComponentHandle;
import com.intellij.ide.access.dialog.SessionData;
import com.intellij.ide.remote2.CallbackException;

import java.util.List;

public interface Channel {
  void showError(ActionTarget target, short keyHigh, short keyMid, int keyLow);

  void showCallbackError(long key, ActionTarget target, CallbackException error);

  List buildMessageList(ActionTarget target, long key, ComponentHandle handle);

  /**
   * Returns a MessageResult that describes the outcome of the keyed confirmation.
   */
  MessageResult askConfirmation(long key, ActionTarget target, boolean withTarget, boolean alternative);

  boolean showChoiceDialog(ActionTarget target, boolean withTarget, short keyHigh, boolean alternative, short keyMid, int keyLow);

  void showLinkDialog(ActionTarget target, long key, boolean withTarget, boolean alternative);

  String getHelpUrl(ActionTarget target, boolean withTarget, long key);

  String getMessageText(ActionTarget target, boolean withTarget, short keyHigh, short keyMid, int keyLow);

  String getSupportText(ActionTarget target, long key, boolean withTarget);

  String getDescription(ActionTarget target, long key, boolean withTarget);

  String getActionLabel(short keyHigh, short keyMid, int keyLow, ActionTarget target, boolean withTarget);

  SessionData getSession(long key);

  String getTitleText(long key, ActionTarget target);

  String getButtonText(long key, ActionTarget target);

  String getDialogTitle(ActionTarget target, long key);

  String getPrompt(long key, ActionTarget target, String text);

  String getLabelText(String text, long key);
}
