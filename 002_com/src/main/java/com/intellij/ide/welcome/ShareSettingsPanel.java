/*
 * Builds the content panel of a settings page for sharing options: an HTML info text, a header row
 * with a label and a toggle bound to an option model, a card switch panel that wraps a button
 * panel, and a check-box section that holds a button row above a hidden animated preview label.
 * Members of collaborating classes are reached through ReflectionHelper by a numeric identifier
 * paired with a 48-bit long key, and each method derives its own sub-keys by XOR-ing its incoming
 * key with constants. Sub-keys passed to methods that take a short, short and int triple are split
 * and later recombined the same way combineKey does. Display strings come from decodeString, which
 * lazily unmasks entries from a table filled once by the static initializer and caches them.
 * Listeners registered on the shared ShareState keep check boxes, the change button's enabled
 * state and the preview label's visibility in step with the state.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.access.StringLookup;
import com.intellij.ide.access.dialog.ModelAdapter;
import com.intellij.ide.survey.trial.OptionModel;
import com.intellij.ide.access.dialog.state.ProgressStatus;
import com.intellij.ide.access.dialog.state.SettingsState;
import com.intellij.ide.survey.trial.ShareState;
import com.intellij.ide.ui.laf.darcula.ui.DarculaCheckBoxUI;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.plaf.ButtonUI;
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

/**
 * Settings page for the sharing options. Members of collaborating classes are resolved
 * through {@link ReflectionHelper} by numeric keys derived from the key passed to each method.
 */
class ShareSettingsPanel extends BasePanel<ShareState> {
  /**
   * Masked source table of 35 entries, filled once by the static initializer and read only by
   * decodeString through an index derived from its arguments.
   */
  private static final String[] encodedStrings;
  /**
   * Cache parallel to encodedStrings: an entry stays null until decodeString first unmasks that
   * index, and then holds the interned result for every later call.
   */
  private static final String[] decodedStrings;

