/*
 * Builds a Swing panel that stacks an optional bold title, a content panel supplied by a subclass
 * and a status strip in a BorderLayout. initComponents creates the three children in that order.
 * createStatusPanel then subscribes to the model's error and info groups, so each change rebuilds
 * the strip through fillStatusPanel: it shows an InlineBanner for the error group when one is set,
 * otherwise for the info group, otherwise nothing. Most methods take a long key and XOR it with a
 * per-call constant before passing it on. Layout positions, HTML attributes and exception messages
 * come from decodeString, which decodes static table entries on first use and caches them.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.survey.trial.ActionGroupItem;
import com.intellij.ide.survey.trial.ActionItem;
import com.intellij.ide.survey.trial.CallChannel;
import com.intellij.ide.survey.trial.ItemVisitor;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.HtmlChunk;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.InlineBanner;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.accessibility.AccessibleAnnouncerUtil;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses must supply createContentPanel and may override createTitleLabel, createStatusPanel
 * and isCollapsible; initComponents is final, so the order in which children are built and added
 * is fixed here.
 */
abstract class NotificationPanel<T extends ItemVisitor> extends BasePanel<T> {
  @NlsContexts.DialogTitle @Nullable
  private final String title;
  /**
   * Assigned only in initComponents, so it stays null until that method has run.
   */
  private JLabel titleLabel;

