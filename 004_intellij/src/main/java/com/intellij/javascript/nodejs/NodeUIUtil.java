/*
 * Shows short-lived HTML message balloons for a project. `balloonInfo` can be called from any
 * thread and re-posts itself to the event dispatch thread. It places the balloon below a given
 * screen point, or near the top-right corner of the project frame when no point is given.
 * `createMessageBalloon` builds the balloon and ties its lifetime to the project. The class also
 * holds shared label text for Node interpreter fields.
 */
package com.intellij.javascript.nodejs;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.ui.popup.Balloon;
import com.intellij.openapi.ui.popup.BalloonBuilder;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.wm.ex.WindowManagerEx;
import com.intellij.ui.awt.RelativePoint;

import java.awt.Point;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NodeUIUtil {
  public static final String NODE_INTERPRETER_LABEL = "Node interpreter:";
  /**
   * The ampersand marks N as the mnemonic key.
   */
  public static final String NODE_INTERPRETER_LABEL_WITH_MNEMONIC = "&Node interpreter:";

  private NodeUIUtil() {
  }

  public static void balloonInfo(@NotNull Project project,
                                 @NotNull @NlsContexts.PopupContent String message,
                                 @Nullable Point onScreen,
                                 @Nullable MessageType messageType) {
    if (!ApplicationManager.getApplication().isDispatchThread()) {
      // `ModalityState.any()` lets the re-posted call run even while a modal dialog is open.
      ApplicationManager.getApplication().invokeLater(
        () -> balloonInfo(project, message, onScreen, messageType),
        ModalityState.any());
      return;
    }
    Balloon balloon = createMessageBalloon(message, messageType, project);
    if (onScreen != null) {
      balloon.show(new RelativePoint(onScreen), Balloon.Position.below);
    }
    else {
      JFrame frame = WindowManagerEx.getInstanceEx().getFrame(project);
      // Anchors the balloon 20 pixels in from the frame's right edge and 20 pixels down from its
      // top.
      balloon.show(new RelativePoint(frame, new Point(frame.getWidth() - 20, 20)), Balloon.Position.atRight);
    }
  }

  @NotNull
  private static Balloon createMessageBalloon(@NotNull @NlsContexts.PopupContent String message,
                                              MessageType messageType,
                                              @NotNull Project project) {
    // A null message type falls back to INFO, which supplies the icon and background.
    messageType = messageType != null ? messageType : MessageType.INFO;
    BalloonBuilder balloonBuilder = JBPopupFactory.getInstance()
      .createHtmlTextBalloonBuilder(message, messageType.getDefaultIcon(), messageType.getPopupBackground(), null);
    // The balloon fades out after 3000 ms.
    balloonBuilder.setFadeoutTime(TimeUnit.SECONDS.toMillis(3));
    Balloon balloon = balloonBuilder.createBalloon();
    // The balloon is disposed along with the project if it is still alive then.
    Disposer.register(project, balloon);
    return balloon;
  }
}