  static {
    // Both tables have 35 slots, and count advances once per chunk, so the two blocks together
    // must yield exactly as many chunks as the tables hold.
    String[] strings = new String[35];
    int count = 0;
    // Two packed blocks of length-prefixed chunks: the first is unmasked with key 111, the second with key 50.
    String block = "";
    // The first chunk's length is fixed here at 27; every later chunk's length is stored as the
    // single char just before that chunk.
    int key = 111;
    int position = 0;
    int length = 27;
    while (true) {
      // Copies the current chunk into its own array so the unmasking below never touches the block
      // string itself.
      char[] chars = block.substring(position, position + length).toCharArray();
      int i = 0;
      do {
        // The mask cycles with period seven over chunk positions and is combined with the block
        // key, so the same position modulo seven always gets the same value within a block; for
        // example, position 0 of the first block uses 111 ^ 65 = 46.
        int mask = switch (i % 7) {
          case 0 -> 65;
          case 1 -> 85;
          case 2 -> 115;
          case 3 -> 42;
          case 4 -> 113;
          case 5 -> 49;
          default -> 4;
        };
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      // Interning lets equal entries share one instance, and count ties each chunk to its slot in
      // chunk order.
      strings[count++] = new String(chars).intern();
      position += length;
      // If more of the block remains, the char at the new position gives the next chunk's length
      // and is skipped before the next slice is taken.
      if (position < block.length()) {
        length = block.charAt(position);
        position++;
      } else if (key == 111) {
        block = "";
        key = 50;
        position = 0;
        length = 19;
      } else {
        // Leaves the loop once the second block is used up too, so the loop never reads past its
        // data.
        break;
      }
    }
    // The masked table is published only after every chunk is processed, and the cache starts
    // empty with the same size so indexes line up.
    encodedStrings = strings;
    decodedStrings = new String[35];
  }

  /**
   * Recombines the three key parts into one 48-bit key and XORs it with two different constants:
   * one result goes to the base class, the other to StringLookup. The (int) cast keeps the low 32
   * bits, which equal keyLow. Arguments are evaluated left to right, so requireState rejects a
   * null state before any key work or string lookup runs.
   */
  ShareSettingsPanel(@NotNull short keyHigh, @NotNull ShareState shareState, short keyMid, int keyLow) {
    super(requireState(shareState), combineKey(keyHigh, keyMid, keyLow) ^ 0x5e7c9c38e508L,
          StringLookup.lookup(decodeString(-1167309420 - -19747, 1167309420 - 18885, (int) combineKey(keyHigh, keyMid, keyLow)),
                              combineKey(keyHigh, keyMid, keyLow) ^ 0x18d61db29a78L));
  }

  /**
   * Returns the state unchanged when it is non-null; throwFormatted never returns normally, so the
   * return is reached only for a non-null state.
   */
  private static ShareState requireState(ShareState shareState) {
    if (shareState == null) {
      throwFormatted(0);
    }
    return shareState;
  }

  // The three parts form one 48-bit key: 16 high bits, 16 middle bits and 32 low bits.
  private static long combineKey(short keyHigh, short keyMid, int keyLow) {
    // Shifting the short left by 48 drops its sign-extension bits. Shifting keyMid left by 48 and
    // then right by 16 without sign places it in bits 32 to 47, and the left-then-right 32-bit
    // shifts keep keyLow as an unsigned low word. Example: keyHigh 1, keyMid 2 and keyLow -1 give
    // 0x00010002FFFFFFFF.
    return (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
  }

  /**
   * Assembles the page's rows top to bottom (info text, header, card switch panel, check panel) in
   * one GridBagLayout panel and wires state listeners while building the parts. Every reflective
   * call unwraps InvocationTargetException so the target's own exception reaches the outer catch,
   * which rethrows it unchecked through sneakyThrow.
   */
  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    try {
      // Every sub-key is the incoming key XOR-ed with its own constant, so a given key always
      // yields the same set of sub-keys.
      long panelKey = key ^ 0x64516acb138eL;
      long textKey = key ^ 0x6344d8756336L;
      long buttonKey = key ^ 0x6f450ffeb6f7L;
      long listenerKey = key ^ 0x52fa768a2a6cL;
      long secondButtonKey = key ^ 0x1fef6e15a9ceL;
      // Splits the sub-key with the same bit ranges combineKey uses: the top 16 bits, the middle
      // 16 bits and the low 32 bits. The later casts to short keep the low 16 bits of each part,
      // so the callee can rebuild the same value.
      int secondButtonHigh = (int) (secondButtonKey >>> 48);
      int secondButtonMid = (int) (secondButtonKey << 16 >>> 48);
      int secondButtonLow = (int) (secondButtonKey << 32 >>> 32);
      long buttonRowKey = key ^ 0x150338b343b5L;
      int buttonRowHigh = (int) (buttonRowKey >>> 48);
      int buttonRowMid = (int) (buttonRowKey << 16 >>> 48);
      int buttonRowLow = (int) (buttonRowKey << 32 >>> 32);
      long pairKey = key ^ 0x29e9dae1d136L;
      int pairHigh = (int) (pairKey >>> 48);
      int pairMid = (int) (pairKey << 16 >>> 48);
      int pairLow = (int) (pairKey << 32 >>> 32);
      long buttonPanelKey = key ^ 0x26ce3b08fd5eL;
      long cardKey = key ^ 0x2f30acd7bc0aL;
      long headerKey = key ^ 0x75c95f967b74L;
      long checkPanelKey = key ^ 0x6634b079feL;
      int checkPanelHigh = (int) (checkPanelKey >>> 48);
      int checkPanelMid = (int) (checkPanelKey << 16 >>> 48);
      int checkPanelLow = (int) (checkPanelKey << 32 >>> 32);

      // The page panel is produced by a static reflective call that receives the GridBagLayout
      // instance together with panelKey.
      Object[] panelArgs = ReflectionHelper.packArguments(new GridBagLayout(), panelKey);
      Method createPanel = ReflectionHelper.findMethod(2210116325250907293L, key);
      JBPanel settingsPanel;
      try {
        // A null receiver marks a static target; unwrapping InvocationTargetException rethrows
        // whatever the target itself threw.
        settingsPanel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Shared constraints for all rows: each cell fills both directions, anchors to the top left
      // and takes the full horizontal weight, so rows stretch to the panel's width.
      GridBag gridBag =
        new GridBag()
          .setDefaultFill(GridBagConstraints.BOTH)
          .setDefaultAnchor(GridBagConstraints.NORTHWEST)
          .setDefaultWeightX(1.0);

      // Text lookups take a decoded key string, textKey and an empty trailing argument array. The
      // same lookup method identifier is reused below for the info, preview, check and note texts.
      Object[] changeTextArgs = ReflectionHelper.packArguments(decodeString(2141945940 - 5212, 2141945940 - 26924, (int) key), textKey,
                                                              new Object[0]);
      Method lookupChangeText = ReflectionHelper.findMethod(2114244120810616516L, key);
      Object changeText;
      try {
        changeText = lookupChangeText.invoke(null, changeTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The state is read reflectively from a field of this instance rather than taken from a
      // parameter. The later reads use the same field identifier and key.
      ShareState shareState = (ShareState) ReflectionHelper.findField(2210049123175395364L, key).get(this);
      Object[] stateArgs = ReflectionHelper.packArguments(shareState);
      Method prepareState = ReflectionHelper.findMethod(2212380620036244558L, key);
      try {
        // Called on the state only for its side effects, before the change button is built; its
        // result is discarded.
        prepareState.invoke(null, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The Runnable captures the state read above, so invoking it calls requestChange on that
      // same object.
      Object[] buttonArgs = ReflectionHelper.packArguments(buttonKey, changeText, (Runnable) () -> shareState.requestChange());
      Method createButton = ReflectionHelper.findMethod(2248179468388127567L, key);
      JButton changeButton;
      try {
        changeButton = (JButton) createButton.invoke(this, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The style sheets are added to the default sheet before the editor kit is built from it, so
      // the kit carries both sets of styles.
      JEditorPane infoLabel = new SwingHelper.HtmlViewerBuilder().create();
      StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString(2141945940 - 5209, -2141945940 - -11307, (int) key)));
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString(2141945940 - 5210, 2141945940 - 11552, (int) key)));
      infoLabel.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());
      Object[] infoTextArgs = ReflectionHelper.packArguments(decodeString(2141945940 - 5207, 2141945940 - 27087, (int) key), textKey,
                                                            new Object[0]);
      Method lookupInfoText = ReflectionHelper.findMethod(2114244120810616516L, key);
      String infoText;
      try {
        infoText = (String) lookupInfoText.invoke(null, infoTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The text is set after setEditorKit because installing a kit replaces the pane's document,
      // which would discard any text set earlier.
      infoLabel.setText(infoText);

      Object[] previewTextArgs = ReflectionHelper.packArguments(decodeString(2141945940 - 5208, -2141945940 - -19180, (int) key), textKey,
                                                               new Object[0]);
      Method lookupPreviewText = ReflectionHelper.findMethod(2114244120810616516L, key);
      String previewText;
      try {
        previewText = (String) lookupPreviewText.invoke(null, previewTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The label pairs the looked-up text with the default animated icon and starts hidden; only
      // the progress listener below makes it visible.
      JLabel playPreview = new JLabel(previewText, AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      playPreview.setBorder(JBUI.Borders.emptyTop(14));
      playPreview.setVisible(false);

      ShareState listenerState = (ShareState) ReflectionHelper.findField(2210049123175395364L, key).get(this);
      // Registers a progress listener on the state, keyed by a static field value read
      // reflectively and by listenerKey; each reported status decides whether the preview label is
      // shown.
      Object[] listenerArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(2187870841070105183L, key).get(null), listenerKey,
                                                            (Consumer<ProgressStatus>) status -> {
        try {
          // The lambda uses a fixed key of its own rather than the method's key, and splits a
          // derived key into the short, short and int triple that the status call expects.
          long statusKey = 29973547360695L;
          long statusArgsKey = statusKey ^ 0x3a2ee1d383bdL;
          int statusHigh = (int) (statusArgsKey >>> 48);
          int statusMid = (int) (statusArgsKey << 16 >>> 48);
          int statusLow = (int) (statusArgsKey << 32 >>> 32);
          int flag = ControlFlags.primary();
          boolean visible = false;
          // With a zero flag and a null status the label is hidden. Otherwise visibility comes
          // from a reflective boolean call on the status, unboxed from its Boolean result.
          if (flag != 0 || status != null) {
            Object[] statusArgs = ReflectionHelper.packArguments((short) statusHigh, (short) statusMid, statusLow);
            Method isActive = ReflectionHelper.findMethod(-6645394582556242809L, statusKey);
            try {
              visible = (Boolean) isActive.invoke(status, statusArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          playPreview.setVisible(visible);
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      Method addListener = ReflectionHelper.findMethod(2185487819466696353L, key);
      try {
        addListener.invoke(listenerState, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The button array holds the change button first and the reflectively created button second,
      // and this order is passed unchanged to the row builder.
      JComponent[] buttons = new JComponent[2];
      buttons[0] = changeButton;
      Object[] secondButtonArgs = ReflectionHelper.packArguments((short) secondButtonHigh, (short) secondButtonMid, secondButtonLow);
      Method createSecondButton = ReflectionHelper.findMethod(2218185600707200716L, key);
      JButton secondButton;
      try {
        secondButton = (JButton) createSecondButton.invoke(this, secondButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons[1] = secondButton;
      // The row builder gets the split buttonRowKey triple with the button array appended after
      // it.
      Object[] buttonRowArgs = ReflectionHelper.packArguments((short) buttonRowHigh, (short) buttonRowMid, buttonRowLow, buttons);
      Method createButtonRow = ReflectionHelper.findMethod(2203663758501976267L, key);
      Object buttonRow;
      try {
        buttonRow = createButtonRow.invoke(null, buttonRowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The argument shape (short, component, short, int, component) matches layoutPair, with the
      // button row placed before the hidden preview label.
      Object[] pairArgs = ReflectionHelper.packArguments((short) pairHigh, buttonRow, (short) pairMid, pairLow, playPreview);
      Method createPair = ReflectionHelper.findMethod(1744504089010875676L, key);
      JPanel checkBoxPanel;
      try {
        checkBoxPanel = (JPanel) createPair.invoke(null, pairArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The card data, the card state and an empty panel are gathered before the card switch panel
      // is created, since all of them go into one argument array.
      Object cardData = ReflectionHelper.findField(2209531429439165740L, key).get(this);
      SettingsState cardState = (SettingsState) ReflectionHelper.findField(2210049123175395364L, key).get(this);
      JBPanel emptyPanel = new JBPanel();
      // The argument shape (long, ShareState, JButton) matches buildButtonPanel; the change button
      // is passed on so its enabled state can follow the state.
      Object[] buttonPanelArgs = ReflectionHelper.packArguments(buttonPanelKey,
                                                               (ShareState) ReflectionHelper.findField(2210049123175395364L, key).get(this),
                                                               changeButton);
      Method createButtonPanel = ReflectionHelper.findMethod(1744534997683963527L, key);
      Object buttonPanel;
      try {
        buttonPanel = createButtonPanel.invoke(this, buttonPanelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The nulls and false flags fill the card builder's remaining positions, and cardKey sits in
      // the sixth slot.
      Object[] cardArgs = ReflectionHelper.packArguments(cardData, cardState, emptyPanel, buttonPanel, null, cardKey, null, false);
      Method createCard = ReflectionHelper.findMethod(2290822236302668629L, key);
      CardSwitchPanel settingsCardSwitchPanel;
      try {
        settingsCardSwitchPanel = (CardSwitchPanel) createCard.invoke(null, cardArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Each nextLine().next() starts a new row in the grid, and coverLine makes that cell span
      // the whole row; the order of the add calls sets the vertical order of the rows.
      settingsPanel.add(infoLabel, gridBag.nextLine().next().coverLine());
      // The single long argument matches buildHeaderPanel's signature; the call runs on this
      // instance because the header reads the state field.
      Object[] headerArgs = ReflectionHelper.packArguments(headerKey);
      Method createHeader = ReflectionHelper.findMethod(1744078276778527398L, key);
      JPanel headerPanel;
      try {
        headerPanel = (JPanel) createHeader.invoke(this, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      settingsPanel.add(headerPanel, gridBag.nextLine().next().coverLine());
      // The card switch panel row omits coverLine, so it fills one cell and does not span the
      // whole row.
      settingsPanel.add(settingsCardSwitchPanel, gridBag.nextLine().next());

      SettingsState checkState = (SettingsState) ReflectionHelper.findField(2210049123175395364L, key).get(this);
      Object[] checkTextArgs = ReflectionHelper.packArguments(decodeString(2141945940 - 5205, -2141945940 - -10862, (int) key), textKey,
                                                             new Object[0]);
      Method lookupCheckText = ReflectionHelper.findMethod(2114244120810616516L, key);
      Object checkText;
      try {
        checkText = lookupCheckText.invoke(null, checkTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] noteTextArgs = ReflectionHelper.packArguments(decodeString(2141945940 - 5206, 2141945940 - 17610, (int) key), textKey,
                                                            new Object[0]);
      Method lookupNoteText = ReflectionHelper.findMethod(2114244120810616516L, key);
      Object noteText;
      try {
        noteText = lookupNoteText.invoke(null, noteTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The check panel receives the state, the button and preview section built earlier, its two
      // texts, false flags, the split checkPanelKey triple, a null and a final false flag.
      Object[] checkPanelArgs = ReflectionHelper.packArguments(checkState, checkBoxPanel, checkText, false, noteText, false,
                                                              (short) checkPanelHigh, (short) checkPanelMid, checkPanelLow, null, false);
      Method createCheckPanel = ReflectionHelper.findMethod(2209219039051676138L, key);
      CardSwitchPanel checkPanel;
      try {
        checkPanel = (CardSwitchPanel) createCheckPanel.invoke(this, checkPanelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The last row alone gets vertical weight 1.0, so it takes all spare height and the rows
      // above stay packed at the top; the 16-pixel top inset separates it from the card switch
      // panel.
      settingsPanel.add(checkPanel, gridBag.nextLine().next().coverLine().insetTop(16).weighty(1.0));
      if (key > 0L && settingsPanel == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(1);
        Method report = ReflectionHelper.findMethod(1744151817233269569L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // The page panel is returned with its four rows added in order.
      return settingsPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Stacks first above second in a GroupLayout panel: both are left-aligned in one parallel
   * horizontal group, and the vertical sequence ends in a flexible gap that absorbs spare height.
   * The key is rebuilt from its three parts exactly as combineKey does. The panel comes from a
   * reflective call when keyHigh is non-negative; otherwise the candidate component is cast to
   * JBPanel.
   */
  @NotNull
  private static JPanel layoutPair(@NotNull short keyHigh, @NotNull JComponent first, short keyMid, int keyLow,
                                   @NotNull JComponent second) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long panelKey = key ^ 0x7e234669a8f3L;
      Object candidate = first;
      // When the secondary flag is non-zero, a null first component is reported with code 2 and
      // the candidate switches to second.
      if (ControlFlags.secondary() != 0) {
        if (candidate == null) {
          Object[] reportArgs = ReflectionHelper.packArguments(2);
          Method report = ReflectionHelper.findMethod(-3962515387242032521L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        candidate = second;
      }
      // For a non-negative keyHigh, a null candidate is reported with code 3, and the candidate is
      // then replaced by the reflectively created panel.
      if (keyHigh >= 0) {
        if (candidate == null) {
          Object[] reportArgs = ReflectionHelper.packArguments(3);
          Method report = ReflectionHelper.findMethod(-3962515387242032521L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] panelArgs = ReflectionHelper.packArguments(panelKey);
        Method createPanel = ReflectionHelper.findMethod(-3485941924454061935L, key);
        try {
          candidate = createPanel.invoke(null, panelArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBPanel pairPanel = (JBPanel) candidate;
      // The layout is bound to the host panel and installed before any groups are filled.
      // GroupLayout needs every component in both a horizontal and a vertical group, which is why
      // each component is added to both groups below.
      GroupLayout groupLayout = new GroupLayout(pairPanel);
      pairPanel.setLayout(groupLayout);
      GroupLayout.ParallelGroup horizontalGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup verticalGroup = groupLayout.createSequentialGroup();
      groupLayout.setHorizontalGroup(horizontalGroup);
      groupLayout.setVerticalGroup(verticalGroup);
      horizontalGroup.addComponent(first).addComponent(second);
      // The trailing gap has a minimum and preferred size of 0 and a maximum of Short.MAX_VALUE,
      // so extra height goes below the second component.
      verticalGroup.addComponent(first).addComponent(second).addGap(0, 0, Short.MAX_VALUE);
      if (keyHigh >= 0 && pairPanel == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(4);
        Method report = ReflectionHelper.findMethod(-3962515387242032521L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return pairPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds a single header row: the looked-up text with a trailing space, then a toggle that
   * adapts an option model taken from the state, then a stretchable gap that keeps both at the
   * left edge. The vertical group aligns the two on their baseline, so the label text and the
   * toggle text share one line.
   */
  @NotNull
  private JPanel buildHeaderPanel(long key) {
    try {
      long panelKey = key ^ 0x2203c31e02b1L;
      long textKey = key ^ 0x168d87e31842L;
      long optionKey = key ^ 0x5379f5e6b7d3L;
      long adapterKey = key ^ 0x5187125905b7L;
      Object[] panelArgs = ReflectionHelper.packArguments(panelKey);
      // The header panel comes from a static reflective call that receives only panelKey.
      Method createPanel = ReflectionHelper.findMethod(7340073998206730963L, key);
      JBPanel headerPanel;
      try {
        headerPanel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout groupLayout = new GroupLayout(headerPanel);
      GroupLayout.SequentialGroup headerGroupLayoutHorizontal = groupLayout.createSequentialGroup();
      GroupLayout.ParallelGroup headerGroupLayoutVertical = groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE);
      Object[] textArgs = ReflectionHelper.packArguments(decodeString(540925890 - (char) -12483, 540925890 - (char) -21493, (int) key),
                                                        textKey, new Object[0]);
      Method lookupText = ReflectionHelper.findMethod(7359787900957461936L, key);
      String shareText;
      try {
        shareText = (String) lookupText.invoke(null, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The appended space separates the label from the toggle, since the horizontal group adds no
      // gap between them.
      JLabel shareLabelPartOne = new JLabel(shareText + " ");
      ShareState shareState = (ShareState) ReflectionHelper.findField(7340830277731486544L, key).get(this);
      // The option model is looked up on the state using a static field value read reflectively
      // and optionKey, and is then cast to OptionModel when the adapter is built.
      Object[] optionArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(7254685830873623406L, key).get(null), optionKey);
      Method findOption = ReflectionHelper.findMethod(7287835074384157355L, key);
      Object optionModel;
      try {
        optionModel = findOption.invoke(shareState, optionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ModelAdapter toggleButton = new ModelAdapter((OptionModel) optionModel, adapterKey);
      // Only the horizontal group ends in a gap from 0 to Short.MAX_VALUE, so extra width collects
      // to the right of the toggle.
      headerGroupLayoutHorizontal.addComponent(shareLabelPartOne).addComponent(toggleButton).addGap(0, 0, Short.MAX_VALUE);
      headerGroupLayoutVertical.addComponent(shareLabelPartOne).addComponent(toggleButton);
      groupLayout.setHorizontalGroup(headerGroupLayoutHorizontal);
      groupLayout.setVerticalGroup(headerGroupLayoutVertical);
      // The layout is installed on the panel only after both groups are set on it.
      headerPanel.setLayout(groupLayout);
      if (key >= 0L && headerPanel == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(5);
        Method report = ReflectionHelper.findMethod(7151730636722337845L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return headerPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Builds the column of option rows that sits under the change button's control: a described
   * check-box row always, and a plain check-box row when a second option model exists and the key
   * is non-negative. It also registers a state listener that keeps the change button's enabled
   * state equal to each reported value. A null state is reported with code 6, and a null button
   * with code 7 when the key is non-negative.
   */
  @NotNull
  private JComponent buildButtonPanel(@NotNull long key, @NotNull ShareState shareState, @NotNull JButton changeButton) {
    try {
      long panelKey = key ^ 0x7104a780849bL;
      long enabledKey = key ^ 0x74344d82d732L;
      long rowKey = key ^ 0x21ce635013ccL;
      long optionKey = key ^ 0x7e917831f9L;
      long optionRowKey = key ^ 0x5de3db792d7bL;
      // Splits optionRowKey into the short, short and int triple that the plain-row builder
      // recombines into its own key.
      int optionRowHigh = (int) (optionRowKey >>> 48);
      int optionRowMid = (int) (optionRowKey << 16 >>> 48);
      int optionRowLow = (int) (optionRowKey << 32 >>> 32);
      if (shareState == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(6);
        Method report = ReflectionHelper.findMethod(-1915615234194506209L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object candidate = changeButton;
      // For a non-negative key the panel comes from a reflective call; for a negative key the
      // change button itself is the candidate cast to JBPanel.
      if (key >= 0L) {
        if (candidate == null) {
          Object[] reportArgs = ReflectionHelper.packArguments(7);
          Method report = ReflectionHelper.findMethod(-1915615234194506209L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] panelArgs = ReflectionHelper.packArguments(panelKey);
        Method createPanel = ReflectionHelper.findMethod(-2020007995971271431L, key);
        try {
          candidate = createPanel.invoke(null, panelArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      JBPanel checkBoxPanel = (JBPanel) candidate;
      GroupLayout groupLayout = new GroupLayout(checkBoxPanel);
      // A LEADING parallel group left-aligns all rows, and the sequential vertical group stacks
      // them in call order, so the described row always sits above the plain row.
      GroupLayout.ParallelGroup GroupLayoutRow = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup layoutRowVertical = groupLayout.createSequentialGroup();
      groupLayout.setHorizontalGroup(GroupLayoutRow);
      groupLayout.setVerticalGroup(layoutRowVertical);
      checkBoxPanel.setLayout(groupLayout);

      // The listener is keyed by a static field value read reflectively and by enabledKey; each
      // Boolean it receives is applied directly to the change button.
      Object[] enabledArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(-2123465018559405169L, key).get(null), enabledKey,
                                                           (Consumer<Boolean>) enabled -> changeButton.setEnabled(enabled));
      Method addEnabledListener = ReflectionHelper.findMethod(-2086768231258153985L, key);
      try {
        addEnabledListener.invoke(shareState, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The argument shape (ShareState, long, GroupLayout, ParallelGroup, SequentialGroup) matches
      // layoutDescribedCheckBoxRow, invoked on this instance; it adds the first row to the shared
      // groups.
      Object[] rowArgs = ReflectionHelper.packArguments(shareState, rowKey, groupLayout, GroupLayoutRow, layoutRowVertical);
      Method layoutRow = ReflectionHelper.findMethod(-1915443499360534176L, key);
      try {
        layoutRow.invoke(this, rowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The second option model is looked up on the state with a different static field and
      // optionKey; a null result skips the plain row entirely.
      Object[] optionArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(-2123843782996596406L, key).get(null), optionKey);
      Method findOption = ReflectionHelper.findMethod(-2086921017144222591L, key);
      Object option;
      try {
        option = findOption.invoke(shareState, optionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      OptionModel optionModel = (OptionModel) option;
      if (key >= 0L && optionModel != null) {
        // The argument shape matches the static layoutCheckBoxRow, and the split triple rebuilds
        // optionRowKey inside it.
        Object[] optionRowArgs = ReflectionHelper.packArguments(shareState, groupLayout, GroupLayoutRow, layoutRowVertical, optionModel,
                                                               (short) optionRowHigh, (short) optionRowMid, optionRowLow);
        Method layoutOptionRow = ReflectionHelper.findMethod(-1917096013304567864L, key);
        try {
          layoutOptionRow.invoke(null, optionRowArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key > 0L && checkBoxPanel == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(8);
        Method report = ReflectionHelper.findMethod(-1915615234194506209L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return checkBoxPanel;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Adds one check-box row with a description to the shared groups. Horizontally, the check box
   * and its option adapter sit side by side, with the description below them indented to the
   * check-box text. Vertically, the row gets a 14-pixel scaled gap, a baseline group, a 1-pixel
   * gap and then the description. The check box is bound both ways: a state listener sets its
   * selection, and its action listener writes the selection back to the state.
   */
  private void layoutDescribedCheckBoxRow(
    @NotNull ShareState shareState,
    @NotNull long key,
    @NotNull GroupLayout groupLayout,
    @NotNull GroupLayout.ParallelGroup groupLayoutRow, @NotNull GroupLayout.SequentialGroup layoutRowVertical) {
    try {
      long textKey = key ^ 0x6444802d8da4L;
      long checkBoxKey = key ^ 0x30fcdab33fe6L;
      int checkBoxHigh = (int) (checkBoxKey >>> 48);
      int checkBoxMid = (int) (checkBoxKey << 16 >>> 48);
      int checkBoxLow = (int) (checkBoxKey << 32 >>> 32);
      long selectedKey = key ^ 0x55fa2ed2c4feL;
      long registerKey = key ^ 0x7d4a2a77350L;
      long descriptionKey = key ^ 0x3f9a8f5c7120L;
      int descriptionHigh = (int) (descriptionKey >>> 48);
      int descriptionMid = (int) (descriptionKey << 16 >>> 48);
      int descriptionLow = (int) (descriptionKey << 32 >>> 32);
      long optionKey = key ^ 0x21b0f2282235L;
      long adapterKey = key ^ 0x234e15979051L;
      long indentKey = key ^ 0x79636632eddaL;
      int indentHigh = (int) (indentKey >>> 48);
      int indentMid = (int) (indentKey << 16 >>> 48);
      int indentLow = (int) (indentKey << 32 >>> 32);
      // Null arguments are reported with codes 9 to 12, and the sign of the key decides whether
      // the layout and group checks run at all.
      if (shareState == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(9);
        Method report = ReflectionHelper.findMethod(-673710535454069293L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key > 0L && groupLayout == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(10);
        Method report = ReflectionHelper.findMethod(-673710535454069293L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (key >= 0L && groupLayoutRow == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(11);
        Method report = ReflectionHelper.findMethod(-673710535454069293L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object candidate = layoutRowVertical;
      // For a non-negative key the check-box text comes from the text lookup; otherwise the
      // candidate stays the vertical group and is cast to String.
      if (key >= 0L) {
        if (candidate == null) {
          Object[] reportArgs = ReflectionHelper.packArguments(12);
          Method report = ReflectionHelper.findMethod(-673710535454069293L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] textArgs = ReflectionHelper.packArguments(decodeString(670291980 - 21162, -670291980 - -14260, (int) key), textKey,
                                                          new Object[0]);
        Method lookupText = ReflectionHelper.findMethod(-881215881361287082L, key);
        try {
          candidate = lookupText.invoke(null, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String checkBoxText = (String) candidate;
      // Concatenating with an empty string always yields a String, turning a null text into
      // "null". The label sits between the split triple's parts, in the order the factory expects.
      Object[] checkBoxArgs = ReflectionHelper.packArguments((short) checkBoxHigh, (short) checkBoxMid, checkBoxText + "", checkBoxLow);
      Method createCheckBox = ReflectionHelper.findMethod(-1150746994043954013L, key);
      JCheckBox optionCheckBox;
      try {
        optionCheckBox = (JCheckBox) createCheckBox.invoke(null, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Keeps the check box's selection equal to each Boolean the state reports; the listener is
      // keyed by a static field and selectedKey.
      Object[] selectedArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(-1059526656645107645L, key).get(null), selectedKey,
                                                            (Consumer<Boolean>) selected -> optionCheckBox.setSelected(selected));
      Method addSelectedListener = ReflectionHelper.findMethod(-1097067860437923789L, key);
      try {
        addSelectedListener.invoke(shareState, selectedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // setSelected does not fire ActionListeners, so a state update pushed into the box does not
      // echo back; only a user click runs this write-back. The lambda uses a fixed key of its own
      // and passes the current selection boxed as a Boolean.
      optionCheckBox.addActionListener(event -> {
        try {
          long actionKey = 65454930653346L;
          Object[] valueArgs = ReflectionHelper.packArguments(actionKey ^ 0x362bf3aa9cb8L,
                                                             ReflectionHelper.findField(-916208001158974912L, actionKey).get(null),
                                                             Boolean.valueOf(optionCheckBox.isSelected()));
          Method setValue = ReflectionHelper.findMethod(-951697819597084338L, actionKey);
          try {
            setValue.invoke(shareState, valueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      // The check box is handed to a reflective method on this instance together with registerKey.
      Object[] registerArgs = ReflectionHelper.packArguments(optionCheckBox, registerKey);
      Method register = ReflectionHelper.findMethod(-1126234543173466366L, key);
      try {
        register.invoke(this, registerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] descriptionTextArgs = ReflectionHelper.packArguments(decodeString(670291980 - 21163, 670291980 - 2845, (int) key), textKey,
                                                                   new Object[0]);
      Method lookupDescriptionText = ReflectionHelper.findMethod(-881215881361287082L, key);
      Object descriptionText;
      try {
        descriptionText = lookupDescriptionText.invoke(null, descriptionTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The description pane is built from the looked-up text in the medium font, with the split
      // descriptionKey triple interleaved around the font.
      Object[] descriptionArgs = ReflectionHelper.packArguments(descriptionText, (short) descriptionHigh, JBFont.medium(),
                                                               (short) descriptionMid, descriptionLow);
      Method createDescription = ReflectionHelper.findMethod(-1016948397018196669L, key);
      JEditorPane descriptionPane;
      try {
        descriptionPane = (JEditorPane) createDescription.invoke(null, descriptionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // BrowserHyperlinkListener opens activated links from the description in the browser.
      descriptionPane.addHyperlinkListener(new BrowserHyperlinkListener());
      Object[] optionArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(-1060001346650508615L, key).get(null), optionKey);
      Method findOption = ReflectionHelper.findMethod(-1097218415057023155L, key);
      Object optionModel;
      try {
        optionModel = findOption.invoke(shareState, optionArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ModelAdapter optionPanel = new ModelAdapter((OptionModel) optionModel, adapterKey);
      // ParallelGroup.addGroup returns the same parallel group, so rowGroup is groupLayoutRow, and
      // the description group below becomes another left-aligned horizontal entry in it.
      GroupLayout.ParallelGroup rowGroup = groupLayoutRow.addGroup(groupLayout.createSequentialGroup().addComponent(optionCheckBox)
                                                                     .addComponent(optionPanel));
      GroupLayout.SequentialGroup descriptionGroup = groupLayout.createSequentialGroup();
      // The argument shape (short, JCheckBox, short, int) matches getCheckBoxIndent, which returns
      // the unscaled text offset.
      Object[] indentArgs = ReflectionHelper.packArguments((short) indentHigh, optionCheckBox, (short) indentMid, indentLow);
      Method computeIndent = ReflectionHelper.findMethod(-673669321761089299L, key);
      int indent;
      try {
        indent = (Integer) computeIndent.invoke(null, indentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Aligns the description with the check box text.
      rowGroup.addGroup(descriptionGroup.addGap(JBUI.scale(indent) - descriptionPane.getInsets().left).addComponent(descriptionPane));
      // Subtracting the pane's left inset lines its text up with the check-box text; for example,
      // an indent of 28 at scale 1.0 and a left inset of 3 give a gap of 25 pixels.
      layoutRowVertical
        .addGap(JBUI.scale(14))
        .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optionCheckBox).addComponent(optionPanel))
        .addGap(JBUI.scale(1))
        .addComponent(descriptionPane);
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Returns how far the check-box text starts from the box's left edge: 28 when the UI is not a
   * DarculaCheckBoxUI, and the x of the Darcula text rectangle otherwise. When the primary flag is
   * non-zero it returns 1 or 0 instead, depending on whether the UI is a DarculaCheckBoxUI. A null
   * check box with a zero flag is reported with code 13.
   */
  private static int getCheckBoxIndent(@NotNull short keyHigh, @NotNull JCheckBox checkBox, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      int flag = ControlFlags.primary();
      if (flag == 0 && checkBox == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(13);
        Method report = ReflectionHelper.findMethod(1980465310643290121L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      ButtonUI ui = checkBox.getUI();
      int darcula = ui instanceof DarculaCheckBoxUI ? 1 : 0;
      if (flag != 0) {
        return darcula;
      }
      return darcula == 0 ? 28 : ((DarculaCheckBoxUI) ui).getTextRect(checkBox).x;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  /**
   * Adds a plain check-box row to the shared groups: the check box and its option adapter side by
   * side, preceded vertically by a 3-pixel scaled gap and aligned on their baseline. It uses the
   * same two-way binding as the described row, but has no description and no registration call.
   * The key is rebuilt from its three parts, and the signs of those parts gate the null reports
   * with codes 14 to 18.
   */
  private static void layoutCheckBoxRow(
    @NotNull ShareState shareState,
    @NotNull GroupLayout groupLayout,
    @NotNull GroupLayout.ParallelGroup groupLayoutRow, @NotNull GroupLayout.SequentialGroup layoutRowVertical,
    @NotNull OptionModel optionModel,
    short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long textKey = key ^ 0x18693804b313L;
      long checkBoxKey = key ^ 0x4cd1629a0151L;
      int checkBoxHigh = (int) (checkBoxKey >>> 48);
      int checkBoxMid = (int) (checkBoxKey << 16 >>> 48);
      int checkBoxLow = (int) (checkBoxKey << 32 >>> 32);
      long selectedKey = key ^ 0x29d796fbfa49L;
      long adapterKey = key ^ 0x5f63adbeaee6L;
      if (shareState == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(14);
        Method report = ReflectionHelper.findMethod(-4030435811240750236L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      // Each check runs only when its key part has the tested sign, so the same null argument can
      // be reported under one key and not under another.
      if (keyHigh >= 0 && groupLayout == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(15);
        Method report = ReflectionHelper.findMethod(-4030435811240750236L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (keyLow <= 0 && groupLayoutRow == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(16);
        Method report = ReflectionHelper.findMethod(-4030435811240750236L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (keyLow <= 0 && layoutRowVertical == null) {
        Object[] reportArgs = ReflectionHelper.packArguments(17);
        Method report = ReflectionHelper.findMethod(-4030435811240750236L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Object candidate = optionModel;
      // The text lookup happens only for a positive keyMid; otherwise the candidate stays the
      // option model and is cast to String.
      if (keyMid > 0) {
        if (candidate == null) {
          Object[] reportArgs = ReflectionHelper.packArguments(18);
          Method report = ReflectionHelper.findMethod(-4030435811240750236L, key);
          try {
            report.invoke(null, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] textArgs = ReflectionHelper.packArguments(decodeString(-1613078490 - -23473, -1613078490 - -21186, (int) key), textKey,
                                                          new Object[0]);
        Method lookupText = ReflectionHelper.findMethod(-3642788681402669343L, key);
        try {
          candidate = lookupText.invoke(null, textArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String checkBoxText = (String) candidate;
      Object[] checkBoxArgs = ReflectionHelper.packArguments((short) checkBoxHigh, (short) checkBoxMid, checkBoxText + "", checkBoxLow);
      Method createCheckBox = ReflectionHelper.findMethod(-3553122844915244524L, key);
      JCheckBox optionCheckBox;
      try {
        optionCheckBox = (JCheckBox) createCheckBox.invoke(null, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The state listener drives the check box's selection, and the action listener below writes
      // user changes back; setSelected fires no ActionEvent, so the two never loop.
      Object[] selectedArgs = ReflectionHelper.packArguments(ReflectionHelper.findField(-3459553484224341341L, key).get(null), selectedKey,
                                                            (Consumer<Boolean>) selected -> optionCheckBox.setSelected(selected));
      Method addSelectedListener = ReflectionHelper.findMethod(-3571052438042397052L, key);
      try {
        addSelectedListener.invoke(shareState, selectedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      optionCheckBox.addActionListener(event -> {
        try {
          // The write-back uses a fixed key independent of the method's key and sends the current
          // selection as a Boolean.
          long actionKey = 115398663438092L;
          Object[] valueArgs = ReflectionHelper.packArguments(actionKey ^ 0x6558421e1316L,
                                                             ReflectionHelper.findField(9000209119312505273L, actionKey).get(null),
                                                             Boolean.valueOf(optionCheckBox.isSelected()));
          Method setValue = ReflectionHelper.findMethod(9035540900651099872L, actionKey);
          try {
            setValue.invoke(shareState, valueArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (Throwable t) {
          throw sneakyThrow(t);
        }
      });
      // Unlike the described row, the adapter wraps the passed-in option model directly, without a
      // second lookup.
      ModelAdapter optionPanel = new ModelAdapter(optionModel, adapterKey);
      groupLayoutRow.addGroup(groupLayout.createSequentialGroup().addComponent(optionCheckBox).addComponent(optionPanel));
      layoutRowVertical
        .addGap(JBUI.scale(3))
        .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(optionCheckBox).addComponent(optionPanel));
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  }

  // Builds and throws the error for a missing argument or result identified by kind.
  private static void throwFormatted(int kind) {
    long key = 13325656443088L;
    int flag = ControlFlags.primary();
    // Kinds 1, 4, 5 and 8 produce an IllegalStateException with the first format string; every
    // other kind produces an IllegalArgumentException with the second format string.
    boolean stateError = kind == 1 || kind == 4 || kind == 5 || kind == 8;
    String format = stateError
                    ? decodeString(-1627102980 - -24091, 1627102980 - (char) -27087, (int) key)
                    : decodeString(-1627102980 - -24090, -1627102980 - -9407, (int) key);
    // With a zero flag the argument array has 2 slots for state errors and 3 otherwise; with a
    // non-zero flag its length equals kind.
    Object[] args = new Object[flag != 0 ? kind : stateError ? 2 : 3];
    if (flag == 0) {
      // With a zero flag, args[0] is chosen by kind, and kinds that share a case share a text. For
      // example, kind 0 from requireState takes the default branch.
      switch (kind) {
        case 1, 4, 5, 8 -> args[0] = decodeString(-1627102980 - -24089, -1627102980 - -8392, (int) key);
        case 2 -> args[0] = decodeString(-1627102980 - -24078, 1627102980 - 30409, (int) key);
        case 3 -> args[0] = decodeString(-1627102980 - -24079, 1627102980 - 19041, (int) key);
        case 7 -> args[0] = decodeString(-1627102980 - -24076, -1627102980 - -(char) -27913, (int) key);
        case 10, 15 -> args[0] = decodeString(-1627102980 - -24077, -1627102980 - -19822, (int) key);
        case 11, 16 -> args[0] = decodeString(-1627102980 - -24082, 1627102980 - (char) -30558, (int) key);
        case 12, 17 -> args[0] = decodeString(-1627102980 - -24083, 1627102980 - 20449, (int) key);
        case 13 -> args[0] = decodeString(-1627102980 - -24080, 1627102980 - (char) -26397, (int) key);
        case 18 -> args[0] = decodeString(-1627102980 - -24081, 1627102980 - 10446, (int) key);
        default -> args[0] = decodeString(-1627102980 - -24088, -1627102980 - -28903, (int) key);
      }
    }
    // With a non-zero flag each branch falls through to the following ones.
    switch (kind) {
      default:
        args[1] = decodeString(-1627102980 - -24070, -1627102980 - -(char) -31165, (int) key);
        if (flag == 0) {
          break;
        }
      case 1:
        args[1] = decodeString(-1627102980 - -24071, -1627102980 - -(char) -27305, (int) key);
        if (flag == 0) {
          break;
        }
      case 4:
        args[1] = decodeString(-1627102980 - -24068, -1627102980 - -24194, (int) key);
        if (flag == 0) {
          break;
        }
      case 5:
        args[1] = decodeString(-1627102980 - -24069, -1627102980 - -13374, (int) key);
        if (flag == 0) {
          break;
        }
      case 8:
        args[1] = decodeString(-1627102980 - -24074, 1627102980 - 31874, (int) key);
    }
    // With a zero flag, state-error kinds break here without writing args[2], which keeps the
    // writes inside their 2-slot array. Kinds 2, 3, 6, 7, 9 to 12, 13 and 14 to 18 each get their
    // group's text; any other kind gets the default text.
    switch (kind) {
      default:
        args[2] = decodeString(-1627102980 - -24075, 1627102980 - (char) -31067, (int) key);
        if (flag == 0) {
          break;
        }
      case 1, 4, 5, 8:
        if (flag == 0) {
          break;
        }
      case 2, 3:
        args[2] = decodeString(-1627102980 - -24072, 1627102980 - (char) -25155, (int) key);
        if (flag == 0) {
          break;
        }
      case 6, 7:
        args[2] = decodeString(-1627102980 - -24073, 1627102980 - (char) -27113, (int) key);
        if (flag == 0) {
          break;
        }
      case 9, 10, 11, 12:
        args[2] = decodeString(-1627102980 - -24126, 1627102980 - (char) -26742, (int) key);
        if (flag == 0) {
          break;
        }
      case 13:
        args[2] = decodeString(-1627102980 - -24127, -1627102980 - -(char) -32325, (int) key);
        if (flag == 0) {
          break;
        }
      case 14, 15, 16, 17, 18:
        args[2] = decodeString(-1627102980 - -24124, 1627102980 - (char) -31961, (int) key);
    }
    // String.format ignores arguments that the format does not use. Worked case: kind 0 with a
    // zero flag fills all three slots from the default branches and throws
    // IllegalArgumentException.
    String message = String.format(format, args);
    final RuntimeException error = stateError
                                   ? new IllegalStateException(message)
                                   : new IllegalArgumentException(message);
    throw error;
  }

  // Decodes and caches the string selected by the given keys.
  private static String decodeString(int selector, int mask, int key) {
    // The index is the low 16 bits of selector ^ key ^ 0x77ca and must land in 0 to 34. Callers
    // pass a selector and key pair built so the XOR cancels to the wanted slot.
    int index = (selector ^ key ^ 0x77ca) & 0xFFFF;
    // The first call for an index fixes the cached value; later calls with different mask or key
    // values get that cached string back unchanged.
    if (decodedStrings[index] == null) {
      char[] chars = encodedStrings[index].toCharArray();
      // The encoded first character's low byte selects the seed. This happens before the loop
      // below rewrites that character, and values not listed fall to the default.
      int seed = switch (chars[0] & 0xFF) {
        case 0 -> 103;
        case 1 -> 28;
        case 2 -> 77;
        case 3 -> 167;
        case 4 -> 207;
        case 5 -> 187;
        case 6 -> 208;
        case 7 -> 47;
        case 8 -> 42;
        case 9 -> 227;
        case 10 -> 32;
        case 11 -> 159;
        case 12 -> 73;
        case 13 -> 41;
        case 14 -> 7;
        case 15 -> 209;
        case 16 -> 62;
        case 17 -> 247;
        case 18 -> 114;
        case 19 -> 90;
        case 20 -> 210;
        case 21 -> 88;
        case 22 -> 91;
        case 23 -> 55;
        case 24 -> 139;
        case 25 -> 232;
        case 26 -> 199;
        case 27 -> 218;
        case 28 -> 44;
        case 29 -> 23;
        case 30 -> 214;
        case 31 -> 242;
        case 32 -> 168;
        case 33 -> 219;
        case 34 -> 185;
        case 35 -> 250;
        case 36 -> 89;
        case 37 -> 202;
        case 38 -> 99;
        case 39 -> 5;
        case 40 -> 160;
        case 41 -> 3;
        case 42 -> 175;
        case 43 -> 21;
        case 44 -> 64;
        case 45 -> 204;
        case 46 -> 254;
        case 47 -> 146;
        case 48 -> 128;
        case 49 -> 157;
        case 50 -> 50;
        case 51 -> 142;
        case 52 -> 173;
        case 53 -> 30;
        case 54 -> 117;
        case 55 -> 1;
        case 56 -> 133;
        case 57 -> 108;
        case 58 -> 169;
        case 59 -> 194;
        case 60 -> 226;
        case 61 -> 110;
        case 62 -> 243;
        case 63 -> 10;
        case 64 -> 71;
        case 65 -> 124;
        case 66 -> 217;
        case 67 -> 43;
        case 68 -> 125;
        case 69 -> 144;
        case 70 -> 233;
        case 71 -> 244;
        case 72 -> 237;
        case 73 -> 201;
        case 74 -> 13;
        case 75 -> 33;
        case 76 -> 58;
        case 77 -> 57;
        case 78 -> 220;
        case 79 -> 222;
        case 80 -> 107;
        case 81 -> 216;
        case 82 -> 163;
        case 83 -> 249;
        case 84 -> 171;
        case 85 -> 177;
        case 86 -> 115;
        case 87 -> 87;
        case 88 -> 2;
        case 89 -> 109;
        case 90 -> 141;
        case 91 -> 211;
        case 92 -> 29;
        case 93 -> 197;
        case 94 -> 60;
        case 95 -> 235;
        case 96 -> 45;
        case 97 -> 59;
        case 98 -> 238;
        case 99 -> 136;
        case 100 -> 223;
        case 101 -> 34;
        case 102 -> 100;
        case 103 -> 96;
        case 104 -> 98;
        case 105 -> 236;
        case 106 -> 149;
        case 107 -> 76;
        case 108 -> 253;
        case 109 -> 63;
        case 110 -> 195;
        case 111 -> 193;
        case 112 -> 18;
        case 113 -> 26;
        case 114 -> 252;
        case 115 -> 20;
        case 116 -> 24;
        case 117 -> 174;
        case 118 -> 72;
        case 119 -> 6;
        case 120 -> 126;
        case 121 -> 134;
        case 122 -> 12;
        case 123 -> 131;
        case 124 -> 52;
        case 125 -> 135;
        case 126 -> 105;
        case 127 -> 240;
        case 128 -> 15;
        case 129 -> 206;
        case 130 -> 251;
        case 131 -> 31;
        case 132 -> 19;
        case 133 -> 113;
        case 134 -> 4;
        case 135 -> 75;
        case 136 -> 53;
        case 137 -> 104;
        case 138 -> 180;
        case 139 -> 74;
        case 140 -> 234;
        case 141 -> 78;
        case 142 -> 70;
        case 143 -> 153;
        case 144 -> 130;
        case 145 -> 38;
        case 146 -> 9;
        case 147 -> 224;
        case 148 -> 27;
        case 149 -> 229;
        case 150 -> 81;
        case 151 -> 212;
        case 152 -> 119;
        case 153 -> 150;
        case 154 -> 228;
        case 155 -> 191;
        case 156 -> 97;
        case 157 -> 179;
        case 158 -> 155;
        case 159 -> 184;
        case 160 -> 39;
        case 161 -> 248;
        case 162 -> 83;
        case 163 -> 161;
        case 164 -> 140;
        case 165 -> 189;
        case 166 -> 245;
        case 167 -> 25;
        case 168 -> 241;
        case 169 -> 8;
        case 170 -> 16;
        case 171 -> 123;
        case 172 -> 120;
        case 173 -> 137;
        case 174 -> 66;
        case 175 -> 37;
        case 176 -> 93;
        case 177 -> 164;
        case 178 -> 138;
        case 179 -> 239;
        case 180 -> 46;
        case 181 -> 85;
        case 182 -> 84;
        case 183 -> 67;
        case 184 -> 162;
        case 185 -> 147;
        case 186 -> 172;
        case 187 -> 196;
        case 188 -> 102;
        case 189 -> 221;
        case 190 -> 68;
        case 191 -> 118;
        case 192 -> 92;
        case 193 -> 213;
        case 194 -> 106;
        case 195 -> 151;
        case 196 -> 121;
        case 197 -> 40;
        case 198 -> 203;
        case 199 -> 205;
        case 200 -> 198;
        case 201 -> 158;
        case 202 -> 181;
        case 203 -> 132;
        case 204 -> 152;
        case 205 -> 80;
        case 206 -> 182;
        case 207 -> 166;
        case 208 -> 165;
        case 209 -> 49;
        case 210 -> 170;
        case 211 -> 82;
        case 212 -> 36;
        case 213 -> 143;
        case 214 -> 22;
        case 215 -> 56;
        case 216 -> 14;
        case 217 -> 190;
        case 218 -> 0;
        case 219 -> 154;
        case 220 -> 11;
        case 221 -> 112;
        case 222 -> 255;
        case 223 -> 86;
        case 224 -> 95;
        case 225 -> 225;
        case 226 -> 35;
        case 227 -> 65;
        case 228 -> 231;
        case 229 -> 156;
        case 230 -> 183;
        case 231 -> 122;
        case 232 -> 48;
        case 233 -> 69;
        case 234 -> 230;
        case 235 -> 200;
        case 236 -> 178;
        case 237 -> 215;
        case 238 -> 129;
        case 239 -> 51;
        case 240 -> 186;
        case 241 -> 17;
        case 242 -> 111;
        case 243 -> 246;
        case 244 -> 61;
        case 245 -> 79;
        case 246 -> 192;
        case 247 -> 127;
        case 248 -> 188;
        case 249 -> 176;
        case 250 -> 101;
        case 251 -> 148;
        case 252 -> 94;
        case 253 -> 145;
        case 254 -> 54;
        default -> 116;
      };
      // The low byte of mask ^ key minus the seed gives the even-position key, and the next byte
      // minus the seed gives the odd-position key, both wrapped into 0 to 255. For example, a low
      // byte of 10 with seed 30 gives -20 + 256 = 236.
      int mixed = mask ^ key;
      int evenKey = (mixed & 0xFF) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xFFFF) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even and odd positions use separate running keys. After each character, its key is rotated
      // right by 3 within 8 bits and XORed with the just-unmasked character, so each character
      // depends on all earlier characters of the same parity. For example, 0x01 rotates to 0x20.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xFF;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xFF;
        }
      }
      // Only a fully unmasked string is stored, interned so repeated lookups return one shared
      // instance.
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }

  /**
   * The cast to the type variable is erased, so any Throwable, checked or not, is rethrown without
   * being declared. The RuntimeException return type lets callers write throw sneakyThrow(t) so
   * the compiler treats that path as ending, although the method never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
