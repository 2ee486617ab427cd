package com.intellij.ide.consent;

import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.IdeBundle;
import com.intellij.ide.access.ClientDescriptor;
import com.intellij.ide.access.dialog.ActionPanel;
import com.intellij.ide.gdpr.Consent;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.JBColor;
import com.intellij.ui.SeparatorWithText;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.Alarm;
import com.intellij.util.SVGLoader;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.intellij.util.concurrency.EdtExecutorService;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.jetbrains.codeWithMe.digest.ConfigEntry;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConsentPanel extends JPanel implements Disposable {
  private static final Logger LOG;
  private final entries owner;
  private RemoteProperty store;
  private ActiveSession controller;
  private final String title;
  private final Runnable onDismiss;
  @Nullable
  private final ConsentHolder consentHolder;
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  // Decodes the string table in chunks; the logger is created once the table is complete.
  static {
    String[] table = new String[39];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\r';
    int position = -1;
    chunks:
    while (true) {
      int seed = 93;
      position++;
      String chunk = data.substring(position, position + chunkLength);
      int mode = -1;
      while (true) {
        int currentMode = mode;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int salt = seed;
        int ready;
        if (charCount <= 1) {
          ready = 0;
        } else {
          ready = 1;
        }
        while (true) {
          if (ready != 0) {
            if (limit <= index) {
              String decoded = new String(buffer).intern();
              switch (currentMode) {
                case 0:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    break;
                  }
                  encryptedStrings = table;
                  decryptedStrings = new String[39];
                  LOG = Logger.getInstance(ConsentPanel.class);
                  break chunks;
                default:
                  table[count++] = decoded;
                  if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue chunks;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0006';
                  position = -1;
                  break;
              }
              seed = 116;
              position++;
              chunk = data.substring(position, position + chunkLength);
              mode = 0;
              break;
            }
            ready = 0;
            continue;
          }
          int xorSalt = salt;
          char[] target = buffer;
          int targetIndex = index;
          while (true) {
            char current = target[targetIndex];
            int mask;
            switch (index % 7) {
              case 0:
                mask = 55;
                break;
              case 1:
                mask = 84;
                break;
              case 2:
                mask = 113;
                break;
              case 3:
                mask = 36;
                break;
              case 4:
                mask = 105;
                break;
              case 5:
                mask = 40;
                break;
              default:
                mask = 95;
                break;
            }
            target[targetIndex] = (char) (current ^ (xorSalt ^ mask));
            index++;
            if (salt != 0) {
              ready = 1;
              break;
            }
            xorSalt = salt;
            target = buffer;
            targetIndex = salt;
          }
        }
      }
    }
  }

  public ConsentPanel(@NotNull entries owner,
                      @NotNull Runnable onCloseAction,
                      long key,
                      @NotNull @NlsSafe ConfigKey configKey,
                      @NotNull @NlsSafe String title) {
    super();
    try {
      long consentKey = key ^ 0xd8d16507275L;
      int consentKeyHigh = (int) (consentKey >>> 48);
      int consentKeyMid = (int) (consentKey << 16 >>> 48);
      int consentKeyLow = (int) (consentKey << 32 >>> 32);
      long holderKey = key ^ 0x2c7704150421L;
      long listenerKey = key ^ 0x7f3641f1077dL;
      int listenerKeyHigh = (int) (listenerKey >>> 48);
      int listenerKeyMid = (int) (listenerKey << 16 >>> 48);
      int listenerKeyLow = (int) (listenerKey << 32 >>> 32);
      long contentKey = key ^ 0x4d79e7951d44L;
      boolean flag = StringKeys.controlFlag();
      this.title = title;
      this.owner = owner;
      this.onDismiss = onCloseAction;
      Object source = configKey;
      Consent consent;
      resolve:
      {
        if (key > 0L) {
          if (source == (ConfigKey) ReflectionHelper.field(4714418210228898114L, key).get(null)) {
            consent = null;
            break resolve;
          }
          Object[] consentArgs = ReflectionHelper.args((short) consentKeyHigh, (short) consentKeyMid, consentKeyLow);
          Method consentMethod = ReflectionHelper.method(4678240781562066011L, key);
          try {
            source = consentMethod.invoke(null, consentArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        consent = (Consent) source;
      }
      this.consentHolder = consent != null ? new ConsentHolder(consent, holderKey) : null;
      Object session = ReflectionHelper.field(4713364328323851116L, key).get(this);
      Object[] listenerArgs = ReflectionHelper.args(new ConsentStateListener(this), (short) listenerKeyHigh,
          (short) listenerKeyMid, listenerKeyLow);
      Method addListener = ReflectionHelper.method(4678326619431073639L, key);
      try {
        addListener.invoke(session, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] contentArgs = ReflectionHelper.args(configKey, contentKey);
      Method buildContent = ReflectionHelper.method(4714352724076010134L, key);
      try {
        buildContent.invoke(this, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.setBackground(JBColor.background());
      Object[] closeArgs = ReflectionHelper.args(new ConsentCloseAction(this), (short) listenerKeyHigh,
          (short) listenerKeyMid, listenerKeyLow);
      Method addCloseAction = ReflectionHelper.method(4678326619431073639L, key);
      try {
        addCloseAction.invoke(owner, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (ClientDescriptor.current() != null) {
        return;
      }
      StringKeys.setControlFlag(!flag);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @Override
  public void dispose() {
    try {
      long key = 97156294202407L;
      long checkKey = key ^ 0x7a165446c3beL;
      int checkKeyHigh = (int) (checkKey >>> 48);
      int checkKeyMid = (int) (checkKey << 16 >>> 48);
      int checkKeyLow = (int) (checkKey << 32 >>> 32);
      long sessionDisposeKey = key ^ 0x62c12833cf5cL;
      long propertyDisposeKey = key ^ 0x62c12833cf5cL;
      boolean flag = StringKeys.controlFlag();
      RemoteProperty property;
      resolved:
      {
        boolean alive;
        check:
        {
          session:
          {
            Object[] sessionArgs = ReflectionHelper.args((short) checkKeyHigh,
                ReflectionHelper.field(6319759939869594795L, key).get(this), (short) checkKeyMid, checkKeyLow);
            Method sessionCheck = ReflectionHelper.method(6320322384112794772L, key);
            try {
              alive = (Boolean) sessionCheck.invoke(null, sessionArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (flag) {
              break check;
            }
            if (!alive) {
              break session;
            }
            Object activeSession = ReflectionHelper.field(6319759939869594795L, key).get(this);
            Object[] disposeArgs = ReflectionHelper.args(sessionDisposeKey);
            Method disposeSession = ReflectionHelper.method(6319743988080533758L, key);
            try {
              disposeSession.invoke(activeSession, disposeArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          property = (RemoteProperty) ReflectionHelper.field(6320257255721508492L, key).get(this);
          if (flag) {
            break resolved;
          }
          Object[] propertyArgs = ReflectionHelper.args((short) checkKeyHigh, property, (short) checkKeyMid, checkKeyLow);
          Method propertyCheck = ReflectionHelper.method(6320322384112794772L, key);
          try {
            alive = (Boolean) propertyCheck.invoke(null, propertyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        if (!alive) {
          return;
        }
        property = (RemoteProperty) ReflectionHelper.field(6320257255721508492L, key).get(this);
      }
      Object[] closeArgs = ReflectionHelper.args(propertyDisposeKey);
      Method closeProperty = ReflectionHelper.method(6322599970558864610L, key);
      try {
        closeProperty.invoke(property, closeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void buildContent(ConfigKey item, long key) {
    try {
      long linkRowKey = key ^ 0x327d5fa19be6L;
      long titleKey = key ^ 0x11cd2df9371eL;
      int titleKeyHigh = (int) (titleKey >>> 48);
      int titleKeyMid = (int) (titleKey << 16 >>> 48);
      int titleKeyLow = (int) (titleKey << 32 >>> 32);
      long stateListenerKey = key ^ 0x4f0252fe7cdaL;
      long firstCardKey = key ^ 0x1da739a88837L;
      long secondCardKey = key ^ 0x2d8971602544L;
      long thirdCardKey = key ^ 0x140025eca652L;
      long cardNameKey = key ^ 0x1a0258f01a31L;
      long switcherKey = key ^ 0x324fa6641a39L;
      int switcherKeyHigh = (int) (switcherKey >>> 48);
      int switcherKeyMid = (int) (switcherKey << 16 >>> 48);
      int switcherKeyLow = (int) (switcherKey << 32 >>> 32);
      this.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 0;
      constraints.anchor = 10;
      boolean flag = StringKeys.controlFlag();
      constraints.weightx = 1.0;
      constraints.insets = JBInsets.emptyInsets();
      constraints.fill = 2;
      Object[] linkRowArgs = ReflectionHelper.args(linkRowKey);
      Method linkRowMethod = ReflectionHelper.method(6641503572755922631L, key);
      JComponent linkRow;
      try {
        linkRow = (JComponent) linkRowMethod.invoke(this, linkRowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      this.add(linkRow, constraints);
      constraints.fill = 0;
      Icon appIcon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 48);
      Icon successIcon = AllIcons.General.SuccessLogin;
      JLabel iconLabel = new JLabel();
      if (!flag) {
        if (appIcon != null) {
          constraints.gridy++;
          constraints.insets = JBUI.insetsBottom(24);
          iconLabel.setIcon(appIcon);
          this.add(iconLabel, constraints);
        }
        constraints.gridy++;
        constraints.insets = JBInsets.emptyInsets();
      }
      Object[] titleArgs = ReflectionHelper.args((short) titleKeyHigh, (short) titleKeyMid, titleKeyLow,
          ReflectionHelper.field(6641553764631102617L, key).get(this));
      Method titleMethod = ReflectionHelper.method(6641439915254721192L, key);
      String titleText;
      try {
        titleText = (String) titleMethod.invoke(item, titleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel titleLabel = new JLabel(titleText);
      titleLabel.setFont(JBFont.h1());
      this.add(titleLabel, constraints);
      Object session = ReflectionHelper.field(6642095436505595432L, key).get(this);
      Object[] stateArgs = ReflectionHelper.args(stateListenerKey, (FeatureFlags) state -> {
        try {
          long lambdaKey = 50333902581345L;
          Icon stateIcon = state == (StringKeys) ReflectionHelper.field(3180711308306225263L, lambdaKey).get(null)
              ? successIcon : appIcon;
          iconLabel.setIcon(stateIcon);
          String text = state == (StringKeys) ReflectionHelper.field(3180711308306225263L, lambdaKey).get(null)
              ? IdeBundle.message(decryptString(1180809630 + (char) -29924, 1180809630 + (char) -19755, (int) lambdaKey),
              new Object[]{(String) ReflectionHelper.field(3311724724618966343L, lambdaKey).get(this)})
              : titleText;
          titleLabel.setText(text);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method addStateListener = ReflectionHelper.method(6739007979193171175L, key);
      try {
        addStateListener.invoke(session, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] firstCardArgs = ReflectionHelper.args(firstCardKey);
      Method firstCardMethod = ReflectionHelper.method(6641615237132988631L, key);
      JComponent firstCard;
      try {
        firstCard = (JComponent) firstCardMethod.invoke(this, firstCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondCardArgs = ReflectionHelper.args(secondCardKey);
      Method secondCardMethod = ReflectionHelper.method(6641123607558051403L, key);
      JComponent secondCard;
      try {
        secondCard = (JComponent) secondCardMethod.invoke(this, secondCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] thirdCardArgs = ReflectionHelper.args(thirdCardKey);
      Method thirdCardMethod = ReflectionHelper.method(6641238504830211874L, key);
      JComponent thirdCard;
      try {
        thirdCard = (JComponent) thirdCardMethod.invoke(this, thirdCardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      CardLayout layout = new CardLayout();
      JPanel cards = new JPanel(layout);
      cards.setOpaque(false);
      cards.add(((StringKeys) ReflectionHelper.field(6772237668748338375L, key).get(null)).name(), firstCard);
      cards.add(((StringKeys) ReflectionHelper.field(6771793124749306289L, key).get(null)).name(), secondCard);
      cards.add(decryptString(-1680448470 - 11950, 1680448470 + 10287, (int) key), thirdCard);
      Object[] cardNameArgs = ReflectionHelper.args(ReflectionHelper.field(6642095436505595432L, key).get(this),
          cardNameKey);
      Method cardNameMethod = ReflectionHelper.method(6641263413714697846L, key);
      String cardName;
      try {
        cardName = (String) cardNameMethod.invoke(item, cardNameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      layout.show(cards, cardName);
      boolean addSwitcher = flag;
      if (key > 0L && !flag) {
        if (item != (ConfigKey) ReflectionHelper.field(6749131440900463616L, key).get(null)) {
          addSwitcher = true;
        } else {
          Object listenerSession = ReflectionHelper.field(6642095436505595432L, key).get(this);
          Object[] listenerArgs = ReflectionHelper.args(new StateListener(this), (short) switcherKeyHigh,
              (short) switcherKeyMid, switcherKeyLow);
          Method addListener = ReflectionHelper.method(6748798247615359523L, key);
          try {
            addListener.invoke(listenerSession, listenerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (addSwitcher) {
        CardSwitcher switcher = new CardSwitcher(this, layout, cards);
        Object switcherSession = ReflectionHelper.field(6642095436505595432L, key).get(this);
        Object[] switcherArgs = ReflectionHelper.args(switcher, (short) switcherKeyHigh, (short) switcherKeyMid,
            switcherKeyLow);
        Method addSwitcherListener = ReflectionHelper.method(6748798247615359523L, key);
        try {
          addSwitcherListener.invoke(switcherSession, switcherArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object stateSession = ReflectionHelper.field(6642095436505595432L, key).get(this);
        Object[] switcherStateArgs = ReflectionHelper.args(stateListenerKey, switcher);
        Method addSwitcherState = ReflectionHelper.method(6739007979193171175L, key);
        try {
          addSwitcherState.invoke(stateSession, switcherStateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      constraints.gridy++;
      constraints.fill = 1;
      constraints.weighty = 1.0;
      this.add(cards, constraints);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createLinkRow(long key) {
    try {
      long binderKey = key ^ 0x32f9c581dfL;
      int binderKeyHigh = (int) (binderKey >>> 48);
      int binderKeyMid = (int) (binderKey << 16 >>> 48);
      int binderKeyLow = (int) (binderKey << 32 >>> 32);
      JBBox box = JBBox.createHorizontalBox();
      box.setMinimumSize(new Dimension(0, 75));
      box.setPreferredSize(new Dimension(0, 75));
      box.setOpaque(false);
      ActionLink link = new ActionLink(IdeBundle.message(decryptString(-998753400 + -(char) -29459,
          998753400 + (char) -23809, (int) key), new Object[0]), event -> {
        try {
          long lambdaKey = 17926509589216L;
          long checkKey = lambdaKey ^ 0x3207751de579L;
          int checkKeyHigh = (int) (checkKey >>> 48);
          int checkKeyMid = (int) (checkKey << 16 >>> 48);
          int checkKeyLow = (int) (checkKey << 32 >>> 32);
          long actionKey = lambdaKey ^ 0x2ad00968e99bL;
          boolean flag = StringKeys.controlFlag();
          RemoteProperty property = (RemoteProperty) ReflectionHelper.field(8174412027201501259L, lambdaKey).get(this);
          if (!flag) {
            Object[] checkArgs = ReflectionHelper.args((short) checkKeyHigh, property, (short) checkKeyMid, checkKeyLow);
            Method stateCheck = ReflectionHelper.method(8174318826991983187L, lambdaKey);
            boolean alive;
            try {
              alive = (Boolean) stateCheck.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (!alive) {
              return;
            }
            property = (RemoteProperty) ReflectionHelper.field(8174412027201501259L, lambdaKey).get(this);
          }
          Object[] actionArgs = ReflectionHelper.args(actionKey);
          Method action = ReflectionHelper.method(8176614141999794725L, lambdaKey);
          try {
            action.invoke(property, actionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      link.setVisible(false);
      link.setBorder(JBUI.Borders.empty(12));
      link.setAlignmentX(0.0F);
      link.setAlignmentY(0.0F);
      Object session = ReflectionHelper.field(-4050067681254496818L, key).get(this);
      Object[] binderArgs = ReflectionHelper.args(new LinkBinder(this, link), (short) binderKeyHigh,
          (short) binderKeyMid, binderKeyLow);
      Method bind = ReflectionHelper.method(-4157176212147015227L, key);
      try {
        bind.invoke(session, binderArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      box.add(link);
      return box;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createButtonPanel(long key) {
    try {
      long buttonKey = key ^ 0xa8626415baL;
      long actionPanelKey = key ^ 0x26fb05c235e8L;
      int actionPanelKeyHigh = (int) (actionPanelKey >>> 48);
      int actionPanelKeyMid = (int) (actionPanelKey << 16 >>> 48);
      int actionPanelKeyLow = (int) (actionPanelKey << 32 >>> 32);
      JPanel panel = new JPanel(new GridBagLayout());
      int guard = StringKeys.guardFlag() ? 1 : 0;
      panel.setOpaque(false);
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = 0;
      int messageIndex;
      layout:
      {
        spacing:
        {
          JPanel target;
          strut:
          {
            noHolder:
            {
              constraints.anchor = 10;
              constraints.weightx = 1.0;
              constraints.insets = JBUI.insetsTop(22);
              target = this;
              if (guard == 0) {
                break strut;
              }
              if ((ConsentHolder) ReflectionHelper.field(8749702692310631629L, key).get(target) == null) {
                break noHolder;
              }
              panel.add((ConsentHolder) ReflectionHelper.field(8749702692310631629L, key).get(this), constraints);
              messageIndex = guard;
              if (key >= 0L) {
                if (messageIndex == 0) {
                  break noHolder;
                }
                break spacing;
              }
              break layout;
            }
            target = panel;
          }
          target.add(Box.createVerticalStrut(40), constraints);
        }
        constraints.gridy++;
        messageIndex = -357165750 - 1296;
        constraints.insets = JBUI.insetsTop(26);
      }
      Object[] buttonArgs = ReflectionHelper.args(IdeBundle.message(decryptString(messageIndex, 357165750 - 3247,
          (int) key), new Object[0]), (ActionListener) event -> {
        try {
          long lambdaKey = 23906032578546L;
          Object[] callbackArgs = ReflectionHelper.args(lambdaKey ^ 0x6f28c600971aL);
          Method callback = ReflectionHelper.method(7811965971063963870L, lambdaKey);
          try {
            callback.invoke(this, callbackArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, buttonKey);
      Method createButton = ReflectionHelper.method(8750189524026613232L, key);
      JButton button;
      try {
        button = (JButton) createButton.invoke(null, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      button.setPreferredSize(new JBDimension(121, 38));
      button.setMinimumSize(new JBDimension(121, 38));
      panel.add(button, constraints);
      constraints.gridy++;
      constraints.weighty = 1.0;
      constraints.insets = JBInsets.emptyInsets();
      panel.add(Box.createGlue(), constraints);
      constraints.gridy++;
      constraints.weighty = 0.0;
      constraints.anchor = 17;
      constraints.insets = JBUI.insets(0, 20, 20, 0);
      ActionPanel actionPanel = new ActionPanel((short) actionPanelKeyHigh,
          (entries) ReflectionHelper.field(8748623887237421932L, key).get(this), (short) actionPanelKeyMid,
          actionPanelKeyLow);
      actionPanel.setOpaque(false);
      panel.add(actionPanel, constraints);
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  void fireCallback(long key) {
    try {
      long disposeKey = key ^ 0x34e3025971a7L;
      boolean guard = StringKeys.guardFlag();
      if (guard && (ConsentHolder) ReflectionHelper.field(-324717637251184930L, key).get(this) != null) {
        Object holder = ReflectionHelper.field(-324717637251184930L, key).get(this);
        Object[] disposeArgs = ReflectionHelper.args(disposeKey);
        Method disposeHolder = ReflectionHelper.method(-324416040358327429L, key);
        try {
          disposeHolder.invoke(holder, disposeArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ((Runnable) ReflectionHelper.field(-324477818823562296L, key).get(this)).run();
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private JComponent createEmailForm(long key) {
    try {
      long submitButtonKey = key ^ 0x392136e896acL;
      long binderKey = key ^ 0x264f8388bc6bL;
      int binderKeyHigh = (int) (binderKey >>> 48);
      int binderKeyMid = (int) (binderKey << 16 >>> 48);
      int binderKeyLow = (int) (binderKey << 32 >>> 32);
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBag bag = new GridBag().setDefaultAnchor(10).setDefaultFill(1).setDefaultWeightX(1.0)
          .setDefaultInsets(JBInsets.emptyInsets());
      JEditorPane pane = new JEditorPane();
      pane.setEditable(false);
      pane.setContentType(decryptString(-1103478330 - -20839, -1103478330 - -(char) -25759, (int) key));
      pane.setOpaque(false);
      pane.addHyperlinkListener(new HyperlinkHandler(this, pane));
      pane.setAlignmentX(0.5F);
      JBTextField textField = new JBTextField();
      Object[] fieldArgs = ReflectionHelper.args(textField);
      Method prepareField = ReflectionHelper.method(-397628201378452083L, key);
      try {
        prepareField.invoke(null, fieldArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      textField.setAlignmentX(0.5F);
      textField.getEmptyText()
          .setText(IdeBundle.message(decryptString(-1103478330 - -20836, 1103478330 - 26736, (int) key), new Object[0]));
      textField.setOpaque(false);
      textField.addKeyListener(new FieldKeyListener(this, textField));
      textField.getDocument().addDocumentListener(new FieldDocumentListener(this, textField));
      Object[] buttonArgs = ReflectionHelper.args(IdeBundle.message(decryptString(-1103478330 - -20837,
          1103478330 - 32183, (int) key), new Object[0]), (ActionListener) event -> {
        try {
          long lambdaKey = 81760572881687L;
          Object[] submitArgs = ReflectionHelper.args(textField, lambdaKey ^ 0x17093240c6b0L);
          Method submit = ReflectionHelper.method(4074678349912513408L, lambdaKey);
          try {
            submit.invoke(this, submitArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, submitButtonKey);
      Method createButton = ReflectionHelper.method(-398337069685940506L, key);
      JButton button;
      try {
        button = (JButton) createButton.invoke(null, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      button.setPreferredSize(new JBDimension(121, 38));
      button.setMinimumSize(new JBDimension(121, 38));
      Object formSession = ReflectionHelper.field(-396489821829982086L, key).get(this);
      Object[] formArgs = ReflectionHelper.args(new FormBinder(this, pane, textField, button), (short) binderKeyHigh,
          (short) binderKeyMid, binderKeyLow);
      Method bindForm = ReflectionHelper.method(-289751826372703119L, key);
      try {
        bindForm.invoke(formSession, formArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object fieldSession = ReflectionHelper.field(-396489821829982086L, key).get(this);
      Object[] changeArgs = ReflectionHelper.args(new FieldChangeListener(this, textField), (short) binderKeyHigh,
          (short) binderKeyMid, binderKeyLow);
      Method bindField = ReflectionHelper.method(-289751826372703119L, key);
      try {
        bindField.invoke(fieldSession, changeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      panel.add(pane, bag.nextLine().next().insets(20, 120, 0, 120));
      panel.add(textField, bag.nextLine().next().insets(22, 150, 0, 150));
      panel.add(button, bag.nextLine().next().insetTop(25).fillCellNone().weightx(0.0));
      panel.add(Box.createVerticalGlue(), bag.nextLine().next().weighty(1.0));
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void submitText(JTextComponent textComponent, long key) {
    try {
      long checkKey = key ^ 0x7f1fcd866a3eL;
      int checkKeyHigh = (int) (checkKey >>> 48);
      int checkKeyMid = (int) (checkKey << 16 >>> 48);
      int checkKeyLow = (int) (checkKey << 32 >>> 32);
      long hintKey = key ^ 0x1f9557d85801L;
      long submitKey = key ^ 0xbcfb87a3f73L;
      long trackerKey = key ^ 0x360fb8ab3c93L;
      long trackKey = key ^ 0x7f1dedeeb0fcL;
      boolean flag = StringKeys.controlFlag();
      RemoteProperty property = (RemoteProperty) ReflectionHelper.field(-128891945171994868L, key).get(this);
      if (!flag) {
        Object[] checkArgs = ReflectionHelper.args((short) checkKeyHigh, property, (short) checkKeyMid, checkKeyLow);
        Method stateCheck = ReflectionHelper.method(-128829015820692204L, key);
        boolean alive;
        try {
          alive = (Boolean) stateCheck.invoke(null, checkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!alive) {
          Object[] hintArgs = ReflectionHelper.args(textComponent, hintKey,
              IdeBundle.message(decryptString(1873252440 + 1802, 1873252440 + 10641, (int) key), new Object[0]));
          Method showHint = ReflectionHelper.method(-128686890873661002L, key);
          try {
            showHint.invoke(null, hintArgs);
            return;
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        property = (RemoteProperty) ReflectionHelper.field(-128891945171994868L, key).get(this);
      }
      Object[] submitArgs = ReflectionHelper.args(submitKey, textComponent.getText().trim());
      Method submit = ReflectionHelper.method(-128768057274417270L, key);
      try {
        submit.invoke(property, submitArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] trackerArgs = ReflectionHelper.args(trackerKey);
      Method trackerMethod = ReflectionHelper.method(-287744320544503801L, key);
      Object tracker;
      try {
        tracker = trackerMethod.invoke(null, trackerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] trackArgs = ReflectionHelper.args(trackKey);
      Method track = ReflectionHelper.method(-129118877537563408L, key);
      try {
        track.invoke(tracker, trackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void putHintProperties(JComponent component, @Nls @Nullable long key, @Nls @Nullable String text) {
    boolean flag = StringKeys.controlFlag();
    String property = decryptString(947898240 + 2018, -947898240 - -9932, (int) key);
    String value = text;
    if (!flag) {
      value = value != null ? decryptString(947898240 + 2029, -947898240 - 4233, (int) key) : null;
    }
    component.putClientProperty(property, value);
    component.putClientProperty(decryptString(947898240 + 2028, -947898240 - 5474, (int) key), text);
  }

  private JComponent createFooterPanel(long key) {
    try {
      long statusKey = key ^ 0x745e5f3a8926L;
      long progressKey = key ^ 0x2fe89fcc920eL;
      int progressKeyHigh = (int) (progressKey >>> 48);
      int progressKeyMid = (int) (progressKey << 16 >>> 48);
      int progressKeyLow = (int) (progressKey << 32 >>> 32);
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      GridBag bag = new GridBag().setDefaultAnchor(10).setDefaultFill(0).setDefaultWeightX(0, 1.0)
          .setDefaultWeightX(1, 0.0).setDefaultWeightX(2, 1.0).setDefaultWeightY(0.0);
      Object[] statusArgs = ReflectionHelper.args(statusKey);
      Method statusMethod = ReflectionHelper.method(-3162722203547725091L, key);
      JComponent status;
      try {
        status = (JComponent) statusMethod.invoke(this, statusArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JLabel hintLabel = new JLabel(IdeBundle.message(decryptString(-1568776830 - -24511, -1568776830 - -17726,
          (int) key), new Object[0]));
      hintLabel.setForeground((Color) ReflectionHelper.field(-3162724963828921786L, key).get(null));
      ActionLink openLink = new ActionLink(IdeBundle.message(decryptString(-1568776830 - -24510, 1568776830 - 25442,
          (int) key), new Object[0]), event -> {
        try {
          long lambdaKey = 52476680651245L;
          ExecutorService executor = AppExecutorUtil.getAppExecutorService();
          Object[] taskArgs = ReflectionHelper.args((Runnable) () -> {
            try {
              long browseKey = 17189171801163L;
              long urlKey = browseKey ^ 0x2b5b0b49b3dL;
              int urlKeyHigh = (int) (urlKey >>> 48);
              int urlKeyMid = (int) (urlKey << 16 >>> 48);
              int urlKeyLow = (int) (urlKey << 32 >>> 32);
              try {
                Object[] urlArgs = ReflectionHelper.args((short) urlKeyHigh, (short) urlKeyMid, urlKeyLow);
                Method urlMethod = ReflectionHelper.method(-5900783411998070718L, browseKey);
                String url;
                try {
                  url = (String) urlMethod.invoke(null, urlArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                BrowserUtil.browse(url);
              } catch (IOException e) {
                ((Logger) ReflectionHelper.field(-5777738406616199838L, browseKey).get(null))
                    .error(decryptString(712627590 + (char) -3815, -712627590 + -(char) -3943, (int) browseKey), e);
              }
            } catch (Throwable t) {
              throw sneakyThrow(t);
            }
          });
          Method execute = ReflectionHelper.method(-4600336793404193972L, lambdaKey);
          try {
            execute.invoke(executor, taskArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      ActionLink helpLink = new ActionLink(IdeBundle.message(decryptString(-1568776830 - -24517, 1568776830 - 22384,
          (int) key), new Object[0]),
          event -> BrowserUtil.browse(decryptString(-614062950 + -(char) -22329, 614062950 + (char) -19868,
              (int) 119927757672710L)));
      JLabel progressLabel = new JLabel(IdeBundle.message(decryptString(-1568776830 - -24516,
          1568776830 - (char) -28148, (int) key), new Object[0]), AnimatedIcon.Default.INSTANCE, 10);
      ActionLink cancelLink = new ActionLink(IdeBundle.message(decryptString(-1568776830 - -24515,
          1568776830 - (char) -24208, (int) key), new Object[0]), event -> {
        try {
          long lambdaKey = 116798445925084L;
          long checkKey = lambdaKey ^ 0x4870e3c0a545L;
          int checkKeyHigh = (int) (checkKey >>> 48);
          int checkKeyMid = (int) (checkKey << 16 >>> 48);
          int checkKeyLow = (int) (checkKey << 32 >>> 32);
          long disposeKey = lambdaKey ^ 0x50a79fb5a9a7L;
          long trackerKey = lambdaKey ^ 0x16096edf3e8L;
          long cancelKey = lambdaKey ^ 0x545a4130b90eL;
          long resetKey = lambdaKey ^ 0x6706ad66b242L;
          boolean flag = StringKeys.controlFlag();
          if (!flag) {
            Object[] checkArgs = ReflectionHelper.args((short) checkKeyHigh,
                ReflectionHelper.field(3553197479764537936L, lambdaKey).get(this), (short) checkKeyMid, checkKeyLow);
            Method stateCheck = ReflectionHelper.method(3552629677559929455L, lambdaKey);
            boolean alive;
            try {
              alive = (Boolean) stateCheck.invoke(null, checkArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            if (alive) {
              Object activeSession = ReflectionHelper.field(3553197479764537936L, lambdaKey).get(this);
              Object[] disposeArgs = ReflectionHelper.args(disposeKey);
              Method disposeSession = ReflectionHelper.method(3553075994756974085L, lambdaKey);
              try {
                disposeSession.invoke(activeSession, disposeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object[] trackerArgs = ReflectionHelper.args(trackerKey);
            Method trackerMethod = ReflectionHelper.method(3709432822068004732L, lambdaKey);
            Object tracker;
            try {
              tracker = trackerMethod.invoke(null, trackerArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] cancelArgs = ReflectionHelper.args(cancelKey);
            Method cancel = ReflectionHelper.method(3497419097810405924L, lambdaKey);
            try {
              cancel.invoke(tracker, cancelArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object resetTarget = ReflectionHelper.field(3552817307193430859L, lambdaKey).get(this);
          Object[] resetArgs = ReflectionHelper.args(resetKey, true, null);
          Method reset = ReflectionHelper.method(3515815990654661252L, lambdaKey);
          try {
            reset.invoke(resetTarget, resetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      JBBox progressBox = JBBox.createHorizontalBox();
      progressBox.add(progressLabel);
      progressBox.add(Box.createHorizontalStrut(5));
      progressBox.add(cancelLink);
      progressBox.setVisible(false);
      Object progressSession = ReflectionHelper.field(-3163097880542038497L, key).get(this);
      Object[] progressArgs = ReflectionHelper.args(new ConsentDialogListener(this, progressBox),
          (short) progressKeyHigh, (short) progressKeyMid, progressKeyLow);
      Method bindProgress = ReflectionHelper.method(-3053561936683933164L, key);
      try {
        bindProgress.invoke(progressSession, progressArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      JBBox hintBox = JBBox.createHorizontalBox();
      hintBox.add(hintLabel);
      hintBox.add(Box.createHorizontalStrut(5));
      hintBox.add(openLink);
      hintBox.setBorder(JBUI.Borders.empty());
      panel.add(Box.createHorizontalGlue(), bag.nextLine().next());
      panel.add(status, bag.next().insets(JBUI.insetsTop(32)));
      panel.add(Box.createHorizontalGlue(), bag.next());
      panel.add(hintBox, bag.nextLine().next().coverLine(3).insetTop(22));
      panel.add(progressBox, bag.nextLine().next().coverLine(3).insetTop(25));
      panel.add(Box.createVerticalGlue(), bag.nextLine().next().coverLine(3).weighty(1.0));
      panel.add(helpLink, bag.nextLine().next().coverLine(3).insetBottom(16));
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static boolean checkState(short keyHigh, ConsentClient consentClient, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long stateKey = key ^ 0x2ea8f91f0f50L;
      int stateKeyHigh = (int) (stateKey >>> 48);
      int stateKeyMid = (int) (stateKey << 16 >>> 48);
      int stateKeyLow = (int) (stateKey << 32 >>> 32);
      boolean guard = StringKeys.guardFlag();
      boolean result;
      check:
      {
        if (guard && consentClient == null) {
          break check;
        }
        Object[] stateArgs = ReflectionHelper.args((short) stateKeyHigh, (short) stateKeyMid, stateKeyLow);
        Method stateMethod = ReflectionHelper.method(-7739916874293648218L, key);
        try {
          result = (Boolean) stateMethod.invoke(consentClient, stateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!guard) {
          return result;
        }
        if (!result) {
          return true;
        }
      }
      result = false;
      return result;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private JComponent createChoicePanel(long key) {
    try {
      long choiceKey = key ^ 0x44d8759631efL;
      long loadKey = key ^ 0x46b005b3dcccL;
      JPanel panel = new JPanel(new GridBagLayout());
      panel.setOpaque(false);
      panel.setBorder(JBUI.Borders.empty());
      GridBag bag = new GridBag().setDefaultWeightX(1.0).setDefaultFill(2).setDefaultPaddingX(0)
          .setDefaultInsets(JBUI.emptyInsets());
      Object[] choiceArgs = ReflectionHelper.args(IdeBundle.message(decryptString(-45874500 - -12710,
          -45874500 - -13766, (int) key), new Object[0]), (ActionListener) event -> {
        try {
          long lambdaKey = 94163804824914L;
          Object[] selectArgs = ReflectionHelper.args(null, event, lambdaKey ^ 0x57c493611e9bL);
          Method select = ReflectionHelper.method(2794682950383163252L, lambdaKey);
          try {
            select.invoke(this, selectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, choiceKey);
      Method createChoice = ReflectionHelper.method(6718156177324210597L, key);
      JButton button;
      try {
        button = (JButton) createChoice.invoke(null, choiceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      button.setPreferredSize(new JBDimension(230, 38));
      button.setMinimumSize(new JBDimension(230, 38));
      panel.add(button, bag.nextLine().next());
      Object[] loadArgs = ReflectionHelper.args((Consumer<List>) list -> {
        try {
          long lambdaKey = 123349856986260L;
          long separatorKey = lambdaKey ^ 0x4d3c2b97e944L;
          long boxKey = lambdaKey ^ 0x11311749506dL;
          Object[] emptyArgs = ReflectionHelper.noArgs();
          Method isEmpty = ReflectionHelper.method(-6554800371458848249L, lambdaKey);
          boolean empty;
          try {
            empty = (Boolean) isEmpty.invoke(list, emptyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!empty) {
            Object[] separatorArgs = ReflectionHelper.args(separatorKey);
            Method separatorMethod = ReflectionHelper.method(-6411771352566671194L, lambdaKey);
            JComponent separator;
            try {
              separator = (JComponent) separatorMethod.invoke(null, separatorArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            panel.add(separator, bag.nextLine().next().insets(5, 0, 5, 0));
            Object[] boxArgs = ReflectionHelper.args(boxKey);
            Method boxMethod = ReflectionHelper.method(-6411799675963979586L, lambdaKey);
            JBBox box;
            try {
              box = (JBBox) boxMethod.invoke(null, boxArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            list.forEach((Consumer<Pair>) pair -> {
              try {
                long itemKey = 63867411192980L;
                long iconButtonKey = itemKey ^ 0x608d8863451aL;
                boolean guard = StringKeys.guardFlag();
                if (!guard) {
                  return;
                }
                if (box.getComponentCount() > 0) {
                  box.add(Box.createHorizontalGlue());
                }
                Object[] iconButtonArgs = ReflectionHelper.args((ConfigEntry) pair.first, iconButtonKey,
                    (Image) pair.second);
                Method createIconButton = ReflectionHelper.method(6849763046992800840L, itemKey);
                JComponent iconButton;
                try {
                  iconButton = (JComponent) createIconButton.invoke(this, iconButtonArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                box.add(iconButton);
              } catch (Throwable t) {
                throw sneakyThrow(t);
              }
            });
            panel.add(box, bag.nextLine().next());
            revalidate();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      }, loadKey);
      Method loadItems = ReflectionHelper.method(6717398908619917033L, key);
      try {
        loadItems.invoke(this, loadArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JBBox createBox(long key) {
    SpacerBox box = new SpacerBox(0);
    return box;
  }

  private JComponent createIconButton(ConfigEntry entry, long key, Image image) {
    try {
      long nameKey = key ^ 0x6612b1332484L;
      JButton button = new ButtonBinder(this);
      AccessibleContext accessibleContext = button.getAccessibleContext();
      Object[] nameArgs = ReflectionHelper.args(nameKey);
      Method nameMethod = ReflectionHelper.method(1880222668360508596L, key);
      String name;
      try {
        name = (String) nameMethod.invoke(entry, nameArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      accessibleContext.setAccessibleName(name);
      Icon icon = image != null ? new ImageIcon(image) : AllIcons.General.NotificationWarning;
      button.setIcon(icon);
      button.setOpaque(false);
      button.setCursor(Cursor.getPredefinedCursor(12));
      button.setContentAreaFilled(false);
      button.addActionListener(event -> {
        try {
          long lambdaKey = 63875947925893L;
          Object[] selectArgs = ReflectionHelper.args(entry, event, lambdaKey ^ 0x3878ec6daa4cL);
          Method select = ReflectionHelper.method(-7917368919820508253L, lambdaKey);
          try {
            select.invoke(this, selectArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Dimension preferredSize = button.getPreferredSize();
      preferredSize.width = 30;
      button.setPreferredSize(preferredSize);
      return button;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void loadItems(Consumer consumer, long key) {
    try {
      long queryKey = key ^ 0x4be732dafb8aL;
      Object service = ReflectionHelper.field(-9083661686404455435L, key).get(this);
      Object[] queryArgs = ReflectionHelper.args(queryKey);
      Method query = ReflectionHelper.method(-9080897469773342791L, key);
      Object request;
      try {
        request = query.invoke(service, queryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] timeoutArgs = ReflectionHelper.args(5000L, TimeUnit.MILLISECONDS);
      Method timeout = ReflectionHelper.method(-9080845884806465781L, key);
      Object timed;
      try {
        timed = timeout.invoke(request, timeoutArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] fallbackArgs = ReflectionHelper.args((Function<Throwable, List>) error -> {
        try {
          long lambdaKey = 72608531235552L;
          Object[] emptyArgs = ReflectionHelper.noArgs();
          Method emptyList = ReflectionHelper.method(4846978653943207423L, lambdaKey);
          try {
            return (List) emptyList.invoke(null, emptyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method fallback = ReflectionHelper.method(-9080745414550548441L, key);
      Object recovered;
      try {
        recovered = fallback.invoke(timed, fallbackArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] mapArgs = ReflectionHelper.args((Function<List, List>) list -> ContainerUtil.map(list,
          entry -> loadIconPair((ConfigEntry) entry)), AppExecutorUtil.getAppExecutorService());
      Method map = ReflectionHelper.method(-9080695034928551820L, key);
      Object mapped;
      try {
        mapped = map.invoke(recovered, mapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] acceptArgs = ReflectionHelper.args(consumer, EdtExecutorService.getInstance());
      Method accept = ReflectionHelper.method(-9219307597282128003L, key);
      try {
        accept.invoke(mapped, acceptArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Image loadIcon(ConfigEntry configEntry, long key) {
    try {
      long darkKey = key ^ 0x6c28f2d9a8a0L;
      long lightKey = key ^ 0x60ee34277f07L;
      int flagValue = StringKeys.controlFlag() ? 1 : 0;
      boolean underDarcula = UIUtil.isUnderDarcula();
      String path;
      if (underDarcula) {
        Object[] darkArgs = ReflectionHelper.args(darkKey);
        Method darkPath = ReflectionHelper.method(-3774061944172991169L, key);
        try {
          path = (String) darkPath.invoke(configEntry, darkArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      } else {
        Object[] lightArgs = ReflectionHelper.args(lightKey);
        Method lightPath = ReflectionHelper.method(-3775111334908418995L, key);
        try {
          path = (String) lightPath.invoke(configEntry, lightArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      try {
        String content;
        inline:
        {
          content = path;
          int index = flagValue;
          if (key >= 0L) {
            if (index != 0) {
              break inline;
            }
            index = -1690803000 + -(char) -15885;
          }
          if (content.equals(decryptString(index, 1690803000 + (char) -32225, (int) key))) {
            content = decryptString(-1690803000 + -(char) -15884, 1690803000 + (char) -26362, (int) key);
            break inline;
          }
          return SVGLoader.load(new URL(path), 1.0F);
        }
        return SVGLoader.load(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), 1.0F);
      } catch (IOException e) {
        ((Logger) ReflectionHelper.field(-3775028092694697681L, key).get(null))
            .warn(decryptString(-1690803000 + -(char) -15887, 1690803000 + (char) -8693, (int) key) + path, e);
      } catch (Exception e) {
        ((Logger) ReflectionHelper.field(-3775028092694697681L, key).get(null))
            .error(decryptString(-1690803000 + -(char) -15886, 1690803000 + (char) -7315, (int) key), e);
      }
      return null;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void handleSelection(ConfigEntry configEntry, ActionEvent event, long key) {
    try {
      long selectKey = key ^ 0xfeb319a3ec2L;
      int selectKeyHigh = (int) (selectKey >>> 48);
      int selectKeyMid = (int) (selectKey << 16 >>> 48);
      int selectKeyLow = (int) (selectKey << 32 >>> 32);
      long nameKey = key ^ 0x85684da3e9fL;
      long collectorKey = key ^ 0x693a7c4efafdL;
      long logKey = key ^ 0x5271897f5563L;
      int logKeyHigh = (int) (logKey >>> 48);
      int logKeyMid = (int) (logKey << 16 >>> 48);
      int logKeyLow = (int) (logKey << 32 >>> 32);
      boolean guard = StringKeys.guardFlag();
      Object session = ReflectionHelper.field(4060924007547722334L, key).get(this);
      Object[] selectArgs = ReflectionHelper.args((short) selectKeyHigh, (short) selectKeyMid, configEntry,
          selectKeyLow);
      Method select = ReflectionHelper.method(4150778365113964340L, key);
      try {
        select.invoke(session, selectArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String source;
      Object value = configEntry;
      if (key < 0L) {
        source = (String) value;
      } else if (guard && value == null) {
        source = decryptString(-1421716290 - 928, -1421716290 - -10507, (int) key);
      } else {
        Object[] nameArgs = ReflectionHelper.args(nameKey);
        Method nameMethod = ReflectionHelper.method(4091277316381710519L, key);
        try {
          value = nameMethod.invoke(value, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        source = (String) value;
      }
      Object[] collectorArgs = ReflectionHelper.args(collectorKey);
      Method collectorMethod = ReflectionHelper.method(4210836125422112361L, key);
      Object usageCollector;
      try {
        usageCollector = collectorMethod.invoke(null, collectorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] logArgs = ReflectionHelper.args((short) logKeyHigh,
          ReflectionHelper.field(4061002821615504714L, key).get(null), (short) logKeyMid,
          ReflectionHelper.field(4061070998030133505L, key).get(null), source, logKeyLow,
          FusInputEvent.from(event));
      Method log = ReflectionHelper.method(4150851383366534036L, key);
      try {
        log.invoke(usageCollector, logArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  @NotNull
  private static JComponent createSeparator(long key) {
    try {
      boolean guard = StringKeys.guardFlag();
      SeparatorWithText separator = new SeparatorWithText();
      separator.setCaption(IdeBundle.message(decryptString(-1946258430 - -(char) -19708, 1946258430 - (char) -15437,
          (int) key), new Object[0]));
      if (key <= 0L) {
        return separator;
      }
      if (guard) {
        separator.setCaptionCentered(true);
        separator.setFont(JBFont.regular());
        return separator;
      }
      Object[] reportArgs = ReflectionHelper.args(1);
      Method report = ReflectionHelper.method(5640417070310855357L, key);
      try {
        report.invoke(null, reportArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return separator;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private void showPopup(@NotNull @Nls String title, @NotNull JComponent anchor, long key) {
    try {
      JPanel panel = new JPanel();
      panel.add(new JLabel(title));
      panel.setBackground(JBColor.background());
      panel.setBorder(JBUI.Borders.customLine(JBColor.gray));
      Object[] popupArgs = ReflectionHelper.args(anchor, panel);
      Method createPopup = ReflectionHelper.method(-8285995945931415330L, key);
      Popup popup;
      try {
        popup = (Popup) createPopup.invoke(null, popupArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      popup.show();
      new Alarm(this).addRequest(() -> popup.hide(), 3000);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static Popup createPopup(JComponent anchor, JComponent popupContent) {
    Dimension preferredSize = popupContent.getPreferredSize();
    int x = anchor.getSize().width / 2 - preferredSize.width / 2;
    int y = -preferredSize.height - 5;
    Point point = new Point(x, y);
    SwingUtilities.convertPointToScreen(point, anchor);
    return PopupFactory.getSharedInstance().getPopup(anchor, popupContent, point.x, point.y);
  }

  private static Pair loadIconPair(ConfigEntry entry) {
    try {
      long key = 32164593953951L;
      Object[] iconArgs = ReflectionHelper.args(entry, key ^ 0x2c967c05a499L);
      Method loadIcon = ReflectionHelper.method(7999966012945627108L, key);
      Image image;
      try {
        image = (Image) loadIcon.invoke(null, iconArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return new Pair(entry, image);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  private static void throwFormatted(int code) {
    long key = 13438762519210L;
    boolean guard = StringKeys.guardFlag();
    String format;
    switch (code) {
      case 5:
      case 6:
      case 7:
        format = decryptString(-190182570 - -(char) -10979, 190182570 - (char) -17221, (int) key);
        break;
      default:
        format = decryptString(-190182570 - -(char) -10982, -190182570 - -(char) -27679, (int) key);
        break;
    }
    int size = code;
    if (guard) {
      switch (code) {
        case 5:
        case 6:
        case 7:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] arguments = new Object[size];
    if (guard) {
      switch (code) {
        case 1:
        case 3:
          arguments[0] = decryptString(-190182570 - -(char) -10977, 190182570 - (char) -10294, (int) key);
          break;
        case 4:
          arguments[0] = decryptString(-190182570 - -(char) -10978, 190182570 - (char) -24514, (int) key);
          break;
        case 5:
        case 6:
        case 7:
          arguments[0] = decryptString(-190182570 - -(char) -10975, 190182570 - (char) -11847, (int) key);
          break;
        case 8:
          arguments[0] = decryptString(-190182570 - -(char) -10976, -190182570 - -(char) -4924, (int) key);
          break;
        case 9:
          arguments[0] = decryptString(-190182570 - -(char) -11021, -190182570 - -(char) -10947, (int) key);
          break;
        default:
          arguments[0] = decryptString(-190182570 - -(char) -10980, -190182570 - -(char) -28393, (int) key);
          break;
      }
    }
    switch (code) {
      default:
        arguments[1] = decryptString(-190182570 - -(char) -11022, 190182570 - (char) -32370, (int) key);
        if (guard) {
          break;
        }
      case 5:
        arguments[1] = decryptString(-190182570 - -(char) -11019, 190182570 - (char) -22289, (int) key);
        if (guard) {
          break;
        }
      case 6:
        arguments[1] = decryptString(-190182570 - -(char) -11020, 190182570 - (char) -20731, (int) key);
        if (guard) {
          break;
        }
      case 7:
        arguments[1] = decryptString(-190182570 - -(char) -11017, -190182570 - -(char) -19268, (int) key);
    }
    switch (code) {
      case 8:
      case 9:
        arguments[2] = decryptString(-190182570 - -(char) -11015, 190182570 - (char) -5247, (int) key);
        break;
      case 5:
      case 6:
      case 7:
        if (guard) {
          break;
        }
        arguments[2] = decryptString(-190182570 - -(char) -11015, 190182570 - (char) -5247, (int) key);
        break;
      default:
        arguments[2] = decryptString(-190182570 - -(char) -11018, 190182570 - (char) -13886, (int) key);
        if (guard) {
          break;
        }
        arguments[2] = decryptString(-190182570 - -(char) -11015, 190182570 - (char) -5247, (int) key);
    }
    String message = String.format(format, arguments);
    RuntimeException exception;
    switch (code) {
      case 5:
      case 6:
      case 7:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }

  // Decrypts an entry of the string table on first use and caches it.
  private static String decryptString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0x6ac3) & 0xffff;
    if (decryptedStrings[slot] == null) {
      char[] chars = encryptedStrings[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 83; break;
        case 1: shift = 25; break;
        case 2: shift = 247; break;
        case 3: shift = 177; break;
        case 4: shift = 229; break;
        case 5: shift = 96; break;
        case 6: shift = 205; break;
        case 7: shift = 85; break;
        case 8: shift = 91; break;
        case 9: shift = 230; break;
        case 10: shift = 232; break;
        case 11: shift = 248; break;
        case 12: shift = 186; break;
        case 13: shift = 57; break;
        case 14: shift = 238; break;
        case 15: shift = 61; break;
        case 16: shift = 228; break;
        case 17: shift = 207; break;
        case 18: shift = 152; break;
        case 19: shift = 176; break;
        case 20: shift = 100; break;
        case 21: shift = 4; break;
        case 22: shift = 33; break;
        case 23: shift = 102; break;
        case 24: shift = 119; break;
        case 25: shift = 0; break;
        case 26: shift = 108; break;
        case 27: shift = 54; break;
        case 28: shift = 28; break;
        case 29: shift = 55; break;
        case 30: shift = 90; break;
        case 31: shift = 251; break;
        case 32: shift = 36; break;
        case 33: shift = 50; break;
        case 34: shift = 182; break;
        case 35: shift = 86; break;
        case 36: shift = 113; break;
        case 37: shift = 124; break;
        case 38: shift = 219; break;
        case 39: shift = 34; break;
        case 40: shift = 206; break;
        case 41: shift = 3; break;
        case 42: shift = 187; break;
        case 43: shift = 199; break;
        case 44: shift = 1; break;
        case 45: shift = 59; break;
        case 46: shift = 99; break;
        case 47: shift = 183; break;
        case 48: shift = 112; break;
        case 49: shift = 189; break;
        case 50: shift = 236; break;
        case 51: shift = 246; break;
        case 52: shift = 144; break;
        case 53: shift = 235; break;
        case 54: shift = 129; break;
        case 55: shift = 63; break;
        case 56: shift = 105; break;
        case 57: shift = 132; break;
        case 58: shift = 37; break;
        case 59: shift = 197; break;
        case 60: shift = 223; break;
        case 61: shift = 123; break;
        case 62: shift = 35; break;
        case 63: shift = 26; break;
        case 64: shift = 125; break;
        case 65: shift = 239; break;
        case 66: shift = 81; break;
        case 67: shift = 150; break;
        case 68: shift = 65; break;
        case 69: shift = 147; break;
        case 70: shift = 253; break;
        case 71: shift = 5; break;
        case 72: shift = 149; break;
        case 73: shift = 8; break;
        case 74: shift = 114; break;
        case 75: shift = 191; break;
        case 76: shift = 122; break;
        case 77: shift = 162; break;
        case 78: shift = 115; break;
        case 79: shift = 194; break;
        case 80: shift = 225; break;
        case 81: shift = 165; break;
        case 82: shift = 78; break;
        case 83: shift = 171; break;
        case 84: shift = 208; break;
        case 85: shift = 89; break;
        case 86: shift = 196; break;
        case 87: shift = 192; break;
        case 88: shift = 116; break;
        case 89: shift = 94; break;
        case 90: shift = 40; break;
        case 91: shift = 164; break;
        case 92: shift = 135; break;
        case 93: shift = 18; break;
        case 94: shift = 179; break;
        case 95: shift = 69; break;
        case 96: shift = 242; break;
        case 97: shift = 23; break;
        case 98: shift = 97; break;
        case 99: shift = 75; break;
        case 100: shift = 193; break;
        case 101: shift = 68; break;
        case 102: shift = 198; break;
        case 103: shift = 134; break;
        case 104: shift = 13; break;
        case 105: shift = 195; break;
        case 106: shift = 244; break;
        case 107: shift = 161; break;
        case 108: shift = 216; break;
        case 109: shift = 11; break;
        case 110: shift = 79; break;
        case 111: shift = 154; break;
        case 112: shift = 221; break;
        case 113: shift = 73; break;
        case 114: shift = 127; break;
        case 115: shift = 111; break;
        case 116: shift = 52; break;
        case 117: shift = 58; break;
        case 118: shift = 180; break;
        case 119: shift = 174; break;
        case 120: shift = 21; break;
        case 121: shift = 103; break;
        case 122: shift = 126; break;
        case 123: shift = 245; break;
        case 124: shift = 32; break;
        case 125: shift = 43; break;
        case 126: shift = 120; break;
        case 127: shift = 155; break;
        case 128: shift = 222; break;
        case 129: shift = 10; break;
        case 130: shift = 188; break;
        case 131: shift = 39; break;
        case 132: shift = 158; break;
        case 133: shift = 131; break;
        case 134: shift = 209; break;
        case 135: shift = 151; break;
        case 136: shift = 121; break;
        case 137: shift = 226; break;
        case 138: shift = 66; break;
        case 139: shift = 139; break;
        case 140: shift = 166; break;
        case 141: shift = 156; break;
        case 142: shift = 20; break;
        case 143: shift = 101; break;
        case 144: shift = 137; break;
        case 145: shift = 190; break;
        case 146: shift = 51; break;
        case 147: shift = 172; break;
        case 148: shift = 237; break;
        case 149: shift = 84; break;
        case 150: shift = 30; break;
        case 151: shift = 128; break;
        case 152: shift = 19; break;
        case 153: shift = 118; break;
        case 154: shift = 224; break;
        case 155: shift = 49; break;
        case 156: shift = 185; break;
        case 157: shift = 46; break;
        case 158: shift = 82; break;
        case 159: shift = 14; break;
        case 160: shift = 241; break;
        case 161: shift = 141; break;
        case 162: shift = 175; break;
        case 163: shift = 67; break;
        case 164: shift = 143; break;
        case 165: shift = 210; break;
        case 166: shift = 24; break;
        case 167: shift = 214; break;
        case 168: shift = 142; break;
        case 169: shift = 76; break;
        case 170: shift = 178; break;
        case 171: shift = 74; break;
        case 172: shift = 200; break;
        case 173: shift = 7; break;
        case 174: shift = 181; break;
        case 175: shift = 234; break;
        case 176: shift = 153; break;
        case 177: shift = 56; break;
        case 178: shift = 170; break;
        case 179: shift = 201; break;
        case 180: shift = 212; break;
        case 181: shift = 29; break;
        case 182: shift = 215; break;
        case 183: shift = 140; break;
        case 184: shift = 17; break;
        case 185: shift = 204; break;
        case 186: shift = 107; break;
        case 187: shift = 48; break;
        case 188: shift = 15; break;
        case 189: shift = 213; break;
        case 190: shift = 72; break;
        case 191: shift = 16; break;
        case 192: shift = 130; break;
        case 193: shift = 250; break;
        case 194: shift = 184; break;
        case 195: shift = 233; break;
        case 196: shift = 255; break;
        case 197: shift = 64; break;
        case 198: shift = 167; break;
        case 199: shift = 71; break;
        case 200: shift = 243; break;
        case 201: shift = 146; break;
        case 202: shift = 70; break;
        case 203: shift = 88; break;
        case 204: shift = 218; break;
        case 205: shift = 227; break;
        case 206: shift = 220; break;
        case 207: shift = 145; break;
        case 208: shift = 157; break;
        case 209: shift = 163; break;
        case 210: shift = 217; break;
        case 211: shift = 60; break;
        case 212: shift = 169; break;
        case 213: shift = 231; break;
        case 214: shift = 136; break;
        case 215: shift = 45; break;
        case 216: shift = 110; break;
        case 217: shift = 77; break;
        case 218: shift = 2; break;
        case 219: shift = 27; break;
        case 220: shift = 160; break;
        case 221: shift = 41; break;
        case 222: shift = 133; break;
        case 223: shift = 87; break;
        case 224: shift = 12; break;
        case 225: shift = 173; break;
        case 226: shift = 254; break;
        case 227: shift = 22; break;
        case 228: shift = 138; break;
        case 229: shift = 80; break;
        case 230: shift = 104; break;
        case 231: shift = 9; break;
        case 232: shift = 62; break;
        case 233: shift = 240; break;
        case 234: shift = 168; break;
        case 235: shift = 117; break;
        case 236: shift = 98; break;
        case 237: shift = 203; break;
        case 238: shift = 202; break;
        case 239: shift = 44; break;
        case 240: shift = 249; break;
        case 241: shift = 93; break;
        case 242: shift = 92; break;
        case 243: shift = 159; break;
        case 244: shift = 148; break;
        case 245: shift = 6; break;
        case 246: shift = 38; break;
        case 247: shift = 47; break;
        case 248: shift = 252; break;
        case 249: shift = 95; break;
        case 250: shift = 31; break;
        case 251: shift = 211; break;
        case 252: shift = 106; break;
        case 253: shift = 42; break;
        case 254: shift = 109; break;
        default: shift = 53; break;
      }
      int mixed;
      int evenKey = ((mixed = seed ^ key) & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        int parity = i % 2;
        char current = chars[i];
        if (parity == 0) {
          chars[i] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decryptedStrings[slot] = new String(chars).intern();
    }
    return decryptedStrings[slot];
  }

  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
