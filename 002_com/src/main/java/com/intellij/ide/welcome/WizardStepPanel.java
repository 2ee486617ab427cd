package com.intellij.ide.welcome;

import com.intellij.icons.AllIcons;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.access.dialog.LicenseOwner;
import com.intellij.ide.survey.trial.EventSource;
import com.intellij.ide.survey.trial.ItemVisitor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

class WizardStepPanel<T extends EventSource>
  extends BaseStepPanel<T>
  implements Navigable {

  @NotNull
  private final JComponent headerComponent;
  @NotNull
  private final JComponent footerComponent;
  @NotNull
  private final Disposable disposable;
  @NotNull
  private final LicenseOwner owner;

  private static final String[] encodedStrings;
  private static final String[] decodedCache;

  WizardStepPanel(final @NotNull short keyHigh, final @NotNull short keyMid,
                  final int keyLow, @NotNull EventSource source, @NotNull LicenseOwner owner) throws IllegalAccessException {
    super((short) ((((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x7ec9efe816f4L) >>> 48),
          (short) ((((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x7ec9efe816f4L) << 16 >>> 48),
          (BannerType) ReflectionHelper.field(-4344533479943278166L, (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32).get(null),
          (int) ((((long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32) ^ 0x7ec9efe816f4L) << 32 >>> 32),
          source);

    if (source == null) {
      fail(0);
    }
    if (owner == null) {
      fail(1);
    }
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long headerKey = key ^ 0x64f1ac5f847bL;

      Object[] headerArgs = ReflectionHelper.args((short) (headerKey >>> 48), (short) (headerKey << 16 >>> 48), (int) (headerKey << 32 >>> 32));
      Method createHeader = ReflectionHelper.method(-4450787628488276532L, key);
      JComponent header;
      try {
        header = (JComponent) createHeader.invoke(null, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      headerComponent = header;

      Object[] footerArgs = ReflectionHelper.args(key ^ 0x1275eadd019L);
      Method createFooter = ReflectionHelper.method(-4451670790980732743L, key);
      JComponent footer;
      try {
        footer = (JComponent) createFooter.invoke(null, footerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      footerComponent = footer;
      disposable = Disposer.newDisposable();
      this.owner = owner;

      ((JComponent) ReflectionHelper.field(-4450752557309000540L, key).get(this)).setBorder(JBUI.Borders.empty(8, 40, 0, 40));
      ((JComponent) ReflectionHelper.field(-4451796332049907911L, key).get(this)).setBorder(JBUI.Borders.empty(0, 4));
      GroupLayout layout = new GroupLayout(this);
      setLayout(layout);
      GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
      layout.setHorizontalGroup(hg);
      layout.setVerticalGroup(vg);

      Object[] buttonsArgs = ReflectionHelper.args(key ^ 0x2c9d67623632L);
      Method initButtons = ReflectionHelper.method(-4451564041094673832L, key);
      try {
        initButtons.invoke(this, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] itemsArgs = ReflectionHelper.args(key ^ 0x7a9667b28abcL);
      Method initItems = ReflectionHelper.method(-4451624771361960282L, key);
      try {
        initItems.invoke(this, itemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      hg
        .addGap(JBUI.scale(4))
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent((JComponent) ReflectionHelper.field(-4450752557309000540L, key).get(this))
                    .addComponent((JComponent) ReflectionHelper.field(-4451796332049907911L, key).get(this)))
        .addGap(JBUI.scale(4));

      vg
        .addComponent((JComponent) ReflectionHelper.field(-4450752557309000540L, key).get(this), GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .addComponent((JComponent) ReflectionHelper.field(-4451796332049907911L, key).get(this));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  void onUpdate(long key) {}

  @Override
  public void removeNotify() {
    try {
      Disposer.dispose((Disposable) ReflectionHelper.field(-3941178833678081484L, 9450966141629L).get(this));
      super.removeNotify();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JComponent createHolderPanel(long start) {
    try {
      long argKey = start ^ 0xfb812c7425L;
      Object[] args = ReflectionHelper.args(argKey);
      Method create = ReflectionHelper.method(1389655777903637575L, start);
      final JBPanel holderPanel;
      try {
        holderPanel = (JBPanel) create.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (start > 0L && holderPanel == null) {
        Object[] failArgs = ReflectionHelper.args(3);
        Method report = ReflectionHelper.method(1306247882344769376L, start);
        try {
          report.invoke(null, failArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return holderPanel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // unpacks the encrypted string table read by decodeString
  static {
    String[] table = new String[11];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u000b';
    int offset = -1;
    outer:
    while (true) {
      int seed = 66;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        // a chunk of at most one character is decoded before its length is checked
        boolean checkLength = length > 1;
        while (true) {
          if (checkLength) {
            if (length <= index) {
              break;
            }
            checkLength = false;
            continue;
          }
          int mask;
          switch (index % 7) {
            case 0:
              mask = 21;
              break;
            case 1:
              mask = 125;
              break;
            case 2:
              mask = 37;
              break;
            case 3:
              mask = 50;
              break;
            case 4:
              mask = 39;
              break;
            case 5:
              mask = 37;
              break;
            default:
              mask = 41;
              break;
          }
          chars[index] = (char) (chars[index] ^ (seed ^ mask));
          index++;
          checkLength = true;
        }
        String value = new String(chars).intern();
        switch (stage) {
          case 0:
            table[count++] = value;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              break;
            }
            encodedStrings = table;
            decodedCache = new String[11];
            break outer;
          default:
            table[count++] = value;
            if ((offset += chunkLength) < dataLength) {
              chunkLength = data.charAt(offset);
              continue outer;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0012';
            offset = -1;
            break;
        }
        seed = 67;
        offset++;
        chunk = data.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
  }

  private static void fail(int param) {
    long start = 108228647388271L;
    final int state = FeatureFlags.primary();
    String msg;
    switch (param) {
      case 2:
      case 3: {
        msg = decodeString(-233435670 + -(char) -28309, 233435670 + (char) -2010, (int) start);
        break;
      }
      default: {
        msg = decodeString(-233435670 + -(char) -28308, -233566740 - -(char) -1625, (int) start);
      }
    }

    int length = param;
    if (state != 0) {
      switch (param) {
        case 2:
        case 3: {
          length = 2;
          break;
        }
        default: {
          length = 3;
        }
      }
    }

    final Object[] args = new Object[length];

    if (state != 0) {
      switch (param) {
        case 1: {
          args[0] = decodeString(-233435670 + -(char) -28303, -233435670 + -(char) -11749, (int) start);
          break;
        }
        case 2:
        case 3: {
          args[0] = decodeString(-233435670 + -(char) -28304, -233435670 + -(char) -21951, (int) start);
          break;
        }
        default: {
          args[0] = decodeString(-233435670 + -(char) -28302, 233435670 + (char) -11270, (int) start);
        }
      }
    }

    switch (param) {
      case 2: {
        args[1] = decodeString(-233435670 + -(char) -28298, -233435670 + -(char) -10842, (int) start);
        if (state == 0) {
          args[1] = decodeString(-233435670 + -(char) -28299, -233435670 + -(char) -21857, (int) start);
        }
        break;
      }
      case 3: {
        args[1] = decodeString(-233435670 + -(char) -28299, -233435670 + -(char) -21857, (int) start);
        break;
      }
      default: {
        args[1] = decodeString(-233435670 + -(char) -28305, -233435670 + -(char) -23193, (int) start);
        if (state == 0) {
          args[1] = decodeString(-233435670 + -(char) -28298, -233435670 + -(char) -10842, (int) start);
          args[1] = decodeString(-233435670 + -(char) -28299, -233435670 + -(char) -21857, (int) start);
        }
      }
    }

    switch (param) {
      case 2:
      case 3: {
        break;
      }
      default: {
        args[2] = decodeString(-233435670 + -(char) -28300, -233435670 + -(char) -8409, (int) start);
      }
    }

    msg = String.format(msg, args);

    switch (param) {
      case 2:
      case 3: {
        throw new IllegalStateException(msg);
      }
      default: {
        throw new IllegalArgumentException(msg);
      }
    }
  }

  private void rebuildButtons(long key) {
    try {
      long argKey = key ^ 0x287152e1c1a7L;
      EventSource source = (EventSource) ReflectionHelper.field(-765381601862116369L, key).get(this);
      Object[] args = ReflectionHelper.args(ReflectionHelper.field(-757249802408736131L, key).get(null), argKey,
                                            (Consumer<Runnable>) this::rebuildButtons$$ADAPTED);
      Method method = ReflectionHelper.method(-747857999721493142L, key);
      try {
        method.invoke(source, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void rebuildButtons$$ADAPTED(Runnable onBack) {
    try {
      long start = 71584353610709L;
      long textKey = start ^ 0x296ba02994d0L;
      long buttonKey = start ^ 0x8e70dd6ccf9L;
      final int state = FeatureFlags.secondary();

      ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).removeAll();

      GroupLayout layout = new GroupLayout((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this));
      ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).setLayout(layout);
      GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
      layout.setHorizontalGroup(hg);
      layout.setVerticalGroup(vg);

      if (state == 0 && onBack == null) {
        ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).setVisible(false);
      } else {
        if (state == 0) {
          ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).setVisible(true);
        }
        Object[] textArgs = ReflectionHelper.args(decodeString(133691400 - 25666, 133691400 - 18097, (int) start), textKey, new Object[0]);
        Method createText = ReflectionHelper.method(-1535437218959392478L, start);
        Object text;
        try {
          text = createText.invoke(null, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] buttonArgs = ReflectionHelper.args(buttonKey, text);
        Method createButton = ReflectionHelper.method(-1663939056598716135L, start);
        JButton backButton;
        try {
          backButton = (JButton) createButton.invoke(this, buttonArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        backButton.putClientProperty(decodeString(133691400 - 25665, -133691400 - -7505, (int) start), new JBColor(0x28000000, 0x33FFFFFF));
        backButton.setIcon(AllIcons.Actions.Back);
        backButton.addActionListener(event -> onBack.run());

        hg.addComponent(backButton);
        vg.addComponent(backButton);
        if (state != 0) {
          ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).setVisible(false);
        }
      }

      ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).revalidate();
      ((JComponent) ReflectionHelper.field(-1719007160278798661L, start).get(this)).repaint();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Override
  public void refresh(short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long argKey = key ^ 0x6d2d627983e2L;
      EventSource source = (EventSource) ReflectionHelper.field(1582144376808438651L, key).get(this);
      Object[] args = ReflectionHelper.args(argKey);
      Method method = ReflectionHelper.method(1496169074065048921L, key);
      try {
        method.invoke(source, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void rebuildItems(final long startReturnAddress) {
    try {
      long argKey = startReturnAddress ^ 0x7e7a52317d29L;
      EventSource source = (EventSource) ReflectionHelper.field(5327344358686664545L, startReturnAddress).get(this);
      Object[] args = ReflectionHelper.args(ReflectionHelper.field(5328957842061117707L, startReturnAddress).get(null), argKey,
                                            (Consumer<ItemVisitor>) this::rebuildItems$$ADAPTED);
      Method method = ReflectionHelper.method(5265065406891700708L, startReturnAddress);
      try {
        method.invoke(source, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JComponent createPanel(short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long argKey = key ^ 0x652d73de2047L;
      final int state = FeatureFlags.primary();
      Object[] args = ReflectionHelper.args(argKey);
      Method create = ReflectionHelper.method(5128308357726314533L, key);
      final JBPanel panel;
      try {
        panel = (JBPanel) create.invoke(null, args);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (keyHigh < 0) {
        return panel;
      }

      int code = 0;
      if (state != 0) {
        panel.setVisible(false);
        if (panel != null) {
          return panel;
        }
        code = 2;
      }

      Object[] failArgs = ReflectionHelper.args(code);
      Method report = ReflectionHelper.method(5062851174877000450L, key);
      try {
        report.invoke(null, failArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return panel;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private void rebuildItems$$ADAPTED(ItemVisitor visitor) {
    try {
      long start = 18065145081826L;
      long itemKey = start ^ 0x41bc2dad7813L;
      long sizeKey = start ^ 0x1bfa0c055e94L;
      final int state = FeatureFlags.secondary();

      ((JComponent) ReflectionHelper.field(3175116484278735121L, start).get(this)).removeAll();

      GroupLayout layout = new GroupLayout((JComponent) ReflectionHelper.field(3175116484278735121L, start).get(this));
      ((JComponent) ReflectionHelper.field(3175116484278735121L, start).get(this)).setLayout(layout);
      GroupLayout.SequentialGroup hg = layout.createSequentialGroup();
      GroupLayout.SequentialGroup vg = layout.createSequentialGroup();
      layout.setHorizontalGroup(hg);
      layout.setVerticalGroup(vg);

      if (state != 0) {
        return;
      }

      if (visitor != null) {
        Object[] itemArgs = ReflectionHelper.args(visitor, (short) (itemKey >>> 48), (short) (itemKey << 16 >>> 48),
                                                  ReflectionHelper.field(3175429491833483785L, start).get(this),
                                                  ReflectionHelper.field(3175326140082456427L, start).get(this),
                                                  (int) (itemKey << 32 >>> 32));
        Method createItem = ReflectionHelper.method(3220225834627134793L, start);
        final JComponent core;
        try {
          core = (JComponent) createItem.invoke(null, itemArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        if (core instanceof NotificationPanel) {
          Object[] sizeArgs = ReflectionHelper.args(sizeKey, true);
          Method setSize = ReflectionHelper.method(3175492319608724916L, start);
          try {
            setSize.invoke((NotificationPanel) core, sizeArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        hg.addComponent(core, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
        vg.addComponent(core, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE);
      }

      ((JComponent) ReflectionHelper.field(3175116484278735121L, start).get(this)).revalidate();
      ((JComponent) ReflectionHelper.field(3175116484278735121L, start).get(this)).repaint();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // decodes the table entry selected by id and salt once and caches it
  private static String decodeString(int id, int key, int salt) {
    int index = (id ^ salt ^ 0x7813) & 0xffff;
    if (decodedCache[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      int base;
      switch (chars[0] & 0xff) {
        case 0: base = 48; break;
        case 1: base = 45; break;
        case 2: base = 17; break;
        case 3: base = 31; break;
        case 4: base = 140; break;
        case 5: base = 156; break;
        case 6: base = 124; break;
        case 7: base = 208; break;
        case 8: base = 2; break;
        case 9: base = 105; break;
        case 10: base = 207; break;
        case 11: base = 198; break;
        case 12: base = 253; break;
        case 13: base = 210; break;
        case 14: base = 92; break;
        case 15: base = 58; break;
        case 16: base = 191; break;
        case 17: base = 180; break;
        case 18: base = 103; break;
        case 19: base = 67; break;
        case 20: base = 151; break;
        case 21: base = 227; break;
        case 22: base = 229; break;
        case 23: base = 242; break;
        case 24: base = 130; break;
        case 25: base = 132; break;
        case 26: base = 169; break;
        case 27: base = 113; break;
        case 28: base = 47; break;
        case 29: base = 214; break;
        case 30: base = 192; break;
        case 31: base = 181; break;
        case 32: base = 158; break;
        case 33: base = 75; break;
        case 34: base = 252; break;
        case 35: base = 223; break;
        case 36: base = 205; break;
        case 37: base = 178; break;
        case 38: base = 52; break;
        case 39: base = 168; break;
        case 40: base = 16; break;
        case 41: base = 233; break;
        case 42: base = 88; break;
        case 43: base = 126; break;
        case 44: base = 115; break;
        case 45: base = 80; break;
        case 46: base = 254; break;
        case 47: base = 211; break;
        case 48: base = 37; break;
        case 49: base = 161; break;
        case 50: base = 94; break;
        case 51: base = 77; break;
        case 52: base = 89; break;
        case 53: base = 36; break;
        case 54: base = 157; break;
        case 55: base = 29; break;
        case 56: base = 64; break;
        case 57: base = 6; break;
        case 58: base = 8; break;
        case 59: base = 76; break;
        case 60: base = 93; break;
        case 61: base = 189; break;
        case 62: base = 72; break;
        case 63: base = 147; break;
        case 64: base = 146; break;
        case 65: base = 159; break;
        case 66: base = 96; break;
        case 67: base = 13; break;
        case 68: base = 54; break;
        case 69: base = 163; break;
        case 70: base = 108; break;
        case 71: base = 237; break;
        case 72: base = 247; break;
        case 73: base = 245; break;
        case 74: base = 70; break;
        case 75: base = 219; break;
        case 76: base = 143; break;
        case 77: base = 46; break;
        case 78: base = 249; break;
        case 79: base = 188; break;
        case 80: base = 118; break;
        case 81: base = 204; break;
        case 82: base = 32; break;
        case 83: base = 234; break;
        case 84: base = 217; break;
        case 85: base = 244; break;
        case 86: base = 42; break;
        case 87: base = 152; break;
        case 88: base = 172; break;
        case 89: base = 15; break;
        case 90: base = 110; break;
        case 91: base = 69; break;
        case 92: base = 186; break;
        case 93: base = 5; break;
        case 94: base = 131; break;
        case 95: base = 232; break;
        case 96: base = 95; break;
        case 97: base = 222; break;
        case 98: base = 79; break;
        case 99: base = 97; break;
        case 100: base = 114; break;
        case 101: base = 11; break;
        case 102: base = 60; break;
        case 103: base = 81; break;
        case 104: base = 241; break;
        case 105: base = 55; break;
        case 106: base = 102; break;
        case 107: base = 127; break;
        case 108: base = 23; break;
        case 109: base = 22; break;
        case 110: base = 184; break;
        case 111: base = 4; break;
        case 112: base = 213; break;
        case 113: base = 68; break;
        case 114: base = 74; break;
        case 115: base = 25; break;
        case 116: base = 153; break;
        case 117: base = 236; break;
        case 118: base = 134; break;
        case 119: base = 137; break;
        case 120: base = 98; break;
        case 121: base = 201; break;
        case 122: base = 136; break;
        case 123: base = 251; break;
        case 124: base = 27; break;
        case 125: base = 111; break;
        case 126: base = 235; break;
        case 127: base = 239; break;
        case 128: base = 10; break;
        case 129: base = 209; break;
        case 130: base = 51; break;
        case 131: base = 218; break;
        case 132: base = 34; break;
        case 133: base = 206; break;
        case 134: base = 212; break;
        case 135: base = 228; break;
        case 136: base = 53; break;
        case 137: base = 193; break;
        case 138: base = 162; break;
        case 139: base = 121; break;
        case 140: base = 1; break;
        case 141: base = 61; break;
        case 142: base = 107; break;
        case 143: base = 116; break;
        case 144: base = 183; break;
        case 145: base = 57; break;
        case 146: base = 179; break;
        case 147: base = 155; break;
        case 148: base = 194; break;
        case 149: base = 20; break;
        case 150: base = 248; break;
        case 151: base = 185; break;
        case 152: base = 78; break;
        case 153: base = 220; break;
        case 154: base = 84; break;
        case 155: base = 142; break;
        case 156: base = 195; break;
        case 157: base = 9; break;
        case 158: base = 26; break;
        case 159: base = 83; break;
        case 160: base = 0; break;
        case 161: base = 49; break;
        case 162: base = 149; break;
        case 163: base = 135; break;
        case 164: base = 21; break;
        case 165: base = 164; break;
        case 166: base = 177; break;
        case 167: base = 171; break;
        case 168: base = 40; break;
        case 169: base = 120; break;
        case 170: base = 66; break;
        case 171: base = 129; break;
        case 172: base = 216; break;
        case 173: base = 106; break;
        case 174: base = 65; break;
        case 175: base = 160; break;
        case 176: base = 199; break;
        case 177: base = 187; break;
        case 178: base = 196; break;
        case 179: base = 144; break;
        case 180: base = 82; break;
        case 181: base = 166; break;
        case 182: base = 154; break;
        case 183: base = 175; break;
        case 184: base = 200; break;
        case 185: base = 71; break;
        case 186: base = 104; break;
        case 187: base = 99; break;
        case 188: base = 150; break;
        case 189: base = 86; break;
        case 190: base = 225; break;
        case 191: base = 176; break;
        case 192: base = 145; break;
        case 193: base = 35; break;
        case 194: base = 215; break;
        case 195: base = 109; break;
        case 196: base = 174; break;
        case 197: base = 85; break;
        case 198: base = 112; break;
        case 199: base = 165; break;
        case 200: base = 30; break;
        case 201: base = 125; break;
        case 202: base = 182; break;
        case 203: base = 14; break;
        case 204: base = 133; break;
        case 205: base = 39; break;
        case 206: base = 41; break;
        case 207: base = 117; break;
        case 208: base = 255; break;
        case 209: base = 50; break;
        case 210: base = 87; break;
        case 211: base = 141; break;
        case 212: base = 170; break;
        case 213: base = 56; break;
        case 214: base = 90; break;
        case 215: base = 7; break;
        case 216: base = 128; break;
        case 217: base = 123; break;
        case 218: base = 43; break;
        case 219: base = 91; break;
        case 220: base = 250; break;
        case 221: base = 202; break;
        case 222: base = 148; break;
        case 223: base = 3; break;
        case 224: base = 24; break;
        case 225: base = 101; break;
        case 226: base = 221; break;
        case 227: base = 197; break;
        case 228: base = 62; break;
        case 229: base = 167; break;
        case 230: base = 19; break;
        case 231: base = 231; break;
        case 232: base = 44; break;
        case 233: base = 38; break;
        case 234: base = 12; break;
        case 235: base = 28; break;
        case 236: base = 73; break;
        case 237: base = 100; break;
        case 238: base = 173; break;
        case 239: base = 63; break;
        case 240: base = 203; break;
        case 241: base = 190; break;
        case 242: base = 224; break;
        case 243: base = 243; break;
        case 244: base = 122; break;
        case 245: base = 33; break;
        case 246: base = 139; break;
        case 247: base = 226; break;
        case 248: base = 246; break;
        case 249: base = 18; break;
        case 250: base = 240; break;
        case 251: base = 138; break;
        case 252: base = 59; break;
        case 253: base = 119; break;
        case 254: base = 230; break;
        default: base = 238; break;
      }
      int mixed = key ^ salt;
      int low = (mixed & 0xff) - base;
      if (low < 0) {
        low += 256;
      }
      int high = ((mixed & 0xffff) >>> 8) - base;
      if (high < 0) {
        high += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        char c = chars[i];
        if (i % 2 == 0) {
          chars[i] = (char) (c ^ low);
          low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (c ^ high);
          high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedCache[index] = new String(chars).intern();
    }
    return decodedCache[index];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
