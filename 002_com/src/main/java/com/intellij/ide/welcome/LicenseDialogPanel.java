/*
 * Builds the Swing content of a panel driven by a LicenseController and swaps that content as the
 * controller reports results. The constructor registers a Pair consumer with the controller.
 * Depending on what each pair carries, the consumer shows a loading row, an alternative component,
 * a single option row or a radio list of options. Most calls go through callMethod and readField,
 * which look up a Method or Field from a numeric id plus a long key, so every key passed along
 * must be the one that lookup expects. Text comes from decodeString, which reads the table filled
 * once by the static initializer. Many methods receive a key split into a high short, a middle
 * short and a low int, and rebuild the long from those three parts.
 */
package com.intellij.ide.welcome;

import com.intellij.ide.license.LicenseOption;
import com.intellij.ide.remote2.EncodedAssetResponse;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.access.dialog.Connection;
import com.intellij.ide.access.dialog.LicenseOwner;
import com.intellij.ide.survey.trial.ActionCallback;
import com.intellij.ide.survey.trial.LicenseController;
import com.jetbrains.codeWithMe.model.ReflectionHelper;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.AnimatedIcon;
import com.intellij.ui.components.ActionLink;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBEmptyBorder;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Swing panel whose single child is replaced through setContent. The two static arrays are
 * index-parallel: encodedStrings is filled once when the class loads, and decodedStrings caches,
 * per slot, the text decodeString derives from it.
 */
class LicenseDialogPanel extends BasePanel<LicenseController> {
  /**
   * Owner object handed to every ButtonRow that createButtonRow builds. It is set once in the
   * constructor.
   */
  @NotNull private final LicenseOwner model;
  /**
   * Masked strings produced by the static initializer, one per slot. decodeString only ever reads
   * this array.
   */
  private static final String[] encodedStrings;
  /**
   * Lazy cache, the same length as encodedStrings. A slot stays null until decodeString first
   * derives its text.
   */
  private static final String[] decodedStrings;

  static {
    // Fills at most 38 slots. count only grows, so the two blobs together must yield no more than
    // 38 chunks or the store throws ArrayIndexOutOfBoundsException.
    String[] strings = new String[38];
    int count = 0;
    String blob = "";
    int blobLength = blob.length();
    int chunkLength = 6;
    // position starts at -1 because every pass increments it first. The first chunk therefore
    // begins at index 0, and each later chunk begins just past the length character that came
    // before it.
    int position = -1;
    int xorKey = 8;
    boolean secondBlob = false;
    while (true) {
      position++;
      // Takes the next chunkLength characters as one string. For the first blob the first chunk
      // length is fixed at 6, and for the second it is set by the reset below.
      char[] chars = blob.substring(position, position + chunkLength).toCharArray();
      int charIndex = 0;
      do {
        int mask;
        // Each character is XORed with xorKey combined with one of seven masks chosen by its index
        // mod 7. Character 7 reuses the mask of character 0, and so on.
        switch (charIndex % 7) {
          case 0: mask = 55; break;
          case 1: mask = 84; break;
          case 2: mask = 64; break;
          case 3: mask = 87; break;
          case 4: mask = 8; break;
          case 5: mask = 123; break;
          default: mask = 25; break;
        }
        chars[charIndex] = (char) (chars[charIndex] ^ (xorKey ^ mask));
        charIndex++;
      } while (charIndex < chars.length);
      // Interning lets equal strings share one instance. The store uses count, not position, so
      // slots are numbered in reading order across both blobs.
      strings[count++] = new String(chars).intern();
      // Moves position onto the character that follows the chunk just read. If that index is still
      // inside the blob, the character there holds the next chunk length.
      position += chunkLength;
      if (position < blobLength) {
        // the character after each chunk gives the length of the next one
        chunkLength = blob.charAt(position);
        continue;
      }
      // When the first blob runs out, the loop reloads the second blob with its own first length
      // and XOR key. When the second runs out as well, the loop ends.
      if (secondBlob) {
        break;
      }
      blob = "";
      blobLength = blob.length();
      chunkLength = '\n';
      position = -1;
      xorKey = 12;
      secondBlob = true;
    }
    encodedStrings = strings;
    // Cache with the same length as encodedStrings, left empty so decodeString fills each slot
    // only when it is first asked for.
    decodedStrings = new String[38];
  }

  private static int smallGap() {
    return 8;
  }