  /**
   * Filled once by the static initializer; decodeString reads its entries by index and never
   * changes them.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache parallel to encodedStrings with the same 17 slots; a null slot means that entry has
   * not been decoded yet.
   */
  private static final String[] decodedStrings;
  static {
    // Holds the 17 entries, filled in order as stringIndex advances across both passes of the loop
    // below.
    final String[] stringTable = new String[0x11];
    int stringIndex = 0;
    String encodedCombined = "";
    int encodedLength = "".length();
    char partLength = 5;
    int encodedCharOffset = -1;
    int localRandomFactor = 0x4d;
    boolean lastBlock = false;
    // Runs two passes over a combined text, the first with factor 0x4d and a first part length of
    // 5, the second with factor 0x54 and length 6; lastBlock is set when the second pass starts,
    // so the loop breaks at the end of that pass.
    while (true) {
      encodedCharOffset++;
      char[] part = encodedCombined.substring(encodedCharOffset, encodedCharOffset + partLength).toCharArray();
      int charIndex = 0;
      // each character is XOR-ed with the block factor and a seven-entry mask
      do {
        int localEncodingKey;
        // The mask value depends only on the character's position modulo 7, so positions 0, 7, 14
        // and so on share the same mask value.
        switch (charIndex % 7) {
          case 0:
            localEncodingKey = 0x4F;
            break;
          case 1:
            localEncodingKey = 0x6D;
            break;
          case 2:
            localEncodingKey = 0x0A;
            break;
          case 3:
            localEncodingKey = 0x33;
            break;
          case 4:
            localEncodingKey = 0x67;
            break;
          case 5:
            localEncodingKey = 0x68;
            break;
          default:
            localEncodingKey = 0x46;
            break;
        }
        part[charIndex] = (char)(part[charIndex] ^ (localRandomFactor ^ localEncodingKey));
        charIndex++;
      } while (charIndex < part.length);
      // Interning stores one shared instance per distinct text, and stringIndex moves on to the
      // next slot.
      stringTable[stringIndex++] = new String(part).intern();
      encodedCharOffset += partLength;
      if (encodedCharOffset < encodedLength) {
        // The character right after a part holds the length of the next part, read as a number;
        // the offset increment at the top of the loop skips over it.
        partLength = encodedCombined.charAt(encodedCharOffset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      encodedCombined = "";
      encodedLength = "".length();
      partLength = 6;
      encodedCharOffset = -1;
      localRandomFactor = 0x54;
      lastBlock = true;
    }
    encodedStrings = stringTable;
    decodedStrings = new String[0x11];
  }

  /**
   * Delegates with the key XOR-ed by a constant and a null title, so panels built this way never
   * show a title; the index 0 passed to checkVisitor lets the exception message tell this
   * constructor apart from the other.
   */
  NotificationPanel(@NotNull ItemVisitor visitor, long key) {
    this(checkVisitor(visitor, 0), key ^ 0x164e68519769L, null);
  }

  NotificationPanel(@NotNull ItemVisitor visitor, long key, @Nullable @NlsContexts.DialogTitle String title) {
    // Splits the adjusted key into its top 16 bits, next 16 bits and low 32 bits for the base
    // class; for an adjusted key 0x0001_0002_00000003 the parts are 1, 2 and 3.
    super(checkVisitor(visitor, 1),
          (short) ((key ^ 0x7bc744d533eeL) >>> 48),
          (short) ((key ^ 0x7bc744d533eeL) << 16 >>> 48),
          (int) ((key ^ 0x7bc744d533eeL) << 32 >>> 32));
    this.title = title;
    setLayout(new BorderLayout());
  }

  /**
   * Returns the visitor unchanged when it is non-null; otherwise throwArgumentError always throws
   * an IllegalArgumentException built from index, so the return is reached only for a real
   * visitor.
   */
  private static @NotNull ItemVisitor checkVisitor(@NotNull ItemVisitor visitor, int index) {
    if (visitor == null) throwArgumentError(index);
    return visitor;
  }

  @NotNull
  static JBFont createTitleFont(long key) {
    // Starts from the regular platform font, enlarges it by 7 and makes it bold.
    return JBFont.regular().biggerOn(7.0F).asBold();
  }

  void updateLabelVisibility(long key, boolean visible) {
    // Shows the label only when visible is requested and the label has text. It must be called
    // after initComponents, because titleLabel is null before then.
    titleLabel.setVisible(visible && titleLabel.getText() != null);
  }

  @Override
  final void initComponents(long key) {
    // Each child gets its own derived key, made by XOR-ing with a different constant; the strings
    // passed to add are the BorderLayout positions, decoded with the incoming key cut to its low
    // 32 bits.
    titleLabel = createTitleLabel(key ^ 0x200208051726L);
    add(titleLabel, decodeString(-275378070 - -(char) -14407, 275378070 - 30352, (int) key));
    JPanel contentPanel = createContentPanel(key ^ 0x1957903ddcebL);
    add(contentPanel, decodeString(-275378070 - -(char) -14408, 275378070 - (char) -27928, (int) key));
    // The content panel is passed in so the status strip can reset that panel's border whenever a
    // banner is shown or removed.
    JPanel statusPanel = createStatusPanel(key ^ 0x71fcbdfba32aL, contentPanel);
    // Overrides may return null to leave out the status strip entirely.
    if (statusPanel != null) {
      add(statusPanel, decodeString(-275378070 - -(char) -14409, 275378070 - (char) -21676, (int) key));
    }
  }

  @NotNull
  JLabel createTitleLabel(long key) {
    JLabel label = new JLabel(title);
    label.setFont(createTitleFont(key ^ 0x27c0a38393f3L));
    // Top padding 24 and bottom 20, with the left edge lined up to the content inset; the label
    // starts hidden until updateLabelVisibility shows it.
    label.setBorder(JBUI.Borders.empty(24, getContentInset(key ^ 0x4cd41c33b294L), 20, 0));
    label.setVisible(false);
    return label;
  }

  @NotNull
  abstract JPanel createContentPanel(long key);

  protected boolean isCollapsible() {
    // When true, fillStatusPanel drops the horizontal content inset to zero.
    return false;
  }

  @Nullable
  JPanel createStatusPanel(long key, @Nullable JPanel panel) {
    JBPanel statusPanel = createPanel(key ^ 0x3f61b14e0604L);
    // The callback receives the current pair of values for the two groups and runs again on each
    // change, rebuilding the whole strip every time.
    model.subscribePair(ERROR_GROUP, INFO_GROUP, (Consumer<Pair<Object, Object>>) pair -> {
      // The lambda builds its key from two literals rather than from the captured key, then splits
      // it the same way the constructor does, so fillStatusPanel can reassemble it.
      long lambdaKey = 89161235465617L ^ 0x64c829d63c28L;
      int keyHigh = (int) (lambdaKey >>> 48);
      int keyMid = (int) (lambdaKey << 16 >>> 48);
      int keyLow = (int) (lambdaKey << 32 >>> 32);
      // Both pair members must be ActionGroupItem or null, or the cast throws ClassCastException.
      ActionGroupItem first = (ActionGroupItem) pair.first;
      ActionGroupItem second = (ActionGroupItem) pair.second;
      // errors take precedence over informational groups
      if (first != null) {
        fillStatusPanel(first, statusPanel, (short) keyHigh, panel, (short) keyMid, CallChannel.ERROR,
                        EditorNotificationPanel.Status.Error, keyLow);
      } else if (second != null) {
        fillStatusPanel(second, statusPanel, (short) keyHigh, panel, (short) keyMid, CallChannel.INFO,
                        EditorNotificationPanel.Status.Info, keyLow);
      } else {
        // Neither group is set, so the strip is cleared, and in overlay mode the content's top
        // inset is no longer set from the strip height.
        fillStatusPanel(null, statusPanel, (short) keyHigh, panel, (short) keyMid, null, null, keyLow);
      }
    }, key ^ 0x223c13e8fbf2L);
    // One pixel of empty border on every side.
    statusPanel.setBorder(JBUI.Borders.empty(1));
    return statusPanel;
  }

  /**
   * Rebuilds statusPanel from scratch. It resets the border of component to the horizontal content
   * inset, then, only when actionGroup, channel and status are all non-null, places one
   * fixed-width banner holding the group's description and one action per item. Afterwards it
   * revalidates and repaints this panel. Called with all three set to null, it leaves the strip
   * empty.
   */
  private void fillStatusPanel(@NlsSafe @Nullable ActionGroupItem actionGroup,
                               @NotNull JPanel statusPanel,
                               short keyHigh,
                               @Nullable JComponent component,
                               short keyMid,
                               @Nullable CallChannel channel,
                               @Nullable EditorNotificationPanel.Status status,
                               int keyLow) {
    // the key is passed split into its upper, middle and lower parts
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    // A null panel is rejected with the IllegalArgumentException built for index 4.
    if (statusPanel == null) {
      throwArgumentError(4);
    }
    // Removing the old banner and installing a fresh GroupLayout each time keeps a stale banner or
    // stale group constraints from surviving a change.
    statusPanel.removeAll();

    GroupLayout layout = new GroupLayout(statusPanel);
    statusPanel.setLayout(layout);
    GroupLayout.SequentialGroup horizontal = layout.createSequentialGroup();
    GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
    layout.setHorizontalGroup(horizontal);
    layout.setVerticalGroup(vertical);
    // Zero when collapsible, otherwise the inset from the base class; the same value is used for
    // both the left and right padding of the content.
    int contentInset = isCollapsible() ? 0 : getContentInset(key ^ 0x4b6aa5b2dcd3L);
    if (component != null) {
      component.setBorder(JBUI.Borders.empty(0, contentInset));
    }

    // Only the error and info branches of the subscription pass all three values, so this block is
    // skipped exactly when the strip should be empty.
    if (actionGroup != null && channel != null && status != null) {
      int maxTextWidth;
      // ALERT banners allow a 450-pixel text block inside a 660-pixel line and WARN banners 320
      // inside 480; any other bannerType throws MatchException.
      switch (bannerType) {
        case ALERT:
          maxTextWidth = 450;
          break;
        case WARN:
          maxTextWidth = 320;
          break;
        default:
          throw new MatchException(null, null);
      }

      int maxLineWidth;
      switch (bannerType) {
        case ALERT:
          maxLineWidth = 660;
          break;
        case WARN:
          maxLineWidth = 480;
          break;
        default:
          throw new MatchException(null, null);
      }

      // Scaled for the screen, so on a display with a 2.0 scale a 480 WARN line becomes 960
      // pixels.
      int lineWidthPx = JBUI.scale(maxLineWidth);
      String description = actionGroup.getDescription();
      // The description is inserted as raw HTML, inside a div whose attribute text is built from
      // two decoded pieces around maxTextWidth, and the whole is wrapped in an html element for
      // the banner's label.
      String wrappedText = HtmlChunk.raw(description)
        .wrapWith(HtmlChunk.div(decodeString(1578213870 + (char) -173, -1578344940 - -(char) -8425, (int) key)
                                + maxTextWidth
                                + decodeString(1578213870 + (char) -168, 1578344940 - (char) -23477, (int) key)))
        .wrapWith(HtmlChunk.html()).toString();
      InlineBanner statusMessage = new InlineBannerFactory(this, wrappedText, status);
      // Adds one banner action per item, each labelled with that item's description.
      for (ActionItem quickStep : actionGroup.getAction()) {
        statusMessage.addAction(quickStep.getDescription(), () -> {
          // The action context is read from the model at click time, not when the banner is built,
          // so it reflects the model's state at that moment.
          quickStep.getExecutable().run(model.getProperty(ACTION_CONTEXT, 97841579321303L ^ 0x7578514fb743L));
        });
      }
      // Runs before the close action, the close button and the layout are set up.
      customizeBanner(statusMessage, key ^ 0xca07f7bbeadL);

      boolean isCloseable = actionGroup.isCloseable();
      if (isCloseable) {
        statusMessage.setCloseAction(() -> {
          // Closing the banner writes null for this channel's property in the model.
          model.setProperty(133396608935333L ^ 0x74fecb3409bfL, channel, null);
        });
      }
      // The close button appears only for groups that report they can be closed, matching the
      // close action set above.
      statusMessage.showCloseButton(isCloseable);
      // Minimum, preferred and maximum widths are all the scaled line width, so the layout neither
      // stretches nor shrinks the banner.
      horizontal.addComponent(statusMessage, lineWidthPx, lineWidthPx, lineWidthPx);
      vertical.addComponent(statusMessage);

      if (component != null && isOverlayMode()) {
        // The top inset is given as a supplier, so the strip's height is read when the insets are
        // requested rather than now, before layout has sized the panel, and the content starts
        // below the overlaid banner.
        component.setBorder(JBUI.Borders.empty(JBInsets.create(() -> new Insets(statusPanel.getHeight(),
                                                                                   contentInset, 0, contentInset),
                                                                new Insets(0, 0, 0, 0))));
      }
      if (AccessibleAnnouncerUtil.isAnnouncingAvailable()) {
        // The spoken text is a bundle message, a decoded separator and the banner's description,
        // announced through the banner component.
        AccessibleAnnouncerUtil.announce(statusMessage,
                                         IdeBundle.message(decodeString(1578213870 + (char) -167, -1578344940 - -(char) -21676, (int) key))
                                         + decodeString(1578213870 + (char) -170, -1578344940 - -(char) -9255, (int) key)
                                         + description, false);
      }
    }

    // Needed after every rebuild, including the empty case, so the strip's new size and contents
    // are laid out and drawn.
    this.revalidate();
    this.repaint();
  }

  /**
   * Always throws and never returns. Indexes 2 and 3 yield an IllegalStateException from a format
   * string with two arguments. Every other index, including 0, 1 and 4 used in this class, yields
   * an IllegalArgumentException with three arguments. Every piece of text comes from decodeString
   * with a fixed key.
   */
  private static void throwArgumentError(final int index)
  {
    final long encodedKey = 18969888094340L;
    final String message;
    int arrayLength;
    switch (index) {
      case 2:
      case 3:
      {
        // Indexes 2 and 3 share one format string and every other index uses a second one; each is
        // filled by String.format below.
        message = decodeString(-982500720 - -(char) -23065, -982500720 - -(char) -15079, (int)encodedKey);
        break;
      }
      default:
      {
        message = decodeString(-982500720 - -(char) -23064, 982500720 - (char) -26446, (int)encodedKey);
        break;
      }
    }

    switch (index) {
      case 2:
      case 3:
      {
        // The array length matches the argument count of the chosen format string: two for indexes
        // 2 and 3, three otherwise.
        arrayLength = 2;
        break;
      }
      default:
      {
        arrayLength = 3;
        break;
      }
    }
    final int localArrayLength = arrayLength;
    RuntimeException constructedException;
    final Object[] messageArgs = new Object[localArrayLength];
    switch (index) {
      case 2:
      case 3:
      {
        // The first argument has three variants: one for indexes 2 and 3, one for index 4 and one
        // for every other index.
        messageArgs[0] = decodeString(-982500720 - -(char) -23067, 982500720 - 28803, (int)encodedKey);
        break;
      }
      case 4:
      {
        messageArgs[0] = decodeString(-982500720 - -(char) -23068, 982500720 - (char) -29047, (int)encodedKey);
        break;
      }
      default:
      {
        messageArgs[0] = decodeString(-982500720 - -(char) -23066, -982500720 - -30212, (int)encodedKey);
        break;
      }
    }

    switch (index) {
      case 2:
      {
        // The second argument differs between index 2, index 3 and every other index.
        messageArgs[1] = decodeString(-982500720 - -(char) -23070, 982500720 - 22698, (int)encodedKey);
        break;
      }
      case 3:
      {
        messageArgs[1] = decodeString(-982500720 - -(char) -23071, 982500720 - 20725, (int)encodedKey);
        break;
      }
      default:
      {
        messageArgs[1] = decodeString(-982500720 - -(char) -23069, 982500720 - 31128, (int)encodedKey);
        break;
      }
    }

    switch (index) {
      case 4:
      {
        messageArgs[2] = decodeString(-982500720 - -(char) -23073, -982500720 - -21468, (int)encodedKey);
        break;
      }
      case 2:
      case 3:
      {
        // Indexes 2 and 3 have only two argument slots, so no third argument is written for them.
        break;
      }
      default:
      {
        messageArgs[2] = decodeString(-982500720 - -(char) -23072, -982500720 - -30672, (int)encodedKey);
        break;
      }
    }
    // With a three-slot array for 0, 1 and 4, every slot is filled before formatting.
    final String formattedMessage = String.format(message, messageArgs);
    switch (index) {
      case 2:
      case 3:
      {
        // Indexes 2 and 3 report a bad object state rather than a bad argument, hence the
        // different exception type.
        constructedException = new IllegalStateException(formattedMessage);
        break;
      }
      default:
      {
        constructedException = new IllegalArgumentException(formattedMessage);
        break;
      }
    }

    throw constructedException;
  }

  /**
   * Returns table entry number (saltCE ^ key ^ 0x18FB) & 0xFFFF, decoding it on first request and
   * caching it in decodedStrings. Later calls with the same index return the cached string
   * whatever saltBK and key they pass. The index must be below 17, the size of both arrays, or the
   * array access throws.
   */
  private static String decodeString(final int saltCE, final int saltBK, final int key)
  {
    // Only the low 16 bits of the combined value are kept; for example, if saltCE ^ key equals
    // 0x18FB the index is 0.
    final int restoredKey = (saltCE ^ key ^ 0x18FB) & 0xFFFF;
    // An entry is decoded only on its first request; afterwards the cached string is returned at
    // once.
    if (decodedStrings[restoredKey] == null) {
      String encodedStr = encodedStrings[restoredKey];
      char[] decoded = encodedStr.toCharArray();

      int encByte = 0;
      // The low byte of the entry's first character picks one byte from a fixed 256-way table, and
      // that byte adjusts both stream keys below.
      switch(decoded[0] & 0xFF ) {
        case 0x00:
          encByte = 0xDE;
          break;
        case 0x01:
          encByte = 0x5D;
          break;
        case 0x02:
          encByte = 0x6F;
          break;
        case 0x03:
          encByte = 0xC6;
          break;
        case 0x04:
          encByte = 0x39;
          break;
        case 0x05:
          encByte = 0x50;
          break;
        case 0x06:
          encByte = 0x91;
          break;
        case 0x07:
          encByte = 0x0C;
          break;
        case 0x08:
          encByte = 0x7D;
          break;
        case 0x09:
          encByte = 0x38;
          break;
        case 0x0A:
          encByte = 0x71;
          break;
        case 0x0B:
          encByte = 0x61;
          break;
        case 0x0C:
          encByte = 0xEA;
          break;
        case 0x0D:
          encByte = 0xBC;
          break;
        case 0x0E:
          encByte = 0x07;
          break;
        case 0x0F:
          encByte = 0x27;
          break;
        case 0x10:
          encByte = 0xD9;
          break;
        case 0x11:
          encByte = 0xDF;
          break;
        case 0x12:
          encByte = 0x76;
          break;
        case 0x13:
          encByte = 0x66;
          break;
        case 0x14:
          encByte = 0xC4;
          break;
        case 0x15:
          encByte = 0xFA;
          break;
        case 0x16:
          encByte = 0x1F;
          break;
        case 0x17:
          encByte = 0x36;
          break;
        case 0x18:
          encByte = 0xE5;
          break;
        case 0x19:
          encByte = 0xE2;
          break;
        case 0x1A:
          encByte = 0x59;
          break;
        case 0x1B:
          encByte = 0x2E;
          break;
        case 0x1C:
          encByte = 0xEB;
          break;
        case 0x1D:
          encByte = 0x00;
          break;
        case 0x1E:
          encByte = 0x2B;
          break;
        case 0x1F:
          encByte = 0xE3;
          break;
        case 0x20:
          encByte = 0xD8;
          break;
        case 0x21:
          encByte = 0xF6;
          break;
        case 0x22:
          encByte = 0x8E;
          break;
        case 0x23:
          encByte = 0xBD;
          break;
        case 0x24:
          encByte = 0x67;
          break;
        case 0x25:
          encByte = 0xEC;
          break;
        case 0x26:
          encByte = 0xA8;
          break;
        case 0x27:
          encByte = 0xF4;
          break;
        case 0x28:
          encByte = 0xCA;
          break;
        case 0x29:
          encByte = 0x16;
          break;
        case 0x2A:
          encByte = 0xB2;
          break;
        case 0x2B:
          encByte = 0x22;
          break;
        case 0x2C:
          encByte = 0x4B;
          break;
        case 0x2D:
          encByte = 0xB0;
          break;
        case 0x2E:
          encByte = 0xC2;
          break;
        case 0x2F:
          encByte = 0x46;
          break;
        case 0x30:
          encByte = 0xB7;
          break;
        case 0x31:
          encByte = 0xEE;
          break;
        case 0x32:
          encByte = 0xFD;
          break;
        case 0x33:
          encByte = 0xF5;
          break;
        case 0x34:
          encByte = 0xD7;
          break;
        case 0x35:
          encByte = 0xA5;
          break;
        case 0x36:
          encByte = 0x7E;
          break;
        case 0x37:
          encByte = 0x28;
          break;
        case 0x38:
          encByte = 0x2C;
          break;
        case 0x39:
          encByte = 0xC7;
          break;
        case 0x3A:
          encByte = 0x4E;
          break;
        case 0x3B:
          encByte = 0x98;
          break;
        case 0x3C:
          encByte = 0x17;
          break;
        case 0x3D:
          encByte = 0x69;
          break;
        case 0x3E:
          encByte = 0x9A;
          break;
        case 0x3F:
          encByte = 0x0F;
          break;
        case 0x40:
          encByte = 0x42;
          break;
        case 0x41:
          encByte = 0x9D;
          break;
        case 0x42:
          encByte = 0x58;
          break;
        case 0x43:
          encByte = 0x2A;
          break;
        case 0x44:
          encByte = 0x4C;
          break;
        case 0x45:
          encByte = 0x44;
          break;
        case 0x46:
          encByte = 0x82;
          break;
        case 0x47:
          encByte = 0x53;
          break;
        case 0x48:
          encByte = 0xC8;
          break;
        case 0x49:
          encByte = 0xD3;
          break;
        case 0x4A:
          encByte = 0xF7;
          break;
        case 0x4B:
          encByte = 0x6E;
          break;
        case 0x4C:
          encByte = 0x41;
          break;
        case 0x4D:
          encByte = 0x8B;
          break;
        case 0x4E:
          encByte = 0xD4;
          break;
        case 0x4F:
          encByte = 0x7F;
          break;
        case 0x50:
          encByte = 0x0D;
          break;
        case 0x51:
          encByte = 0x5B;
          break;
        case 0x52:
          encByte = 0xAF;
          break;
        case 0x53:
          encByte = 0x8F;
          break;
        case 0x54:
          encByte = 0x08;
          break;
        case 0x55:
          encByte = 0x8C;
          break;
        case 0x56:
          encByte = 0xCD;
          break;
        case 0x57:
          encByte = 0x29;
          break;
        case 0x58:
          encByte = 0x5A;
          break;
        case 0x59:
          encByte = 0x5C;
          break;
        case 0x5A:
          encByte = 0x89;
          break;
        case 0x5B:
          encByte = 0xB8;
          break;
        case 0x5C:
          encByte = 0x1C;
          break;
        case 0x5D:
          encByte = 0xE1;
          break;
        case 0x5E:
          encByte = 0xEF;
          break;
        case 0x5F:
          encByte = 0x6C;
          break;
        case 0x60:
          encByte = 0x6B;
          break;
        case 0x61:
          encByte = 0xA6;
          break;
        case 0x62:
          encByte = 0xCE;
          break;
        case 0x63:
          encByte = 0x8A;
          break;
        case 0x64:
          encByte = 0xA4;
          break;
        case 0x65:
          encByte = 0xC1;
          break;
        case 0x66:
          encByte = 0xB6;
          break;
        case 0x67:
          encByte = 0x9C;
          break;
        case 0x68:
          encByte = 0x4A;
          break;
        case 0x69:
          encByte = 0x87;
          break;
        case 0x6A:
          encByte = 0x94;
          break;
        case 0x6B:
          encByte = 0xD0;
          break;
        case 0x6C:
          encByte = 0xCF;
          break;
        case 0x6D:
          encByte = 0xCC;
          break;
        case 0x6E:
          encByte = 0x57;
          break;
        case 0x6F:
          encByte = 0xF3;
          break;
        case 0x70:
          encByte = 0x3E;
          break;
        case 0x71:
          encByte = 0x30;
          break;
        case 0x72:
          encByte = 0x80;
          break;
        case 0x73:
          encByte = 0x12;
          break;
        case 0x74:
          encByte = 0xB9;
          break;
        case 0x75:
          encByte = 0x56;
          break;
        case 0x76:
          encByte = 0x8D;
          break;
        case 0x77:
          encByte = 0x95;
          break;
        case 0x78:
          encByte = 0xE8;
          break;
        case 0x79:
          encByte = 0x5E;
          break;
        case 0x7A:
          encByte = 0x3D;
          break;
        case 0x7B:
          encByte = 0x24;
          break;
        case 0x7C:
          encByte = 0xF9;
          break;
        case 0x7D:
          encByte = 0xD2;
          break;
        case 0x7E:
          encByte = 0x32;
          break;
        case 0x7F:
          encByte = 0x93;
          break;
        case 0x80:
          encByte = 0xE6;
          break;
        case 0x81:
          encByte = 0x0A;
          break;
        case 0x82:
          encByte = 0xE4;
          break;
        case 0x83:
          encByte = 0x25;
          break;
        case 0x84:
          encByte = 0x14;
          break;
        case 0x85:
          encByte = 0x70;
          break;
        case 0x86:
          encByte = 0x1B;
          break;
        case 0x87:
          encByte = 0x06;
          break;
        case 0x88:
          encByte = 0xC0;
          break;
        case 0x89:
          encByte = 0x74;
          break;
        case 0x8A:
          encByte = 0xAB;
          break;
        case 0x8B:
          encByte = 0x43;
          break;
        case 0x8C:
          encByte = 0x72;
          break;
        case 0x8D:
          encByte = 0x55;
          break;
        case 0x8E:
          encByte = 0x78;
          break;
        case 0x8F:
          encByte = 0xBB;
          break;
        case 0x90:
          encByte = 0xA9;
          break;
        case 0x91:
          encByte = 0x15;
          break;
        case 0x92:
          encByte = 0x7A;
          break;
        case 0x93:
          encByte = 0xED;
          break;
        case 0x94:
          encByte = 0x90;
          break;
        case 0x95:
          encByte = 0x7B;
          break;
        case 0x96:
          encByte = 0xAD;
          break;
        case 0x97:
          encByte = 0xE0;
          break;
        case 0x98:
          encByte = 0x18;
          break;
        case 0x99:
          encByte = 0x31;
          break;
        case 0x9A:
          encByte = 0x0E;
          break;
        case 0x9B:
          encByte = 0x97;
          break;
        case 0x9C:
          encByte = 0x03;
          break;
        case 0x9D:
          encByte = 0x63;
          break;
        case 0x9E:
          encByte = 0x1D;
          break;
        case 0x9F:
          encByte = 0x4F;
          break;
        case 0xA0:
          encByte = 0x7C;
          break;
        case 0xA1:
          encByte = 0x92;
          break;
        case 0xA2:
          encByte = 0x01;
          break;
        case 0xA3:
          encByte = 0x9E;
          break;
        case 0xA4:
          encByte = 0x73;
          break;
        case 0xA5:
          encByte = 0x6D;
          break;
        case 0xA6:
          encByte = 0x19;
          break;
        case 0xA7:
          encByte = 0x45;
          break;
        case 0xA8:
          encByte = 0x3F;
          break;
        case 0xA9:
          encByte = 0x65;
          break;
        case 0xAA:
          encByte = 0xA1;
          break;
        case 0xAB:
          encByte = 0x11;
          break;
        case 0xAC:
          encByte = 0xC9;
          break;
        case 0xAD:
          encByte = 0x54;
          break;
        case 0xAE:
          encByte = 0xAC;
          break;
        case 0xAF:
          encByte = 0x04;
          break;
        case 0xB0:
          encByte = 0x6A;
          break;
        case 0xB1:
          encByte = 0x83;
          break;
        case 0xB2:
          encByte = 0x35;
          break;
        case 0xB3:
          encByte = 0x1A;
          break;
        case 0xB4:
          encByte = 0x26;
          break;
        case 0xB5:
          encByte = 0xBE;
          break;
        case 0xB6:
          encByte = 0xD1;
          break;
        case 0xB7:
          encByte = 0xA2;
          break;
        case 0xB8:
          encByte = 0xF1;
          break;
        case 0xB9:
          encByte = 0x3C;
          break;
        case 0xBA:
          encByte = 0x84;
          break;
        case 0xBB:
          encByte = 0x40;
          break;
        case 0xBC:
          encByte = 0x0B;
          break;
        case 0xBD:
          encByte = 0xF8;
          break;
        case 0xBE:
          encByte = 0x85;
          break;
        case 0xBF:
          encByte = 0x86;
          break;
        case 0xC0:
          encByte = 0xA3;
          break;
        case 0xC1:
          encByte = 0x62;
          break;
        case 0xC2:
          encByte = 0xA0;
          break;
        case 0xC3:
          encByte = 0xFC;
          break;
        case 0xC4:
          encByte = 0xE9;
          break;
        case 0xC5:
          encByte = 0x4D;
          break;
        case 0xC6:
          encByte = 0xA7;
          break;
        case 0xC7:
          encByte = 0x34;
          break;
        case 0xC8:
          encByte = 0x2D;
          break;
        case 0xC9:
          encByte = 0x48;
          break;
        case 0xCA:
          encByte = 0xBA;
          break;
        case 0xCB:
          encByte = 0xBF;
          break;
        case 0xCC:
          encByte = 0x2F;
          break;
        case 0xCD:
          encByte = 0xFF;
          break;
        case 0xCE:
          encByte = 0x52;
          break;
        case 0xCF:
          encByte = 0x9F;
          break;
        case 0xD0:
          encByte = 0x77;
          break;
        case 0xD1:
          encByte = 0x96;
          break;
        case 0xD2:
          encByte = 0x9B;
          break;
        case 0xD3:
          encByte = 0x81;
          break;
        case 0xD4:
          encByte = 0x75;
          break;
        case 0xD5:
          encByte = 0x5F;
          break;
        case 0xD6:
          encByte = 0x05;
          break;
        case 0xD7:
          encByte = 0xB4;
          break;
        case 0xD8:
          encByte = 0xB5;
          break;
        case 0xD9:
          encByte = 0xF2;
          break;
        case 0xDA:
          encByte = 0xB1;
          break;
        case 0xDB:
          encByte = 0xCB;
          break;
        case 0xDC:
          encByte = 0xE7;
          break;
        case 0xDD:
          encByte = 0xAA;
          break;
        case 0xDE:
          encByte = 0xC5;
          break;
        case 0xDF:
          encByte = 0x13;
          break;
        case 0xE0:
          encByte = 0xDB;
          break;
        case 0xE1:
          encByte = 0xDA;
          break;
        case 0xE2:
          encByte = 0x64;
          break;
        case 0xE3:
          encByte = 0x1E;
          break;
        case 0xE4:
          encByte = 0x09;
          break;
        case 0xE5:
          encByte = 0xFB;
          break;
        case 0xE6:
          encByte = 0x51;
          break;
        case 0xE7:
          encByte = 0x68;
          break;
        case 0xE8:
          encByte = 0xF0;
          break;
        case 0xE9:
          encByte = 0x79;
          break;
        case 0xEA:
          encByte = 0x3B;
          break;
        case 0xEB:
          encByte = 0xFE;
          break;
        case 0xEC:
          encByte = 0x10;
          break;
        case 0xED:
          encByte = 0xD5;
          break;
        case 0xEE:
          encByte = 0x60;
          break;
        case 0xEF:
          encByte = 0xDD;
          break;
        case 0xF0:
          encByte = 0x33;
          break;
        case 0xF1:
          encByte = 0x23;
          break;
        case 0xF2:
          encByte = 0xC3;
          break;
        case 0xF3:
          encByte = 0xAE;
          break;
        case 0xF4:
          encByte = 0x02;
          break;
        case 0xF5:
          encByte = 0x37;
          break;
        case 0xF6:
          encByte = 0x88;
          break;
        case 0xF7:
          encByte = 0x20;
          break;
        case 0xF8:
          encByte = 0x99;
          break;
        case 0xF9:
          encByte = 0x49;
          break;
        case 0xFA:
          encByte = 0x3A;
          break;
        case 0xFB:
          encByte = 0xB3;
          break;
        case 0xFC:
          encByte = 0x47;
          break;
        case 0xFD:
          encByte = 0xDC;
          break;
        case 0xFE:
          encByte = 0x21;
          break;
        default:
          encByte = 0xD6;
          break;
      }

      final int localEncodingKey = encByte;

      // The two stream keys come from the low and second bytes of saltBK ^ key. Each has the table
      // byte subtracted and is wrapped into 0 to 255: a low byte of 0x10 with a table byte of 0x20
      // gives -16, then 240.
      int localKey1 = saltBK ^ key;
      int localKey2 = (localKey1 & 0xFF) - localEncodingKey;
      if (localKey2 < 0) localKey2+=256;
      int localKey3 = ((localKey1 & 0xFFFF) >>> 8) - localEncodingKey;
      if (localKey3 < 0) localKey3+=256;
      // Even positions use one key and odd positions the other. After each character a key is
      // rotated right by 3 within 8 bits and XOR-ed with the decoded character; for a key of 0x01
      // the rotation gives 0x20 before that XOR.
      for (int i = 0; i < decoded.length; ++i) {
        final char localChar = decoded[i];
        if (i % 2 == 0) {
          decoded[i] = (char)(localChar ^ localKey2);
          localKey2 = (((localKey2 >>> 3) | (localKey2 << 5)) ^ decoded[i]) & 0xFF;
        } else {
          decoded[i] = (char)(localChar ^ localKey3);
          localKey3 = (((localKey3 >>> 3) | (localKey3 << 5)) ^ decoded[i]) & 0xFF;
        }
      }
      // The decoded text is interned and stored, so the decoding above runs at most once per
      // entry.
      decodedStrings[restoredKey] = new String(decoded).intern();
    }
    return decodedStrings[restoredKey];
  }
}
