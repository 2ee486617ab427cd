/*
 * Builds the Swing content of a settings step for a welcome screen. createContentPanel stacks an
 * HTML info pane, an options panel, a card area and a panel of buttons with a progress label into
 * a GridBag layout. Most helpers and fields are reached through ReflectionHelper by a numeric id
 * plus a long key. Each reflective call unwraps InvocationTargetException so the callee's own
 * exception surfaces, and checked exceptions leave through sneakyThrow. Texts come from
 * decodeString3, which decodes entries of a table filled by the static initializer and caches
 * them. The listener held by the base class is the shared state that the buttons, checkboxes and
 * progress label subscribe to.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.access.StringLookup;
import com.intellij.ide.access.dialog.ModelAdapter;
import com.intellij.ide.survey.trial.OptionModel;
import com.intellij.ide.survey.trial.Options;
import com.intellij.ide.access.dialog.model.PerformingState;
import com.intellij.ide.survey.trial.RemoteLinkListener;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.BrowserHyperlinkListener;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.HTMLEditorKitBuilder;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.StyleSheetUtil;
import com.intellij.util.ui.SwingHelper;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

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
import javax.swing.text.html.StyleSheet;

import org.jetbrains.annotations.NotNull;

/**
 * A BasePanel bound to a RemoteLinkListener. Every method takes or rebuilds a long key and derives
 * the keys for its own calls from it by XOR with constants.
 */