  LicenseDialogPanel(@NotNull BannerType bannerType,
                     @NotNull long key,
                     @NotNull LicenseController controller,
                     @NotNull LicenseOwner model) {
    // The superclass takes the controller plus the key, XORed with a constant and split into its
    // top 16 bits, its next 16 bits and its low 32 bits. For example, 0x0001000200000003 splits
    // into 1, 2 and 3.
    super(controller, (short) ((key ^ 0xb1c6a45c1bcL) >>> 48), (short) ((key ^ 0xb1c6a45c1bcL) << 16 >>> 48), (int) ((key ^ 0xb1c6a45c1bcL) << 32 >>> 32));
    setLayout(new BorderLayout());
    this.model = model;
    // Builds the initial border from a second key derived from the constructor key. It is set
    // before any content arrives.
    long borderKey = key ^ 0x20f27eb9681cL;
    setBorder((Border) callMethod(this, ReflectionHelper.args((short) (borderKey >>> 48), (short) (borderKey << 16 >>> 48), (int) (borderKey << 32 >>> 32)), -1091719295983754694L, key));
    // Registers a consumer with the controller through a resolved method, passing two values read
    // from static fields. The consumer runs each time the controller delivers a Pair, and each
    // branch ends by handing one component, with contentKey, to the same resolved method on this
    // panel.
    callMethod(controller, ReflectionHelper.args(readField(null, -1129584942008607026L, key), readField(null, -1126646527114990621L, key), (Consumer<Pair>) pair -> {
      // The consumer uses a fixed key of its own, so none of its derived keys depend on the key
      // the constructor received.
      long lambdaKey = 109835663267715L;
      long innerBorderKey = lambdaKey ^ 0x1d166dcccdb8L;
      long loadingKey = lambdaKey ^ 0x428938c67589L;
      long contentKey = lambdaKey ^ 0x1fd973de7e65L;
      // Resets the border on every delivery before the content is rebuilt.
      setBorder((Border) callMethod(this, ReflectionHelper.args((short) (innerBorderKey >>> 48), (short) (innerBorderKey << 16 >>> 48), (int) (innerBorderKey << 32 >>> 32)), 6160171063356901278L, lambdaKey));
      // The pair carries a possibly null ActionCallback first and an optional LicenseOption
      // second.
      ActionCallback callback = (ActionCallback) pair.getFirst();
      LicenseOption licenseOption = (LicenseOption) pair.getSecond();
      // A null callback takes the first branch without the boolean check being run, because the ||
      // short-circuits. The component shown then is built from that null callback.
      if (callback == null || (Boolean) callMethod(callback, ReflectionHelper.args((short) (loadingKey >>> 48), (short) (loadingKey << 16 >>> 48), (int) (loadingKey << 32 >>> 32)), 6193197644554959539L, lambdaKey)) {
        Object loadingPanel = callMethod(null, ReflectionHelper.args(lambdaKey ^ 0x34c9cc4d7b49L, callback), 6160114376374382563L, lambdaKey);
        callMethod(this, ReflectionHelper.args(loadingPanel, contentKey), 6160338901409434543L, lambdaKey);
        return;
      }
      // Asks the callback for the list of option entries. A null list returns early and leaves the
      // current content in place.
      List optionList = (List) callMethod(callback, ReflectionHelper.args(lambdaKey ^ 0x7c71209c49ceL), 6193427129177549382L, lambdaKey);
      if (optionList == null) {
        return;
      }
      // If a no-argument boolean query on the list answers true, an alternative component replaces
      // the content and no option rows are built.
      if ((Boolean) callMethod(optionList, ReflectionHelper.noArgs(), 6205881125005506832L, lambdaKey)) {
        Object emptyPanel = callMethod(this, ReflectionHelper.args(lambdaKey ^ 0x64bac630b8cfL), 6160223549335448385L, lambdaKey);
        callMethod(this, ReflectionHelper.args(emptyPanel, contentKey), 6160338901409434543L, lambdaKey);
        return;
      }
      // Chooses the layout by list size. Exactly one entry gets a plain row with buttons. Any
      // other size, for example 3, gets a radio group with one radio per entry.
      int size = (Integer) callMethod(optionList, ReflectionHelper.noArgs(), 6171379508804168369L, lambdaKey);
      if (size == 1) {
        // Entry 0 is cast to EncodedAssetResponse and shown together with the pair's
        // LicenseOption.
        Object first = callMethod(optionList, ReflectionHelper.args(0), 6171433649899552567L, lambdaKey);
        Object row = callMethod(this, ReflectionHelper.args(lambdaKey ^ 0x31cab164e6c0L, (EncodedAssetResponse) first, licenseOption), 6159869489941742852L, lambdaKey);
        callMethod(this, ReflectionHelper.args(row, contentKey), 6160338901409434543L, lambdaKey);
        return;
      }
      Object radioGroup = callMethod(this, ReflectionHelper.args(optionList, licenseOption, lambdaKey ^ 0x7721d9b245d8L), 6159807602382805637L, lambdaKey);
      callMethod(this, ReflectionHelper.args(radioGroup, contentKey), 6160338901409434543L, lambdaKey);
    }, key ^ 0x1fa249416a27L), -1099613102241859656L, key);
  }

  @NotNull
  private Border createInsetsBorder(short keyHigh, short keyMid, int keyLow) {
    // Rebuilds the long key from its three parts. The shifts on keyMid and keyLow remove their
    // sign extension, so a negative short or int still lands only in its own bits. For example,
    // high 1, mid 2 and low 3 give 0x0001000200000003.
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    JBInsets insets = (JBInsets) callMethod(this, ReflectionHelper.args(key ^ 0x1ee4874a0057L), -7406041236200466674L, key);
    // Turns the insets from the resolved call into an empty border. The insets already carry their
    // own scaling.
    Border border = JBUI.Borders.empty(insets);
    return border;
  }

  @NotNull
  private JBInsets createScaledInsets(long key) {
    long sideKey = key ^ 0x1ea20a97ff06L;
    int top = (Integer) callMethod(null, ReflectionHelper.noArgs(), -7425807368692137238L, key);
    // Only the top value is passed through JBUI.scale here. Left and right come from the same
    // resolved call with the same argument, so the two sides always match, and the bottom is
    // always 0.
    int scaledTop = JBUI.scale(top);
    int left = (Integer) callMethod(this, ReflectionHelper.args(sideKey), -7424892340800958751L, key);
    int right = (Integer) callMethod(this, ReflectionHelper.args(sideKey), -7424892340800958751L, key);
    return new JBInsets(scaledTop, left, 0, right);
  }

  @NotNull
  private Border createPaddingBorder(long key) {
    int width = (Integer) callMethod(this, ReflectionHelper.args(key ^ 0x1995abfaa9c9L), -3586416754652932050L, key);
    // The horizontal padding is one resolved width minus another resolved value, used on both
    // sides. Top and bottom are fixed at 4 and 8.
    int horizontal = width - (Integer) callMethod(null, ReflectionHelper.noArgs(), -3485119553483619080L, key);
    JBEmptyBorder border = JBUI.Borders.empty(4, horizontal, 8, horizontal);
    return border;
  }

  private static int largeGap() {
    return 16;
  }

  @Override
  void onModelChanged(long key) {}

  private void setContent(@NotNull JComponent component, long key1) {
    // Does nothing when key1 is zero or negative, so callers must pass a positive key for the
    // content to change.
    if (key1 <= 0L) return;
    // Removes the previous child first, so the panel only ever holds the latest component.
    removeAll();
    // The layout constraint string is decoded with key1. With the BorderLayout set in the
    // constructor, it picks the region that the single child fills.
    add(component, decodeString(1752143760 - 28441, -1752143760 - -13248, (int) key1));
    // revalidate and repaint are both needed after changing children. Without them, the new
    // component would not be laid out or drawn until something else triggered it.
    revalidate();
    repaint();
  }

  @NotNull
  private static JComponent createLinkRow(long key1, ActionCallback callback) {
    long panelKey = key1 ^ 0xbd234df493cL;
    long borderKey = key1 ^ 0x70a8bf8ab3ebL;
    long messageKey = key1 ^ 0x3f5c702253cfL;
    long linkKey = key1 ^ 0x61ec71382ff6L;
    JBPanel panel = (JBPanel) callMethod(null, ReflectionHelper.args(panelKey), 3337175813151836510L, key1);
    panel.setBorder((JBEmptyBorder) callMethod(null, ReflectionHelper.args(borderKey), 3329848580018702579L, key1));
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
    GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
    layout.setHorizontalGroup(horizontalGroup);
    layout.setVerticalGroup(verticalGroup);
    // The label text and link text come from the same resolved lookup with different decoded names
    // and no format arguments.
    String text = (String) callMethod(null, ReflectionHelper.args(decodeString(-671340540 - -1366, 671340540 - 7357, (int) key1), messageKey, new Object[0]), 3291587944804566589L, key1);
    JLabel label = new JLabel(text);
    // The label shows the shared animated icon beside its text.
    label.setIcon(AnimatedIcon.Default.INSTANCE);
    Object linkText = callMethod(null, ReflectionHelper.args(decodeString(-671340540 - -1365, 671340540 + 5075, (int) key1), messageKey, new Object[0]), 3291587944804566589L, key1);
    // Clicking the link calls one resolved method on the captured callback. A null callback would
    // reach that call unchanged.
    ActionLink link = (ActionLink) callMethod(null, ReflectionHelper.args(linkKey, linkText, (ActionListener) event -> {
      long listenerKey = 103727986375176L;
      callMethod(callback, ReflectionHelper.args(listenerKey ^ 0x32ee8222cae5L), -501243258413944241L, listenerKey);
    }), 3344684440965388008L, key1);
    // Horizontally, the label and the link are separated by 16 scaled pixels. A trailing gap with
    // 0 minimum and 32767 maximum absorbs any extra width, so both stay at the left.
    horizontalGroup.addComponent(label).addGap(JBUI.scale(16)).addComponent(link).addGap(0, 0, 32767);
    // Vertically, label and link share a row aligned on their text baseline. A flexible gap below
    // keeps the row at the top, and both components are in both groups as GroupLayout requires.
    verticalGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(label).addComponent(link)).addGap(0, 0, 32767);
    return panel;
  }

  @NotNull
  private static JBEmptyBorder createHeaderBorder(long value) {
    // The value argument is never read, so the border is always 15 on top and 18 at the bottom
    // with no side insets.
    JBEmptyBorder border = JBUI.Borders.empty(15, 0, 18, 0);
    return border;
  }

  @NotNull
  private JComponent createActionButtonsPanel(long key1) {
    long requestKey = key1 ^ 0x2adb085a3fd8L;
    long connectionKey = key1 ^ 0x18cbe6acf101L;
    long captionKey = key1 ^ 0x2cf7369bd4d3L;
    long messageKey = key1 ^ 0x6f2f7a5f9049L;
    long buttonKey = key1 ^ 0x42d940831280L;
    long registerKey = key1 ^ 0x491ecc5337e4L;
    long styleKey = key1 ^ 0xcbf58d56ebdL;
    long secondButtonKey = key1 ^ 0x1384cc3f5ab1L;
    long linkKey = key1 ^ 0x19a390c4c31L;
    long buttonsKey = key1 ^ 0x19689a99b0caL;
    long stackKey = key1 ^ 0x7386d41a0991L;
    // The controller is read from a field through readField, not taken from a parameter.
    LicenseController controller = (LicenseController) readField(this, -1309237301168929957L, key1);
    ActionCallback callback = (ActionCallback) callMethod(controller, ReflectionHelper.args(readField(null, -1352093149915220157L, key1), requestKey), -1357572771534581088L, key1);
    // The callback and the connection may each be null. A null at either step makes the next value
    // null rather than throwing.
    Connection connection = callback == null ? null : (Connection) callMethod(callback, ReflectionHelper.args(connectionKey), -1352173274429812087L, key1);
    // the caption is requested but not shown
    String linkCaption = connection == null ? null : (String) callMethod(connection, ReflectionHelper.args((short) (captionKey >>> 48), (short) (captionKey << 16 >>> 48), (int) (captionKey << 32 >>> 32)), -1350488391923820520L, key1);
    JLabel label = new JLabel((String) callMethod(null, ReflectionHelper.args(decodeString(-578674050 - 13216, -578674050 - 28145, (int) key1), messageKey, new Object[]{}), -1285705431335500357L, key1));
    Object buttonText = callMethod(null, ReflectionHelper.args(decodeString(-578674050 - 13221, 578674050 + (char) -28661, (int) key1), messageKey, new Object[0]), -1285705431335500357L, key1);
    // The button factory receives the button key split into three parts, the decoded text and a
    // field of this panel, in that argument order.
    JButton button = (JButton) callMethod(null, ReflectionHelper.args((short) (buttonKey >>> 48), buttonText, (short) (buttonKey << 16 >>> 48), readField(this, -1308619724453403053L, key1), (int) (buttonKey << 32 >>> 32)), -1302375602402631988L, key1);
    // The listener reads the controller field again when clicked, so it uses whatever value that
    // field holds at click time.
    button.addActionListener(event -> {
      long listenerKey = 44837115191157L;
      LicenseController listenerController = (LicenseController) readField(this, -2455156667580304542L, listenerKey);
      callMethod(listenerController, ReflectionHelper.args(listenerKey ^ 0x5510eac51e0eL), -2560946702660257259L, listenerKey);
    });
    // The button is handed on with a key twice, once with the key first and once with the button
    // first. The button is returned whether or not those calls succeed silently.
    callMethod(this, ReflectionHelper.args(registerKey, button), -1302789495786680139L, key1);
    callMethod(this, ReflectionHelper.args(button, styleKey), -1318493878689654033L, key1);
    // The shared button strip always has three slots: this panel's primary button, a second button
    // and a link component, in that order.
    JComponent[] components = new JComponent[3];
    components[0] = button;
    components[1] = (JButton) callMethod(this, ReflectionHelper.args((short) (secondButtonKey >>> 48), (short) (secondButtonKey << 16 >>> 48), (int) (secondButtonKey << 32 >>> 32)), -1317416799811078733L, key1);
    components[2] = (JComponent) callMethod(this, ReflectionHelper.args((short) (linkKey >>> 48), (short) (linkKey << 16 >>> 48), (int) (linkKey << 32 >>> 32)), -1319414907316555239L, key1);
    Object buttonsPanel = callMethod(null, ReflectionHelper.args((short) (buttonsKey >>> 48), (short) (buttonsKey << 16 >>> 48), (int) (buttonsKey << 32 >>> 32), components), -1302682784015094860L, key1);
    // Stacks the label above the button strip. The stack key's low int and high short control
    // which vertical parts createStackedPanel adds.
    return (JComponent) callMethod(null, ReflectionHelper.args(label, buttonsPanel, (short) (stackKey >>> 48), (short) (stackKey << 16 >>> 48), (int) (stackKey << 32 >>> 32)), -1319406993154582552L, key1);
  }

  @NotNull
  private JComponent createLicenseOptionRow(@NotNull long key, @NotNull @Nullable EncodedAssetResponse asset, @Nullable LicenseOption licenseOption) {
    long rowKey = key ^ 0x6be4581718d7L;
    long componentKey = key ^ 0x7789c551484aL;
    long selectKey = key ^ 0x5f6df0581255L;
    long secondButtonKey = key ^ 0x46f4bb6b04beL;
    long linkKey = key ^ 0x54ea4e58123eL;
    long buttonsKey = key ^ 0x4c18edcdeec5L;
    long stackKey = key ^ 0x26f6a34e579eL;
    // Each row gets its own ButtonRow, built around the given LicenseOption.
    ButtonRow buttonRow = (ButtonRow) callMethod(this, ReflectionHelper.args(licenseOption, rowKey), -5494490811326046509L, key);
    JBBox box = JBBox.createHorizontalBox();
    // The asset's component goes first in a horizontal box. The glue after it takes any spare
    // width, so the component stays at the left edge.
    JComponent component = (JComponent) callMethod(buttonRow, ReflectionHelper.args(asset, componentKey, false), -5601750609065886991L, key);
    box.add(component);
    box.add(Box.createHorizontalGlue());
    JComponent[] components = new JComponent[3];
    // The supplier always returns this row's asset, so the select button always acts on that one
    // entry.
    components[0] = (JButton) callMethod(this, ReflectionHelper.args((Supplier<EncodedAssetResponse>) () -> asset, selectKey), -5494851526936417769L, key);
    components[1] = (JButton) callMethod(this, ReflectionHelper.args((short) (secondButtonKey >>> 48), (short) (secondButtonKey << 16 >>> 48), (int) (secondButtonKey << 32 >>> 32)), -5496417846580433988L, key);
    components[2] = (JComponent) callMethod(this, ReflectionHelper.args((short) (linkKey >>> 48), (short) (linkKey << 16 >>> 48), (int) (linkKey << 32 >>> 32)), -5494626490481972202L, key);
    Object buttonsPanel = callMethod(null, ReflectionHelper.args((short) (buttonsKey >>> 48), (short) (buttonsKey << 16 >>> 48), (int) (buttonsKey << 32 >>> 32), components), -5484076371349654085L, key);
    return (JComponent) callMethod(null, ReflectionHelper.args(box, buttonsPanel, (short) (stackKey >>> 48), (short) (stackKey << 16 >>> 48), (int) (stackKey << 32 >>> 32)), -5494440864542455321L, key);
  }

  private ButtonRow createButtonRow(@Nullable LicenseOption licenseOption, long key1) {
    long rowKey = key1 ^ 0x787565bd793dL;
    long optionKey = key1 ^ 0xe161b7405f7L;
    long firstFlagKey = key1 ^ 0x3ed4273838d3L;
    long secondFlagKey = key1 ^ 0x699df851f43aL;
    // The ButtonRow is bound to the model read from a field of this panel. Each of the three
    // following calls uses the result of the one before, so the row is configured step by step and
    // the final result is cast back to ButtonRow.
    ButtonRow buttonRow = new ButtonRow(rowKey, (LicenseOwner) readField(this, -6154651975314931353L, key1));
    Object withOption = callMethod(buttonRow, ReflectionHelper.args(licenseOption, optionKey), -6154699493990628434L, key1);
    Object configured = callMethod(withOption, ReflectionHelper.args(firstFlagKey), -6154563253095021746L, key1);
    return (ButtonRow) callMethod(configured, ReflectionHelper.args(secondFlagKey), -6154506921049827455L, key1);
  }

  @NotNull
  private JComponent createRadioGroup(@NotNull List list, @Nullable LicenseOption licenseOption, long key1) {
    long rowKey = key1 ^ 0x2d0f30c1bbcfL;
    long configureKey = key1 ^ 0x7b716e22fb13L;
    long panelKey = key1 ^ 0x483a212077adL;
    long radioKey = key1 ^ 0x68fbac2557cfL;
    long selectKey = key1 ^ 0x1986988eb14dL;
    long secondButtonKey = key1 ^ 0x1fd3bda7a6L;
    long linkKey = key1 ^ 0x1201268eb126L;
    long buttonsKey = key1 ^ 0xaf3851b4dddL;
    long scrollKey = key1 ^ 0x34610705cb7aL;
    long scrollPanelKey = key1 ^ 0x21783031b3L;
    long stackKey = key1 ^ 0x601dcb98f486L;
    // A row is built for the option and then configured once more. Every radio in the group shares
    // that one ButtonRow.
    Object row = callMethod(this, ReflectionHelper.args(licenseOption, rowKey), 1200177812973419979L, key1);
    ButtonRow buttonRow = (ButtonRow) callMethod(row, ReflectionHelper.args(configureKey), 1199778180765275357L, key1);
    JBPanel groupPanel = (JBPanel) callMethod(null, ReflectionHelper.args(panelKey), 1207321288084813775L, key1);
    GroupLayout groupLayout = new GroupLayout(groupPanel);
    groupPanel.setLayout(groupLayout);
    GroupLayout.ParallelGroup horizontalGroup = groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
    GroupLayout.SequentialGroup verticalGroup = groupLayout.createSequentialGroup();
    groupLayout.setHorizontalGroup(horizontalGroup);
    groupLayout.setVerticalGroup(verticalGroup);
    ButtonGroup buttonGroup = new ButtonGroup();
    // Holds the entry currently chosen. The select button reads it only when clicked.
    AtomicReference<EncodedAssetResponse> atomicLicenseOption = new AtomicReference<>();
    // The size is fetched through the reflective call on every pass rather than once. An empty
    // list adds no radios and leaves the reference null.
    for (int i = 0; i < (Integer) callMethod(list, ReflectionHelper.noArgs(), 1188198057931960169L, key1); i++) {
      EncodedAssetResponse asset = (EncodedAssetResponse) callMethod(list, ReflectionHelper.args(i), 1188142251320408815L, key1);
      int gapBefore = (Integer) callMethod(null, ReflectionHelper.noArgs(), 1199831364910039715L, key1);
      // Each radio is wrapped in the same resolved gap above and below, scaled. Gaps therefore
      // double up between neighbouring radios.
      verticalGroup.addGap(JBUI.scale(gapBefore));
      // The ButtonRow adds the radio to both layout groups passed in, so nothing here adds it to
      // the layout again.
      Object radio = callMethod(buttonRow, ReflectionHelper.args((short) (radioKey >>> 48), (short) (radioKey << 16 >>> 48), asset, (int) (radioKey << 32 >>> 32), groupLayout, horizontalGroup, verticalGroup, false), 1198237302218487410L, key1);
      JRadioButton radioButton = (JRadioButton) callMethod(null, ReflectionHelper.args(radio), 1214823474402429478L, key1);
      // The ButtonGroup keeps at most one radio selected at a time.
      buttonGroup.add(radioButton);
      // The first entry starts selected and is stored at once, so the select button has a value
      // before the user clicks anything.
      if (i == 0) {
        radioButton.setSelected(true);
        callMethod(atomicLicenseOption, ReflectionHelper.args(asset), 1410159003617042393L, key1);
      }
      // Each listener captures its own loop entry and stores it when that radio fires. For
      // example, clicking the third radio makes the select button act on entry 2.
      radioButton.addActionListener(event -> {
        long listenerKey = 387494362477L;
        callMethod(atomicLicenseOption, ReflectionHelper.args(asset), -4852645389446401809L, listenerKey);
      });
      int gapAfter = (Integer) callMethod(null, ReflectionHelper.noArgs(), 1199831364910039715L, key1);
      verticalGroup.addGap(JBUI.scale(gapAfter));
    }
    JComponent[] components = new JComponent[3];
    callMethod(null, ReflectionHelper.args(atomicLicenseOption), 1214823474402429478L, key1);
    // Unlike the single-row case, the supplier reads the reference at click time, so the button
    // follows the current radio choice.
    components[0] = (JButton) callMethod(this, ReflectionHelper.args((Supplier<EncodedAssetResponse>) () -> atomicLicenseOption.get(), selectKey), 1199676369804953871L, key1);
    components[1] = (JButton) callMethod(this, ReflectionHelper.args((short) (secondButtonKey >>> 48), (short) (secondButtonKey << 16 >>> 48), (int) (secondButtonKey << 32 >>> 32)), 1198111422133962916L, key1);
    components[2] = (JComponent) callMethod(this, ReflectionHelper.args((short) (linkKey >>> 48), (short) (linkKey << 16 >>> 48), (int) (linkKey << 32 >>> 32)), 1200047376090812174L, key1);
    JComponent buttonsPanel = (JComponent) callMethod(null, ReflectionHelper.args((short) (buttonsKey >>> 48), (short) (buttonsKey << 16 >>> 48), (int) (buttonsKey << 32 >>> 32), components), 1224103285896615587L, key1);
    // The radio panel is placed in a scroll pane. createScrollPanel then frames that pane and
    // takes the button strip as its last argument.
    Object scrollPane = callMethod(null, ReflectionHelper.args(scrollKey, groupPanel), 1198078024500731076L, key1);
    Object scrollPanel = callMethod(this, ReflectionHelper.args((short) (scrollPanelKey >>> 48), scrollPane, (short) (scrollPanelKey << 16 >>> 48), (int) (scrollPanelKey << 32 >>> 32), buttonsPanel), 1199925126464144527L, key1);
    // The scrolling part goes on top and the buttons below. Because the upper part is a scroll
    // pane, createStackedPanel's rule on JScrollPane controls whether a bottom filler is added.
    return (JComponent) callMethod(null, ReflectionHelper.args(scrollPanel, buttonsPanel, (short) (stackKey >>> 48), (short) (stackKey << 16 >>> 48), (int) (stackKey << 32 >>> 32)), 1200092544513878783L, key1);
  }

  @NotNull
  private JComponent createScrollPanel(@NotNull short keyHigh, @NotNull JScrollPane scrollPane, short keyMid, int keyLow, @NotNull JComponent component) {
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long panelKey = key ^ 0x481b5910461eL;
    long separatorKey = key ^ 0x7a2726fb72b3L;
    long scrolledBorderKey = key ^ 0x73c5ea69ef4bL;
    long plainBorderKey = key ^ 0x6a16cc4eb9d3L;
    long viewBorderKey = key ^ 0x76eca31dd92fL;
    JBPanel panel = (JBPanel) callMethod(null, ReflectionHelper.args(panelKey), 2410064006514460284L, key);
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
    GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
    layout.setHorizontalGroup(horizontalGroup);
    layout.setVerticalGroup(verticalGroup);
    JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
    // Both separators start visible only if the vertical scroll bar is visible at build time.
    JSeparator topSeparator = (JSeparator) callMethod(null, ReflectionHelper.args(separatorKey, scrollBar.isVisible()), 2371412361931823506L, key);
    JSeparator bottomSeparator = (JSeparator) callMethod(null, ReflectionHelper.args(separatorKey, scrollBar.isVisible()), 2371412361931823506L, key);
    // The separators are held at exactly one scaled pixel tall by the vertical group below.
    int thin = JBUI.scale(1);
    int outerGap = (Integer) callMethod(null, ReflectionHelper.noArgs(), 2411202031506439022L, key);
    int innerGap = (Integer) callMethod(null, ReflectionHelper.noArgs(), 2383996731921920784L, key);
    // The view's top inset is the difference of two resolved gaps. It is used only while the
    // scroll bar is visible.
    JBEmptyBorder innerBorder = JBUI.Borders.emptyTop(outerGap - innerGap);
    Border border;
    // This border goes on this dialog panel itself, not on the panel being built. It differs by
    // scroll bar visibility.
    if (scrollBar.isVisible()) {
      border = (Border) callMethod(this, ReflectionHelper.args(scrolledBorderKey), 2371503407815990821L, key);
    } else {
      border = (Border) callMethod(this, ReflectionHelper.args((short) (plainBorderKey >>> 48), (short) (plainBorderKey << 16 >>> 48), (int) (plainBorderKey << 32 >>> 32)), 2384134770067321845L, key);
    }
    setBorder(border);
    JBEmptyBorder viewBorder = scrollBar.isVisible() ? innerBorder : null;
    callMethod(null, ReflectionHelper.args(scrollPane, viewBorder, viewBorderKey), 2371569062369260957L, key);
    JBEmptyBorder scrollPaneBorder;
    // With a visible scroll bar, the scroll pane and the passed component get the same side inset,
    // from the same resolved value, and no top or bottom inset. Without one, both borders are set
    // to null.
    if (scrollBar.isVisible()) {
      int sideInset = (Integer) callMethod(null, ReflectionHelper.noArgs(), 2371477251167267763L, key);
      scrollPaneBorder = JBUI.Borders.empty(0, sideInset);
    } else {
      scrollPaneBorder = null;
    }
    scrollPane.setBorder(scrollPaneBorder);
    JBEmptyBorder bottomBorder;
    if (scrollBar.isVisible()) {
      int sideInset = (Integer) callMethod(null, ReflectionHelper.noArgs(), 2371477251167267763L, key);
      bottomBorder = JBUI.Borders.empty(0, sideInset);
    } else {
      bottomBorder = null;
    }
    component.setBorder(bottomBorder);
    // The listener watches the scroll bar's component events. It receives the separators, the
    // scroll pane, innerBorder and the component, which are the parts whose setup above depends on
    // the bar's visibility at build time.
    scrollBar.addComponentListener(new SeparatorResizeListener(this, topSeparator, bottomSeparator, scrollPane, innerBorder, component));
    // Only the scroll pane can stretch horizontally, up to 32767. Vertically the separators stay
    // fixed and sit above and below it.
    horizontalGroup.addComponent(topSeparator).addComponent(scrollPane, -1, -1, 32767).addComponent(bottomSeparator);
    verticalGroup.addComponent(topSeparator, thin, thin, thin).addComponent(scrollPane).addComponent(bottomSeparator, thin, thin, thin);
    return panel;
  }

  private static void applyComponentBorder(@NotNull JScrollPane scrollPane, @Nullable Border newBorder, long value) {
    // Acts on the viewport's view. If there is no view, or the view is not a JComponent, nothing
    // changes. The value argument is never read.
    Component view = scrollPane.getViewport().getView();
    if (!(view instanceof JComponent)) {
      return;
    }
    ((JComponent) view).setBorder(newBorder);
  }

  @NotNull
  static JSeparator createSeparator(long key, boolean visible) {
    // Orientation 0 makes the separator horizontal. Its colour comes from the current theme.
    JSeparator separator = new JSeparator(0);
    separator.setBackground(JBUI.CurrentTheme.LicenseDialog.LicenseList.getSeparatorColor());
    separator.setVisible(visible);
    // Only a positive key makes the separator opaque. Otherwise it keeps its default opacity.
    if (key <= 0L) return separator;
    separator.setOpaque(true);
    return separator;
  }

  @NotNull
  private static JComponent createStackedPanel(@NotNull JComponent tempCheckPanel, @NotNull JComponent tempInformationPanel, short keyHigh, short keyMid,
                                               int keyLow) {
    // Rebuilds the long key from its three parts. The sign of keyLow and of keyHigh is read
    // separately below as well.
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    JBPanel panel = (JBPanel) callMethod(null, ReflectionHelper.args(key ^ 0x2827eab8832bL), -1997587995215592631L, key);
    GroupLayout layout = new GroupLayout(panel);
    panel.setLayout(layout);
    GroupLayout.ParallelGroup horizontalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
    GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
    layout.setHorizontalGroup(horizontalGroup);
    layout.setVerticalGroup(verticalGroup);
    // Both components share the horizontal group, aligned to the leading edge.
    horizontalGroup.addComponent(tempCheckPanel).addComponent(tempInformationPanel);
    if (keyLow >= 0) {
      // A negative keyLow leaves both components out of the vertical group. Otherwise the first is
      // stacked above the second with a scaled gap of 16, and a maximum size of -2
      // (PREFERRED_SIZE) stops either one growing taller than it prefers.
      verticalGroup.addComponent(tempCheckPanel, -1, -1, -2).addGap(JBUI.scale(16)).addComponent(tempInformationPanel, -1, -1, -2);
    }
    // A flexible bottom gap is added only for a non-negative keyHigh and a first component that is
    // not a JScrollPane. It pushes both components to the top, while a scroll pane is left to take
    // the extra height.
    if (keyHigh >= 0 && !(tempCheckPanel instanceof JScrollPane)) {
      verticalGroup.addGap(0, 0, 32767);
    }
    return panel;
  }

  @NotNull
  private JButton createButton(@NotNull Supplier supplier, long key) {
    long textKey = key ^ 0x6532fd53dc13L;
    long buttonKey = key ^ 0x69332ad809d2L;
    long styleKey = key ^ 0x6a2dfd922e7L;
    Object text = callMethod(null, ReflectionHelper.args(decodeString(1519232370 - 752, 1519232370 + 8338, (int) key), textKey, new Object[0]), -6741242518694180383L, key);
    // The Runnable reads the controller field and the supplier only when it runs. It passes the
    // supplied entry, cast to EncodedAssetResponse, between the split parts of its own fixed key.
    JButton button = (JButton) callMethod(this, ReflectionHelper.args(buttonKey, text, (Runnable) () -> {
      long actionKey = 84366899464444L;
      long selectKey = actionKey ^ 0x24d820ed75f0L;
      LicenseController controller = (LicenseController) readField(this, -3862702577691810581L, actionKey);
      Object selected = callMethod(supplier, ReflectionHelper.noArgs(), -3928176199616367900L, actionKey);
      callMethod(controller, ReflectionHelper.args((short) (selectKey >>> 48), (short) (selectKey << 16 >>> 48), (EncodedAssetResponse) selected, (int) (selectKey << 32 >>> 32)), -3748078122207949389L, actionKey);
    }), -6911295730703438742L, key);
    // Styling is applied after the button is built, with a separate key.
    callMethod(this, ReflectionHelper.args(button, styleKey), -6779660370926545227L, key);
    return button;
  }

  @NotNull
  private JComponent createLinkComponent(short keyHigh, short keyMid, int keyLow) {
    long key = (long) keyHigh << 48 | (long) keyMid << 48 >>> 16 | (long) keyLow << 32 >>> 32;
    long textKey = key ^ 0x6eb54353dc78L;
    long linkKey = key ^ 0x30054249a041L;
    Object text = callMethod(null, ReflectionHelper.args(decodeString(-460448910 - 30856, 460448910 + 22085, (int) key), textKey, new Object[0]), -6766306446507685494L, key);
    // When the link fires, it reads the controller field and calls one of its methods with the
    // link's own fixed key split into three parts.
    ActionLink link = (ActionLink) callMethod(null, ReflectionHelper.args(linkKey, text, (ActionListener) event -> {
      long actionKey = 10008795918304L;
      long skipKey = actionKey ^ 0x1191110fce3aL;
      LicenseController controller = (LicenseController) readField(this, -5946816554206575625L, actionKey);
      callMethod(controller, ReflectionHelper.args((short) (skipKey >>> 48), (short) (skipKey << 16 >>> 48), (int) (skipKey << 32 >>> 32)), -5952367343187532380L, actionKey);
    }), -6783013477902116513L, key);
    return link;
  }

  /**
   * Invokes a method resolved from its id and key, rethrowing whatever the method throws unchanged.
   */
  private static Object callMethod(Object target, Object[] args, long methodId, long key) {
    try {
      Method method = ReflectionHelper.method(methodId, key);
      // A null target is used for static methods.
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e) {
      // Unwraps the reflection wrapper so that callers see the invoked method's own exception.
      throw sneakyThrow(e.getTargetException());
    }
    catch (Throwable e) {
      // Lookup failures and access errors are rethrown as they are, without being wrapped.
      throw sneakyThrow(e);
    }
  }

  /**
   * Reads a field resolved from its id and key. A null target reads a static field, and any
   * failure is rethrown unchanged.
   */
  private static Object readField(Object target, long fieldId, long key) {
    try {
      return ReflectionHelper.field(fieldId, key).get(target);
    }
    catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  /**
   * Returns the cached text for a slot, deriving it on first use. The slot is (index ^ key ^
   * 0x191) & 0xffff and must be below 38, so callers must pass their own key unchanged for the
   * index and seed to select the intended entry.
   */
  private static String decodeString(int index, int seed, int key) {
    int slot = (index ^ key ^ 0x191) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int base;
      // The low byte of the entry's first masked character picks a base value from a fixed table
      // of 256 entries.
      switch (chars[0] & 0xff) {
        case 0: base = 145; break;
        case 1: base = 172; break;
        case 2: base = 115; break;
        case 3: base = 240; break;
        case 4: base = 80; break;
        case 5: base = 189; break;
        case 6: base = 218; break;
        case 7: base = 154; break;
        case 8: base = 92; break;
        case 9: base = 22; break;
        case 10: base = 18; break;
        case 11: base = 209; break;
        case 12: base = 91; break;
        case 13: base = 65; break;
        case 14: base = 164; break;
        case 15: base = 207; break;
        case 16: base = 88; break;
        case 17: base = 49; break;
        case 18: base = 177; break;
        case 19: base = 48; break;
        case 20: base = 137; break;
        case 21: base = 248; break;
        case 22: base = 195; break;
        case 23: base = 67; break;
        case 24: base = 120; break;
        case 25: base = 210; break;
        case 26: base = 205; break;
        case 27: base = 47; break;
        case 28: base = 30; break;
        case 29: base = 111; break;
        case 30: base = 188; break;
        case 31: base = 52; break;
        case 32: base = 105; break;
        case 33: base = 187; break;
        case 34: base = 4; break;
        case 35: base = 118; break;
        case 36: base = 86; break;
        case 37: base = 62; break;
        case 38: base = 125; break;
        case 39: base = 75; break;
        case 40: base = 200; break;
        case 41: base = 255; break;
        case 42: base = 123; break;
        case 43: base = 133; break;
        case 44: base = 2; break;
        case 45: base = 230; break;
        case 46: base = 83; break;
        case 47: base = 253; break;
        case 48: base = 215; break;
        case 49: base = 181; break;
        case 50: base = 223; break;
        case 51: base = 232; break;
        case 52: base = 12; break;
        case 53: base = 108; break;
        case 54: base = 103; break;
        case 55: base = 106; break;
        case 56: base = 57; break;
        case 57: base = 155; break;
        case 58: base = 112; break;
        case 59: base = 214; break;
        case 60: base = 98; break;
        case 61: base = 185; break;
        case 62: base = 237; break;
        case 63: base = 35; break;
        case 64: base = 129; break;
        case 65: base = 250; break;
        case 66: base = 234; break;
        case 67: base = 5; break;
        case 68: base = 204; break;
        case 69: base = 140; break;
        case 70: base = 116; break;
        case 71: base = 247; break;
        case 72: base = 131; break;
        case 73: base = 1; break;
        case 74: base = 174; break;
        case 75: base = 149; break;
        case 76: base = 245; break;
        case 77: base = 97; break;
        case 78: base = 72; break;
        case 79: base = 228; break;
        case 80: base = 191; break;
        case 81: base = 11; break;
        case 82: base = 152; break;
        case 83: base = 158; break;
        case 84: base = 45; break;
        case 85: base = 183; break;
        case 86: base = 119; break;
        case 87: base = 171; break;
        case 88: base = 198; break;
        case 89: base = 90; break;
        case 90: base = 235; break;
        case 91: base = 132; break;
        case 92: base = 193; break;
        case 93: base = 53; break;
        case 94: base = 138; break;
        case 95: base = 135; break;
        case 96: base = 71; break;
        case 97: base = 78; break;
        case 98: base = 222; break;
        case 99: base = 144; break;
        case 100: base = 227; break;
        case 101: base = 99; break;
        case 102: base = 122; break;
        case 103: base = 239; break;
        case 104: base = 19; break;
        case 105: base = 184; break;
        case 106: base = 136; break;
        case 107: base = 58; break;
        case 108: base = 151; break;
        case 109: base = 93; break;
        case 110: base = 221; break;
        case 111: base = 213; break;
        case 112: base = 38; break;
        case 113: base = 24; break;
        case 114: base = 148; break;
        case 115: base = 26; break;
        case 116: base = 142; break;
        case 117: base = 46; break;
        case 118: base = 134; break;
        case 119: base = 224; break;
        case 120: base = 157; break;
        case 121: base = 25; break;
        case 122: base = 146; break;
        case 123: base = 167; break;
        case 124: base = 29; break;
        case 125: base = 159; break;
        case 126: base = 102; break;
        case 127: base = 128; break;
        case 128: base = 238; break;
        case 129: base = 208; break;
        case 130: base = 160; break;
        case 131: base = 77; break;
        case 132: base = 61; break;
        case 133: base = 109; break;
        case 134: base = 156; break;
        case 135: base = 87; break;
        case 136: base = 194; break;
        case 137: base = 104; break;
        case 138: base = 73; break;
        case 139: base = 64; break;
        case 140: base = 7; break;
        case 141: base = 180; break;
        case 142: base = 206; break;
        case 143: base = 42; break;
        case 144: base = 244; break;
        case 145: base = 216; break;
        case 146: base = 190; break;
        case 147: base = 44; break;
        case 148: base = 81; break;
        case 149: base = 212; break;
        case 150: base = 37; break;
        case 151: base = 251; break;
        case 152: base = 203; break;
        case 153: base = 23; break;
        case 154: base = 100; break;
        case 155: base = 41; break;
        case 156: base = 252; break;
        case 157: base = 66; break;
        case 158: base = 182; break;
        case 159: base = 220; break;
        case 160: base = 143; break;
        case 161: base = 225; break;
        case 162: base = 69; break;
        case 163: base = 127; break;
        case 164: base = 226; break;
        case 165: base = 6; break;
        case 166: base = 110; break;
        case 167: base = 10; break;
        case 168: base = 55; break;
        case 169: base = 21; break;
        case 170: base = 76; break;
        case 171: base = 27; break;
        case 172: base = 8; break;
        case 173: base = 201; break;
        case 174: base = 54; break;
        case 175: base = 254; break;
        case 176: base = 153; break;
        case 177: base = 70; break;
        case 178: base = 249; break;
        case 179: base = 161; break;
        case 180: base = 9; break;
        case 181: base = 95; break;
        case 182: base = 139; break;
        case 183: base = 40; break;
        case 184: base = 33; break;
        case 185: base = 34; break;
        case 186: base = 165; break;
        case 187: base = 15; break;
        case 188: base = 0; break;
        case 189: base = 186; break;
        case 190: base = 17; break;
        case 191: base = 130; break;
        case 192: base = 176; break;
        case 193: base = 113; break;
        case 194: base = 51; break;
        case 195: base = 31; break;
        case 196: base = 175; break;
        case 197: base = 229; break;
        case 198: base = 178; break;
        case 199: base = 211; break;
        case 200: base = 150; break;
        case 201: base = 28; break;
        case 202: base = 162; break;
        case 203: base = 107; break;
        case 204: base = 126; break;
        case 205: base = 196; break;
        case 206: base = 43; break;
        case 207: base = 13; break;
        case 208: base = 199; break;
        case 209: base = 242; break;
        case 210: base = 192; break;
        case 211: base = 202; break;
        case 212: base = 60; break;
        case 213: base = 39; break;
        case 214: base = 236; break;
        case 215: base = 141; break;
        case 216: base = 74; break;
        case 217: base = 124; break;
        case 218: base = 219; break;
        case 219: base = 179; break;
        case 220: base = 84; break;
        case 221: base = 114; break;
        case 222: base = 169; break;
        case 223: base = 170; break;
        case 224: base = 246; break;
        case 225: base = 50; break;
        case 226: base = 96; break;
        case 227: base = 20; break;
        case 228: base = 56; break;
        case 229: base = 85; break;
        case 230: base = 233; break;
        case 231: base = 241; break;
        case 232: base = 94; break;
        case 233: base = 231; break;
        case 234: base = 82; break;
        case 235: base = 79; break;
        case 236: base = 59; break;
        case 237: base = 168; break;
        case 238: base = 217; break;
        case 239: base = 117; break;
        case 240: base = 173; break;
        case 241: base = 163; break;
        case 242: base = 101; break;
        case 243: base = 63; break;
        case 244: base = 68; break;
        case 245: base = 197; break;
        case 246: base = 3; break;
        case 247: base = 121; break;
        case 248: base = 32; break;
        case 249: base = 147; break;
        case 250: base = 89; break;
        case 251: base = 166; break;
        case 252: base = 243; break;
        case 253: base = 16; break;
        case 254: base = 14; break;
        default: base = 36; break;
      }
      int mixed = seed ^ key;
      // Two starting keys come from the low byte and the next byte of seed ^ key, each minus the
      // base and wrapped into 0..255. For example, a byte of 16 and a base of 20 give -4, which
      // becomes 252.
      int evenKey = (mixed & 0xff) - base;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - base;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Characters at even and odd indexes each keep their own running key. After each character
      // is unmasked, its key is rotated right by 3 within 8 bits and XORed with the unmasked
      // character, so each result depends on every earlier character of the same parity.
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      // Stores the result, interned, so later calls for the same slot skip the derivation. The
      // seed and key given on that first call decide what every later call returns.
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