class AccessSettingsPanel extends BasePanel<RemoteLinkListener> {
  /**
   * Passes the listener, a key derived by XOR, and a title to the base class. The title is the
   * decodeString3 result looked up through StringLookup with a second derived key. In the
   * arguments, (char) of a negative literal wraps to 16 bits, so (char) -24268 is 41268 before it
   * is negated.
   */
  AccessSettingsPanel(@NotNull long key, @NotNull RemoteLinkListener listener) {
    super(listener, key ^ 0x302f886fc993L,
          StringLookup.lookup(decodeString3(-1371778620 + -(char) -24268, -1371778620 + -(char) -28388, (int) key),
                              key ^ 0x768509e5b6e3L));
  }

  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    try {
      // Each call below gets its own key, made by XORing the method key with a fixed constant, so
      // changing the incoming key changes every derived key together.
      long panelKey = key ^ 0x64516acb138eL;
      long messageKey = key ^ 0x6344d8756336L;
      long buttonKey = key ^ 0x6f450ffeb6f7L;
      long optionsKey = key ^ 0x38452071a3f0L;
      // Splits a 64-bit key into three pieces for helpers that take (short, short, int): the top
      // 16 bits, bits 32 to 47, and the low 32 bits. For 0x0001000200000003 this gives 1, 2 and 3.
      int optionsKeyHigh = (int) (optionsKey >>> 48);
      int optionsKeyMid = (int) (optionsKey << 16 >>> 48);
      int optionsKeyLow = (int) (optionsKey << 32 >>> 32);
      long performingKey = key ^ 0x52fa768a2a6cL;
      long secondButtonKey = key ^ 0x1fef6e15a9ceL;
      int secondButtonKeyHigh = (int) (secondButtonKey >>> 48);
      int secondButtonKeyMid = (int) (secondButtonKey << 16 >>> 48);
      int secondButtonKeyLow = (int) (secondButtonKey << 32 >>> 32);
      long buttonRowKey = key ^ 0x150338b343b5L;
      int buttonRowKeyHigh = (int) (buttonRowKey >>> 48);
      int buttonRowKeyMid = (int) (buttonRowKey << 16 >>> 48);
      int buttonRowKeyLow = (int) (buttonRowKey << 32 >>> 32);
      long buttonsPanelKey = key ^ 0x194e912e4672L;
      int buttonsPanelKeyHigh = (int) (buttonsPanelKey >>> 48);
      int buttonsPanelKeyMid = (int) (buttonsPanelKey << 16 >>> 48);
      int buttonsPanelKeyLow = (int) (buttonsPanelKey << 32 >>> 32);
      long advancedKey = key ^ 0x5ecd3fd3948fL;
      int advancedKeyHigh = (int) (advancedKey >>> 48);
      int advancedKeyMid = (int) (advancedKey << 16 >>> 48);
      int advancedKeyLow = (int) (advancedKey << 32 >>> 32);
      long switchKey = key ^ 0x2f30acd7bc0aL;
      long entityKey = key ^ 0x6634b079feL;
      int entityKeyHigh = (int) (entityKey >>> 48);
      int entityKeyMid = (int) (entityKey << 16 >>> 48);
      int entityKeyLow = (int) (entityKey << 32 >>> 32);

      // create main panel; members are resolved by id at run time
      Object[] panelArgs = ReflectionHelper.args(new GridBagLayout(), panelKey);
      // The Method is found from the id and the method key; invoking it with a null target means
      // it must be static.
      Method panelFactory = ReflectionHelper.method(2210116325250907293L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // Rethrows the callee's own exception instead of the reflection wrapper. Throwing a
        // Throwable compiles here because the outer catch turns everything into an unchecked throw
        // through sneakyThrow.
        throw e.getTargetException();
      }
      // Every row added later fills its cell both ways, sticks to the top left and takes extra
      // width (weightx 1), so the rows stretch with the dialog.
      GridBag bag = new GridBag().setDefaultFill(GridBagConstraints.BOTH).setDefaultAnchor(GridBagConstraints.NORTHWEST).setDefaultWeightX(1.0);

      // Message lookup arguments: the decoded key text, the derived message key, and an empty
      // argument array for placeholders. The result is kept as Object and passed on to the button
      // factory unchanged.
      Object[] buttonTextArgs = ReflectionHelper.args(decodeString3(2141945940 - 6928, -2141945940 - -10327, (int) key), messageKey,
                                                      new Object[0]);
      Method buttonTextMethod = ReflectionHelper.method(2114244120810616516L, key);
      Object buttonText;
      try {
        buttonText = buttonTextMethod.invoke(null, buttonTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Reads the listener from a field of this panel. The lambda on the button and the button row
      // below use this same object.
      RemoteLinkListener listener = (RemoteLinkListener) ReflectionHelper.field(2210049123175395364L, key).get(this);
      Object[] listenerArgs = ReflectionHelper.args(listener);
      Method listenerMethod = ReflectionHelper.method(2212380620036244558L, key);
      try {
        // A static call that receives only the listener; its result is not used.
        listenerMethod.invoke(null, listenerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button's action calls listener.updateState(). The lambda captures the listener read
      // above, not a fresh read of the field.
      Object[] buttonArgs = ReflectionHelper.args(buttonKey, buttonText, (Runnable) () -> listener.updateState());
      Method buttonFactory = ReflectionHelper.method(2248179468388127567L, key);
      JButton button;
      try {
        // Invoked on this, so the button factory is an instance method of this panel or its base.
        button = (JButton) buttonFactory.invoke(this, buttonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // create info pane
      JEditorPane pane = new SwingHelper.HtmlViewerBuilder().create();
      // Adds two loaded style sheets to the default sheet, and the combined sheet goes into the
      // pane's HTML editor kit. Rules from the later sheet can override earlier ones for the same
      // selectors.
      StyleSheet defaultStyleSheet = StyleSheetUtil.getDefaultStyleSheet();
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString3(2141945940 - 6925, -2141945940 - -30389, (int) key)));
      defaultStyleSheet.addStyleSheet(StyleSheetUtil.loadStyleSheet(decodeString3(2141945940 - 6926, -2141945940 - -24401, (int) key)));
      pane.setEditorKit(new HTMLEditorKitBuilder().withStyleSheet(defaultStyleSheet).build());
      Object[] infoTextArgs = ReflectionHelper.args(decodeString3(2141945940 - 6931, 2141945940 - 9692, (int) key), messageKey,
                                                    new Object[0]);
      Method infoTextMethod = ReflectionHelper.method(2114244120810616516L, key);
      String infoText;
      try {
        infoText = (String) infoTextMethod.invoke(null, infoTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The text is rendered as HTML by the editor kit set above. The BrowserHyperlinkListener
      // opens clicked links in the system browser.
      pane.setText(infoText);
      pane.addHyperlinkListener(new BrowserHyperlinkListener());

      // The options panel factory gets the key as three pieces and rebuilds it inside.
      Object[] optionsArgs = ReflectionHelper.args((short) optionsKeyHigh, (short) optionsKeyMid, optionsKeyLow);
      Method optionsFactory = ReflectionHelper.method(1744634024813203918L, key);
      JPanel optionsPanel;
      try {
        optionsPanel = (JPanel) optionsFactory.invoke(this, optionsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // create progress label, shown while an action is performing
      Object[] labelTextArgs = ReflectionHelper.args(decodeString3(2141945940 - 6932, 2141945940 - 9740, (int) key), messageKey,
                                                     new Object[0]);
      Method labelTextMethod = ReflectionHelper.method(2114244120810616516L, key);
      String labelText;
      try {
        labelText = (String) labelTextMethod.invoke(null, labelTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Label with a spinning icon at the leading side. It starts hidden and is shown only while
      // the listener reports a running state.
      JLabel header = new JLabel(labelText, AnimatedIcon.Default.INSTANCE, SwingConstants.LEADING);
      // A top gap of 14 scaled pixels separates the label from the buttons above it.
      header.setBorder(JBUI.Borders.emptyTop(14));
      header.setVisible(false);
      RemoteLinkListener performingListener = (RemoteLinkListener) ReflectionHelper.field(2210049123175395364L, key).get(this);
      // Subscribes a Consumer of PerformingState through the listener. The first argument is read
      // from a static field, so field(...).get(null) is used.
      Object[] performingArgs = ReflectionHelper.args(ReflectionHelper.field(2187870841070105183L, key).get(null), performingKey,
                                                      (Consumer<PerformingState>) state -> {
        try {
          // The lambda uses a fixed key rather than capturing the method key, so its lookups do
          // not depend on the key passed to createContentPanel.
          long lambdaKey = 91190160010727L;
          long stateKey = lambdaKey ^ 0x7383fe6f0fedL;
          int stateKeyHigh = (int) (stateKey >>> 48);
          int stateKeyMid = (int) (stateKey << 16 >>> 48);
          int stateKeyLow = (int) (stateKey << 32 >>> 32);
          // A null state leaves running false, which hides the label.
          boolean running = false;
          if (state != null) {
            Object[] stateArgs = ReflectionHelper.args((short) stateKeyHigh, (short) stateKeyMid, stateKeyLow);
            Method stateMethod = ReflectionHelper.method(3429096920349573335L, lambdaKey);
            try {
              // The result is unboxed from Boolean, so the state method must return a non-null
              // value or this throws NullPointerException.
              running = (Boolean) stateMethod.invoke(state, stateArgs);
            } catch (InvocationTargetException stateError) {
              throw stateError.getTargetException();
            }
          }
          header.setVisible(running);
        } catch (Throwable thrown) {
          // Consumer.accept cannot declare checked exceptions, so any failure is rethrown
          // unchecked.
          throw sneakyThrow(thrown);
        }
      });
      Method performingMethod = ReflectionHelper.method(2185487819466696353L, key);
      try {
        performingMethod.invoke(performingListener, performingArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // create buttons
      JComponent[] components = new JComponent[2];
      // The first button comes first in the array, then the second. The whole array is passed as a
      // single argument to the row factory.
      components[0] = button;
      Object[] secondButtonArgs = ReflectionHelper.args((short) secondButtonKeyHigh, (short) secondButtonKeyMid, secondButtonKeyLow);
      Method secondButtonFactory = ReflectionHelper.method(2218185600707200716L, key);
      JButton secondButton;
      try {
        secondButton = (JButton) secondButtonFactory.invoke(this, secondButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      components[1] = secondButton;
      Object[] buttonRowArgs = ReflectionHelper.args((short) buttonRowKeyHigh, (short) buttonRowKeyMid, buttonRowKeyLow, components);
      Method buttonRowFactory = ReflectionHelper.method(2203663758501976267L, key);
      Object buttonRow;
      try {
        buttonRow = buttonRowFactory.invoke(null, buttonRowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The button row and the progress label are passed with the three key pieces interleaved
      // between them in this order.
      Object[] buttonsPanelArgs = ReflectionHelper.args(buttonRow, (short) buttonsPanelKeyHigh, header, (short) buttonsPanelKeyMid,
                                                        buttonsPanelKeyLow);
      Method buttonsPanelFactory = ReflectionHelper.method(1744685708783588301L, key);
      JPanel buttonsPanel;
      try {
        buttonsPanel = (JPanel) buttonsPanelFactory.invoke(null, buttonsPanelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // create advanced options card
      Object cardState = ReflectionHelper.field(2209531429439165740L, key).get(this);
      Options options = (Options) ReflectionHelper.field(2210049123175395364L, key).get(this);
      // An empty JBPanel is one of the cards, next to the advanced panel, so the card area can
      // show nothing.
      JBPanel emptyPanel = new JBPanel();
      Object[] advancedArgs = ReflectionHelper.args((RemoteLinkListener) ReflectionHelper.field(2210049123175395364L, key).get(this),
                                                    button, (short) advancedKeyHigh, (short) advancedKeyMid, advancedKeyLow);
      Method advancedFactory = ReflectionHelper.method(1744735112300916294L, key);
      Object advancedPanel;
      try {
        advancedPanel = advancedFactory.invoke(this, advancedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The trailing arguments (null, the switch key, null, false) are passed exactly as written;
      // the factory decides what they mean.
      Object[] customArgs = ReflectionHelper.args(cardState, options, emptyPanel, advancedPanel, null, switchKey, null, false);
      Method customFactory = ReflectionHelper.method(2290822236302668629L, key);
      CardSwitchPanel customPanel;
      try {
        customPanel = (CardSwitchPanel) customFactory.invoke(null, customArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The rows are added in order: info pane, options panel, card area. The card area has no
      // coverLine, so it takes a single cell rather than the full line.
      panel.add(pane, bag.nextLine().next().coverLine());
      panel.add(optionsPanel, bag.nextLine().next().coverLine());
      panel.add(customPanel, bag.nextLine().next());

      // The title and body texts for the last card panel are looked up with the same message key
      // as the earlier texts.
      Options entityOptions = (Options) ReflectionHelper.field(2210049123175395364L, key).get(this);
      Object[] entityTitleArgs = ReflectionHelper.args(decodeString3(2141945940 - 6929, -2141945940 - -6072, (int) key), messageKey,
                                                       new Object[0]);
      Method entityTitleMethod = ReflectionHelper.method(2114244120810616516L, key);
      Object entityTitle;
      try {
        entityTitle = entityTitleMethod.invoke(null, entityTitleArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] entityTextArgs = ReflectionHelper.args(decodeString3(2141945940 - 6930, -2141945940 - -20997, (int) key), messageKey,
                                                      new Object[0]);
      Method entityTextMethod = ReflectionHelper.method(2114244120810616516L, key);
      Object entityText;
      try {
        entityText = entityTextMethod.invoke(null, entityTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The buttons panel and the two texts go in together with two true flags, the split key
      // pieces, a null and false.
      Object[] entityArgs = ReflectionHelper.args(entityOptions, buttonsPanel, entityTitle, true, entityText, true, (short) entityKeyHigh,
                                                  (short) entityKeyMid, entityKeyLow, null, false);
      Method entityFactory = ReflectionHelper.method(2209219039051676138L, key);
      CardSwitchPanel entityPanel;
      try {
        entityPanel = (CardSwitchPanel) entityFactory.invoke(this, entityArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The last row gets a 16 pixel top inset and weighty 1, so it takes all extra vertical space
      // and the rows above stay at their preferred height.
      panel.add(entityPanel, bag.nextLine().next().coverLine().insetTop(16).weighty(1.0));
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private JPanel createLayoutPanel(short keyHigh, short keyMid, int keyLow) {
    try {
      // Rebuilds the 64-bit key from its pieces. The shift pairs drop sign extension: for keyMid
      // (short) -1, (long) -1 << 48 >>> 16 is 0x0000FFFF00000000, so only its 16 bits land in bits
      // 32 to 47. In the same way, << 32 >>> 32 keeps only the low 32 bits of keyLow.
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      Object[] panelArgs = ReflectionHelper.args(key ^ 0x6f8fbcf9da35L);
      Method panelFactory = ReflectionHelper.method(-4802697692283774377L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(panel);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      panel.setLayout(layout);
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private static JPanel createComponentPanel(@NotNull JComponent component1, @NotNull short keyHigh, @NotNull JComponent component2, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long panelKey = key ^ 0x4e840da63fb7L;
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelFactory = ReflectionHelper.method(6402784888269422549L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      GroupLayout layout = new GroupLayout(panel);
      panel.setLayout(layout);
      GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();

      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      horizontalGroup.addComponent(component1).addComponent(component2);
      // The final gap can grow from 0 to Short.MAX_VALUE, so it takes up any extra height and both
      // components stay at the top.
      verticalGroup.addComponent(component1).addComponent(component2).addGap(0, 0, Short.MAX_VALUE);
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  @NotNull
  private JComponent createButtonRow(@NotNull RemoteLinkListener listener, @NotNull JButton button, short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long panelKey = key ^ 0x907a35bed4aL;
      long enabledKey = key ^ 0xc374959bee3L;
      long checkBoxKey = key ^ 0xa13b142180eL;
      long modelKey = key ^ 0x787d95a35828L;
      long optionKey = key ^ 0x6b26e63e8d83L;

      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method panelFactory = ReflectionHelper.method(-8492094081240634072L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) panelFactory.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      GroupLayout layout = new GroupLayout(panel);
      GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      panel.setLayout(layout);

      // keep the button enabled state in sync with the listener
      Object[] enabledArgs = ReflectionHelper.args(ReflectionHelper.field(-8404971549687844104L, key).get(null), enabledKey,
                                                   (Consumer<Boolean>) enabled -> button.setEnabled(enabled));
      Method enabledMethod = ReflectionHelper.method(-8441092214547615186L, key);
      try {
        enabledMethod.invoke(listener, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The callee appends its components to this panel's groups, so it must run after the groups
      // are set on the layout.
      Object[] checkBoxArgs = ReflectionHelper.args(listener, layout, horizontalGroup, verticalGroup, checkBoxKey);
      Method checkBoxMethod = ReflectionHelper.method(-8306238144617545295L, key);
      try {
        checkBoxMethod.invoke(this, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] modelArgs = ReflectionHelper.args(ReflectionHelper.field(-8406909232909436466L, key).get(null), modelKey);
      Method modelMethod = ReflectionHelper.method(-8441790349494897328L, key);
      Object model;
      try {
        // The model is asked from the listener with a static field value and a derived key. It may
        // be null.
        model = modelMethod.invoke(listener, modelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      OptionModel optionModel = (OptionModel) model;
      // The option row is added only when the low key piece is not negative as an int and the
      // listener returned a model; otherwise the panel keeps just the checkbox row.
      if (keyLow >= 0 && optionModel != null) {
        Object[] optionArgs = ReflectionHelper.args(optionKey, listener, layout, horizontalGroup, verticalGroup, optionModel);
        Method optionMethod = ReflectionHelper.method(-8306324732368971565L, key);
        try {
          optionMethod.invoke(null, optionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Adds one row holding a checkbox and a ModelAdapter. The checkbox follows the listener's
   * selected state and reports user clicks back. The row is placed 14 scaled pixels below what
   * came before it.
   */
  private void addCheckBoxRow(@NotNull RemoteLinkListener listener, @NotNull GroupLayout layout, @NotNull GroupLayout.ParallelGroup horizontal, @NotNull GroupLayout.SequentialGroup vertical, long key) {
    try {
      long textKey = key ^ 0x379a56e4efb7L;
      long checkBoxKey = key ^ 0x63220c7a5df5L;
      // Split into three pieces for the checkbox factory, which takes (short, short, String, int).
      int checkBoxKeyHigh = (int) (checkBoxKey >>> 48);
      int checkBoxKeyMid = (int) (checkBoxKey << 16 >>> 48);
      int checkBoxKeyLow = (int) (checkBoxKey << 32 >>> 32);
      long selectedKey = key ^ 0x624f81ba6edL;
      long registerKey = key ^ 0x540a746e1143L;
      long modelKey = key ^ 0x726e24e14026L;
      long adapterKey = key ^ 0x7090c35ef242L;

      Object[] textArgs = ReflectionHelper.args(decodeString3(-247853370 - -(char) -9466, -247853370 - -(char) -5371, (int) key),
                                                textKey, new Object[0]);
      Method textMethod = ReflectionHelper.method(-7938129745478256059L, key);
      String text;
      try {
        text = (String) textMethod.invoke(null, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Concatenating with an empty string always gives a non-null String; a null text becomes the
      // four characters "null".
      Object[] checkBoxArgs = ReflectionHelper.args((short) checkBoxKeyHigh, (short) checkBoxKeyMid, text + "", checkBoxKeyLow);
      Method checkBoxFactory = ReflectionHelper.method(-7920448101916066128L, key);
      JCheckBox checker;
      try {
        checker = (JCheckBox) checkBoxFactory.invoke(null, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] selectedArgs = ReflectionHelper.args(ReflectionHelper.field(-7830210559427122442L, key).get(null), selectedKey,
                                                    (Consumer<Boolean>) selected -> checker.setSelected(selected));
      Method selectedMethod = ReflectionHelper.method(-7866313789404026336L, key);
      try {
        selectedMethod.invoke(listener, selectedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Only user actions reach this listener. It sends the new selected value to the listener,
      // together with a fixed key and a value read from a static field.
      checker.addActionListener(event -> {
        try {
          // A fixed key, independent of the method key, as in the other lambdas in this class.
          long lambdaKey = 58000703794341L;
          Object[] changeArgs = ReflectionHelper.args(lambdaKey ^ 0x396c4d11c0bfL,
                                                      ReflectionHelper.field(-5817828485079017759L, lambdaKey).get(null),
                                                      Boolean.valueOf(checker.isSelected()));
          Method changeMethod = ReflectionHelper.method(-5850760136064387767L, lambdaKey);
          try {
            changeMethod.invoke(listener, changeArgs);
          } catch (InvocationTargetException changeError) {
            throw changeError.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      // The checkbox is handed to an instance method of this panel along with a derived key.
      Object[] registerArgs = ReflectionHelper.args(checker, registerKey);
      Method registerMethod = ReflectionHelper.method(-7904489728557816559L, key);
      try {
        registerMethod.invoke(this, registerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] modelArgs = ReflectionHelper.args(ReflectionHelper.field(-7828887793262945015L, key).get(null), modelKey);
      Method modelMethod = ReflectionHelper.method(-7865899085943067298L, key);
      Object model;
      try {
        model = modelMethod.invoke(listener, modelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The model from the listener is cast to OptionModel and wrapped with its own derived key to
      // make the component shown next to the checkbox.
      ModelAdapter adapter = new ModelAdapter((OptionModel) model, adapterKey);

      // Horizontally, the checkbox and adapter sit side by side. Vertically, a 14 pixel scaled gap
      // comes first, then both are aligned on their text baseline.
      horizontal.addGroup(layout.createSequentialGroup().addComponent(checker).addComponent(adapter));
      vertical.addGap(JBUI.scale(14)).addGroup(layout
                                                 .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                 .addComponent(checker).addComponent(adapter));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Works like addCheckBoxRow but is static. It takes the model from its caller, does not register
   * the checkbox, and uses a 3 pixel scaled gap, so it sits close under the previous row.
   */
  private static void addOptionRow(@NotNull long key, @NotNull RemoteLinkListener listener, @NotNull GroupLayout layout, @NotNull GroupLayout.ParallelGroup horizontal, @NotNull GroupLayout.SequentialGroup vertical, @NotNull OptionModel model) {
    try {
      long textKey = key ^ 0x56af01987a3aL;
      long checkBoxKey = key ^ 0x2175b06c878L;
      int checkBoxKeyHigh = (int) (checkBoxKey >>> 48);
      int checkBoxKeyMid = (int) (checkBoxKey << 16 >>> 48);
      int checkBoxKeyLow = (int) (checkBoxKey << 32 >>> 32);
      long selectedKey = key ^ 0x6711af673360L;
      long adapterKey = key ^ 0x11a5942267cfL;

      Object[] textArgs = ReflectionHelper.args(decodeString3(-1505338950 - -8838, 1505338950 + 8282, (int) key), textKey,
                                                new Object[0]);
      Method textMethod = ReflectionHelper.method(313976783709073352L, key);
      String text;
      try {
        text = (String) textMethod.invoke(null, textArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // As in addCheckBoxRow, the text is made non-null and passed with the three key pieces.
      Object[] checkBoxArgs = ReflectionHelper.args((short) checkBoxKeyHigh, (short) checkBoxKeyMid, text + "", checkBoxKeyLow);
      Method checkBoxFactory = ReflectionHelper.method(547622070647565117L, key);
      JCheckBox checker;
      try {
        checker = (JCheckBox) checkBoxFactory.invoke(null, checkBoxArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] selectedArgs = ReflectionHelper.args(ReflectionHelper.field(493058348340580277L, key).get(null), selectedKey,
                                                    (Consumer<Boolean>) selected -> checker.setSelected(selected));
      Method selectedMethod = ReflectionHelper.method(529274645701754797L, key);
      try {
        selectedMethod.invoke(listener, selectedArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Sends user clicks back to the listener. Selection set by the listener does not trigger
      // this, because setSelected fires no action event.
      checker.addActionListener(event -> {
        try {
          long lambdaKey = 71761071509014L;
          Object[] changeArgs = ReflectionHelper.args(lambdaKey ^ 0x4ce83764620cL,
                                                      ReflectionHelper.field(1008470343000163484L, lambdaKey).get(null),
                                                      Boolean.valueOf(checker.isSelected()));
          Method changeMethod = ReflectionHelper.method(900325354842363898L, lambdaKey);
          try {
            changeMethod.invoke(listener, changeArgs);
          } catch (InvocationTargetException changeError) {
            throw changeError.getTargetException();
          }
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      // Wraps the model given by the caller; there is no lookup through the listener here.
      ModelAdapter adapter = new ModelAdapter(model, adapterKey);

      horizontal.addGroup(layout.createSequentialGroup().addComponent(checker).addComponent(adapter));
      vertical.addGap(JBUI.scale(3)).addGroup(layout
                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(checker).addComponent(adapter));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  static {
    // Fills the table of encoded strings from two data blocks. Each chunk is XORed character by
    // character and interned into the next slot, and the array holds at most 31 entries.
    String[] strings = new String[31];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int chunkLength = 31;
    // Offset starts at -1 so the pre-increment below takes the first chunk from index 0. After
    // that, the pre-increment skips the character that held the chunk length.
    int offset = -1;
    int xorKey = 51;
    boolean secondPart = false;
    while (true) {
      String chunk = data.substring(++offset, offset + chunkLength);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int salt;
        // The mask depends on the position in the chunk with period 7. For index 8, 8 % 7 is 1, so
        // salt is 30 and, with xorKey 51, the mask is 51 ^ 30 = 45.
        switch (index % 7) {
          case 0:
            salt = 71;
            break;
          case 1:
            salt = 30;
            break;
          case 2:
            salt = 45;
            break;
          case 3:
            salt = 88;
            break;
          case 4:
            salt = 65;
            break;
          case 5:
            salt = 66;
            break;
          default:
            salt = 86;
            break;
        }
        chars[index] ^= xorKey ^ salt;
        index++;
      } while (index < chars.length);
      strings[count++] = new String(chars).intern();
      // When more data follows, the character at the new offset gives the length of the next
      // chunk, and the pre-increment steps over it.
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      // After the second block is done the loop ends; after the first, the state is reset for the
      // second block with its own first length and XOR key.
      if (secondPart) {
        break;
      }
      // switch to the second block of encoded strings
      data = "";
      dataLength = data.length();
      chunkLength = 26;
      offset = -1;
      xorKey = 27;
      secondPart = true;
    }
    // The decoded cache has the same size as the table. Its slots start null and are filled on
    // first use by decodeString3.
    encodedStrings4 = strings;
    decodedStrings4 = new String[31];
  }

  /**
   * Returns the string at a slot computed from indexSeed and key, decoding it on first use and
   * caching the result. The low byte of the first character picks rnd from a 256-entry table. Two
   * running byte keys then decode even and odd positions separately.
   */
  private static String decodeString3(int indexSeed, int keySeed, int key) {
// The slot index is the low 16 bits of indexSeed ^ key ^ 0x7976; it must fall inside the 31-entry
// table or the array access throws.
int i = (indexSeed ^ key ^ 0x7976) & 0xffff;
if (decodedStrings4[i] == null) {
char[] data = encodedStrings4[i].toCharArray();
int rnd;
switch (data[0] & 0xff) {
case 0:
rnd = 214;
break;
case 1:
rnd = 68;
break;
case 2:
rnd = 27;
break;
case 3:
rnd = 215;
break;
case 4:
rnd = 81;
break;
case 5:
rnd = 245;
break;
case 6:
rnd = 181;
break;
case 7:
rnd = 136;
break;
case 8:
rnd = 38;
break;
case 9:
rnd = 158;
break;
case 10:
rnd = 175;
break;
case 11:
rnd = 249;
break;
case 12:
rnd = 2;
break;
case 13:
rnd = 244;
break;
case 14:
rnd = 206;
break;
case 15:
rnd = 105;
break;
case 16:
rnd = 19;
break;
case 17:
rnd = 219;
break;
case 18:
rnd = 134;
break;
case 19:
rnd = 40;
break;
case 20:
rnd = 108;
break;
case 21:
rnd = 128;
break;
case 22:
rnd = 62;
break;
case 23:
rnd = 20;
break;
case 24:
rnd = 100;
break;
case 25:
rnd = 144;
break;
case 26:
rnd = 130;
break;
case 27:
rnd = 254;
break;
case 28:
rnd = 36;
break;
case 29:
rnd = 37;
break;
case 30:
rnd = 231;
break;
case 31:
rnd = 162;
break;
case 32:
rnd = 77;
break;
case 33:
rnd = 183;
break;
case 34:
rnd = 54;
break;
case 35:
rnd = 21;
break;
case 36:
rnd = 11;
break;
case 37:
rnd = 112;
break;
case 38:
rnd = 210;
break;
case 39:
rnd = 132;
break;
case 40:
rnd = 99;
break;
case 41:
rnd = 140;
break;
case 42:
rnd = 232;
break;
case 43:
rnd = 253;
break;
case 44:
rnd = 166;
break;
case 45:
rnd = 180;
break;
case 46:
rnd = 154;
break;
case 47:
rnd = 58;
break;
case 48:
rnd = 238;
break;
case 49:
rnd = 153;
break;
case 50:
rnd = 192;
break;
case 51:
rnd = 161;
break;
case 52:
rnd = 237;
break;
case 53:
rnd = 179;
break;
case 54:
rnd = 234;
break;
case 55:
rnd = 67;
break;
case 56:
rnd = 218;
break;
case 57:
rnd = 70;
break;
case 58:
rnd = 84;
break;
case 59:
rnd = 139;
break;
case 60:
rnd = 157;
break;
case 61:
rnd = 174;
break;
case 62:
rnd = 26;
break;
case 63:
rnd = 45;
break;
case 64:
rnd = 202;
break;
case 65:
rnd = 187;
break;
case 66:
rnd = 96;
break;
case 67:
rnd = 65;
break;
case 68:
rnd = 168;
break;
case 69:
rnd = 7;
break;
case 70:
rnd = 30;
break;
case 71:
rnd = 241;
break;
case 72:
rnd = 171;
break;
case 73:
rnd = 225;
break;
case 74:
rnd = 211;
break;
case 75:
rnd = 199;
break;
case 76:
rnd = 230;
break;
case 77:
rnd = 9;
break;
case 78:
rnd = 31;
break;
case 79:
rnd = 190;
break;
case 80:
rnd = 111;
break;
case 81:
rnd = 235;
break;
case 82:
rnd = 106;
break;
case 83:
rnd = 194;
break;
case 84:
rnd = 129;
break;
case 85:
rnd = 246;
break;
case 86:
rnd = 3;
break;
case 87:
rnd = 217;
break;
case 88:
rnd = 76;
break;
case 89:
rnd = 88;
break;
case 90:
rnd = 73;
break;
case 91:
rnd = 63;
break;
case 92:
rnd = 34;
break;
case 93:
rnd = 195;
break;
case 94:
rnd = 191;
break;
case 95:
rnd = 0;
break;
case 96:
rnd = 47;
break;
case 97:
rnd = 80;
break;
case 98:
rnd = 13;
break;
case 99:
rnd = 29;
break;
case 100:
rnd = 113;
break;
case 101:
rnd = 152;
break;
case 102:
rnd = 186;
break;
case 103:
rnd = 57;
break;
case 104:
rnd = 184;
break;
case 105:
rnd = 10;
break;
case 106:
rnd = 228;
break;
case 107:
rnd = 243;
break;
case 108:
rnd = 248;
break;
case 109:
rnd = 117;
break;
case 110:
rnd = 220;
break;
case 111:
rnd = 4;
break;
case 112:
rnd = 203;
break;
case 113:
rnd = 193;
break;
case 114:
rnd = 90;
break;
case 115:
rnd = 92;
break;
case 116:
rnd = 83;
break;
case 117:
rnd = 137;
break;
case 118:
rnd = 55;
break;
case 119:
rnd = 82;
break;
case 120:
rnd = 119;
break;
case 121:
rnd = 189;
break;
case 122:
rnd = 39;
break;
case 123:
rnd = 15;
break;
case 124:
rnd = 173;
break;
case 125:
rnd = 24;
break;
case 126:
rnd = 125;
break;
case 127:
rnd = 135;
break;
case 128:
rnd = 127;
break;
case 129:
rnd = 147;
break;
case 130:
rnd = 172;
break;
case 131:
rnd = 146;
break;
case 132:
rnd = 87;
break;
case 133:
rnd = 145;
break;
case 134:
rnd = 104;
break;
case 135:
rnd = 89;
break;
case 136:
rnd = 151;
break;
case 137:
rnd = 25;
break;
case 138:
rnd = 107;
break;
case 139:
rnd = 124;
break;
case 140:
rnd = 115;
break;
case 141:
rnd = 49;
break;
case 142:
rnd = 213;
break;
case 143:
rnd = 251;
break;
case 144:
rnd = 185;
break;
case 145:
rnd = 208;
break;
case 146:
rnd = 143;
break;
case 147:
rnd = 198;
break;
case 148:
rnd = 51;
break;
case 149:
rnd = 61;
break;
case 150:
rnd = 209;
break;
case 151:
rnd = 48;
break;
case 152:
rnd = 216;
break;
case 153:
rnd = 64;
break;
case 154:
rnd = 109;
break;
case 155:
rnd = 239;
break;
case 156:
rnd = 188;
break;
case 157:
rnd = 170;
break;
case 158:
rnd = 138;
break;
case 159:
rnd = 53;
break;
case 160:
rnd = 50;
break;
case 161:
rnd = 233;
break;
case 162:
rnd = 182;
break;
case 163:
rnd = 6;
break;
case 164:
rnd = 226;
break;
case 165:
rnd = 149;
break;
case 166:
rnd = 93;
break;
case 167:
rnd = 156;
break;
case 168:
rnd = 98;
break;
case 169:
rnd = 86;
break;
case 170:
rnd = 122;
break;
case 171:
rnd = 91;
break;
case 172:
rnd = 101;
break;
case 173:
rnd = 169;
break;
case 174:
rnd = 163;
break;
case 175:
rnd = 85;
break;
case 176:
rnd = 8;
break;
case 177:
rnd = 242;
break;
case 178:
rnd = 178;
break;
case 179:
rnd = 52;
break;
case 180:
rnd = 33;
break;
case 181:
rnd = 250;
break;
case 182:
rnd = 133;
break;
case 183:
rnd = 196;
break;
case 184:
rnd = 12;
break;
case 185:
rnd = 123;
break;
case 186:
rnd = 72;
break;
case 187:
rnd = 177;
break;
case 188:
rnd = 14;
break;
case 189:
rnd = 155;
break;
case 190:
rnd = 71;
break;
case 191:
rnd = 227;
break;
case 192:
rnd = 5;
break;
case 193:
rnd = 224;
break;
case 194:
rnd = 42;
break;
case 195:
rnd = 120;
break;
case 196:
rnd = 95;
break;
case 197:
rnd = 94;
break;
case 198:
rnd = 43;
break;
case 199:
rnd = 126;
break;
case 200:
rnd = 59;
break;
case 201:
rnd = 17;
break;
case 202:
rnd = 116;
break;
case 203:
rnd = 121;
break;
case 204:
rnd = 207;
break;
case 205:
rnd = 103;
break;
case 206:
rnd = 205;
break;
case 207:
rnd = 79;
break;
case 208:
rnd = 23;
break;
case 209:
rnd = 22;
break;
case 210:
rnd = 16;
break;
case 211:
rnd = 197;
break;
case 212:
rnd = 164;
break;
case 213:
rnd = 223;
break;
case 214:
rnd = 78;
break;
case 215:
rnd = 255;
break;
case 216:
rnd = 102;
break;
case 217:
rnd = 201;
break;
case 218:
rnd = 150;
break;
case 219:
rnd = 75;
break;
case 220:
rnd = 247;
break;
case 221:
rnd = 176;
break;
case 222:
rnd = 200;
break;
case 223:
rnd = 74;
break;
case 224:
rnd = 110;
break;
case 225:
rnd = 142;
break;
case 226:
rnd = 97;
break;
case 227:
rnd = 141;
break;
case 228:
rnd = 240;
break;
case 229:
rnd = 167;
break;
case 230:
rnd = 252;
break;
case 231:
rnd = 114;
break;
case 232:
rnd = 159;
break;
case 233:
rnd = 46;
break;
case 234:
rnd = 44;
break;
case 235:
rnd = 69;
break;
case 236:
rnd = 18;
break;
case 237:
rnd = 56;
break;
case 238:
rnd = 160;
break;
case 239:
rnd = 28;
break;
case 240:
rnd = 1;
break;
case 241:
rnd = 221;
break;
case 242:
rnd = 131;
break;
case 243:
rnd = 148;
break;
case 244:
rnd = 165;
break;
case 245:
rnd = 60;
break;
case 246:
rnd = 204;
break;
case 247:
rnd = 118;
break;
case 248:
rnd = 236;
break;
case 249:
rnd = 41;
break;
case 250:
rnd = 229;
break;
case 251:
rnd = 32;
break;
case 252:
rnd = 212;
break;
case 253:
rnd = 35;
break;
case 254:
rnd = 222;
break;
default:
rnd = 66;
break;
}
// The starting keys are the low byte and the second byte of keySeed ^ key, each minus rnd modulo
// 256. For a seed of 0x1234 and rnd 214, key1 is 52 - 214 + 256 = 94 and key2 is 18 - 214 + 256 =
// 60.
int seed = keySeed ^ key;
int key1 = (seed & 0xff) - rnd;
if (key1 < 0) key1 += 256;
int key2 = ((seed & 0xffff) >>> 8) - rnd;
if (key2 < 0) key2 += 256;
// Even positions use key1 and odd positions use key2, starting with the selector character itself.
// After each character its key is rotated right by 3 within 8 bits and XORed with the decoded
// character. For example, key1 = 1 rotates to 32.
for (int i1 = 0; i1 < data.length; i1++) {
if (i1 % 2 == 0) {
data[i1] = (char) (data[i1] ^ key1);
key1 = ((key1 >>> 3 | key1 << 5) ^ data[i1]) & 0xff;
} else {
data[i1] = (char) (data[i1] ^ key2);
key2 = ((key2 >>> 3 | key2 << 5) ^ data[i1]) & 0xff;
}
}
// The result is interned and cached, so later calls with the same slot skip decoding and return
// the same instance.
decodedStrings4[i] = new String(data).intern();
}
return decodedStrings4[i];
}

  // rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased and checks nothing at run time. T is inferred as an unchecked type
    // at the call sites, so callers need no throws clause. The method never returns, and writing
    // throw sneakyThrow(x) tells the compiler that control ends there.
    throw (T) thrown;
  }

  /**
   * The static initializer fills this table once. Entries are read only through decodeString3.
   */
  private static final String[] encodedStrings4;
  /**
   * Cache of decoded strings by slot; a null slot means that entry has not been decoded yet.
   */
  private static final String[] decodedStrings4;
}
