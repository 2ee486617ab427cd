/*
 * Builds a collapsible welcome notification panel on an ArgumentBox. The panel holds a header and
 * a list of buttons, stacked and centred. Each of those two sub-panels gets its own Consumer,
 * passed to a method invoked reflectively on the box. Every time that consumer is called, it
 * clears its panel and rebuilds it from the value it receives: a title string for the header, or a
 * list of ConnectionItem objects for the buttons. Methods and fields are looked up through
 * ReflectionHelper from constant ids combined with a long key. Text shown to the user or used in
 * error messages comes from decrypt, which decodes entries of a string table built once in the
 * static initializer and caches each result.
 */
package com.intellij.ide.welcome;

import com.intellij.ui.AppUIUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBFont;
import com.intellij.util.ui.JBUI;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

import com.intellij.ide.survey.trial.ArgumentBox;
import com.intellij.ide.survey.trial.ConnectionItem;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

/**
 * Every non-trivial member takes a long key that is XORed with fixed constants to derive further
 * keys, which are passed on to the reflected calls; the values of those constants carry no meaning
 * readable from this class.
 */
class CodeWithMeWelcomePanel extends NotificationPanel<ArgumentBox> {
  /**
   * The box goes through checkArgumentBox inside the super call, because no statement may come
   * before super; a null box goes to reportNull(0), which never returns normally. The key is XORed
   * with a constant before the base class receives it.
   */
  CodeWithMeWelcomePanel(@NotNull ArgumentBox argumentBox, long key) {
    super(checkArgumentBox(argumentBox), (key ^ 0x3208a415b4a6L));
  }
  
  @Override
  protected boolean isCollapsible() {
    return true;
  }
  
  // Members are reached through ReflectionHelper using encoded member keys.
  @Override
  @NotNull
  JPanel createContentPanel(long key) {
    // Any Throwable raised below, including checked ones unwrapped from InvocationTargetException,
    // is rethrown unchecked by sneakyThrow, so the method needs no throws clause.
    try {
      // Three sub-keys are derived from the incoming key, one per reflected call below: the panel
      // factory, the header builder and the button-list builder.
      long panelKey = key ^ 0x57ca9c8879c5L;
      long headerKey = key ^ 0x4ba2c325eea4L;
      long buttonsKey = key ^ 0x64325563816dL;
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      // Invoked with a null receiver, so the resolved method must be static; its result is cast to
      // JBPanel and becomes the host of the layout built below.
      Method createPanel = ReflectionHelper.method(2209397835620153767L, key);
      JBPanel jBPanel;
      try {
        jBPanel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping makes the caller see the exception thrown by the target method itself rather
        // than the reflection wrapper; the same pattern follows every reflective invoke in this
        // class.
        throw e.getTargetException();
      }
      // The layout is installed on the panel before any group is filled. The horizontal and
      // vertical groups are both sequential and are filled after the two children exist.
      GroupLayout gl = new GroupLayout(jBPanel);
      jBPanel.setLayout(gl);
      GroupLayout.SequentialGroup mainGroup = gl.createSequentialGroup();
      GroupLayout.SequentialGroup subGroup = gl.createSequentialGroup();
      gl.setHorizontalGroup(mainGroup);
      gl.setVerticalGroup(subGroup);
      Object[] headerArgs = ReflectionHelper.args(headerKey);
      Method createHeader = ReflectionHelper.method(2265919093839083095L, key);
      JComponent header;
      try {
        // Invoked with this as receiver, so the header is built by an instance method with access
        // to this panel's fields.
        header = (JComponent) createHeader.invoke(this, headerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] buttonsArgs = ReflectionHelper.args(buttonsKey);
      Method createButtonList = ReflectionHelper.method(2265960920817642871L, key);
      JComponent btnList;
      try {
        btnList = (JComponent) createButtonList.invoke(this, buttonsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Flexible gaps from 0 to 32767 on both sides absorb the spare width, so the single centred
      // column holding the header and button list stays in the middle however wide the panel is.
      mainGroup.addGap(0, 0, 32767)
            .addGroup(gl.createParallelGroup(GroupLayout.Alignment.CENTER)
              .addComponent(header).addComponent(btnList))
            .addGap(0, 0, 32767);
      // Vertically the same flexible gaps centre the stack, with fixed scaled gaps of 40 between
      // header and buttons and 14 below the buttons; at a 2.0 UI scale JBUI.scale(40) yields 80
      // pixels.
      subGroup.addGap(0, 0, 32767)
            .addComponent(header)
            .addGap(JBUI.scale(40))
            .addComponent(btnList)
            .addGap(JBUI.scale(14))
            .addGap(0, 0, 32767);
      // The report runs only when the key is non-negative and the factory returned null; a
      // negative key skips it. The argument 1 identifies this call site, while createHeader uses 2
      // and createButtonList uses 3.
      if (key >= 0L && jBPanel == null) {
        Object[] reportArgs = ReflectionHelper.args(1);
        Method report = ReflectionHelper.method(2266415791833569730L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return jBPanel;
    } catch (Throwable thrown) {
      // sneakyThrow never returns; writing throw in front of it tells the compiler that this path
      // ends.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  int getPriority(long key) {
    // Returns 0 for every key; the key is not read.
    return 0;
  }
  
  @NotNull
  private JComponent createHeader(long key) {
    try {
      long panelKey = key ^ 0x1c685fad9761L;
      long listenerKey = key ^ 0x1958b5afc4c8L;
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method createPanel = ReflectionHelper.method(-1149244725299898621L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The box field is read from this instance, while the next field is read with a null
      // receiver and so must be static; its value is the first argument of the subscribing call.
      ArgumentBox box = (ArgumentBox) ReflectionHelper.field(-1148452723873702272L, key).get(this);
      Object[] subscribeArgs = ReflectionHelper.args(ReflectionHelper.field(-1148786777754210063L, key).get(null),
          listenerKey, (Consumer<String>) title -> {
        try {
          // The lambda uses a fixed key of its own instead of the outer key, so its reflected
          // lookups do not depend on the key passed to createHeader.
          long lambdaKey = 134628205157856L;
          long textKey = lambdaKey ^ 0x1201358622e5L;
          // The flag is read before the panel is cleared. When it is non-zero, the panel is left
          // empty with a fresh layout and is neither revalidated nor repainted.
          int flag = RuntimeFlags.current();
          // Clearing the panel and installing a new GroupLayout on every call makes a later title
          // replace the earlier contents instead of adding to them.
          panel.removeAll();
          GroupLayout layout = new GroupLayout(panel);
          panel.setLayout(layout);
          GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
          GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontal);
          layout.setVerticalGroup(vertical);
          if (flag != 0) {
            return;
          }
          // A null title leaves the panel empty, but it is still revalidated and repainted, so any
          // earlier header disappears from screen.
          if (title != null) {
            // The application icon is loaded at 48 for the panel's own scale context, so it
            // follows the scaling of the screen the panel is on.
            JLabel icon = new JLabel(AppUIUtil.loadApplicationIcon(ScaleContext.create(panel), 48));
            JLabel titleLabel = new JLabel(title);
            // The subtitle text is the result of a reflected static call whose arguments are a
            // decrypted string, the derived textKey and an empty Object array.
            Object[] subtitleArgs = ReflectionHelper.args(decrypt(-1839698520 - 7552, 1839698520 + 16766,
                (int) lambdaKey), textKey, new Object[0]);
            Method subtitleMethod = ReflectionHelper.method(6666519965785175831L, lambdaKey);
            String subtitle;
            try {
              subtitle = (String) subtitleMethod.invoke(null, subtitleArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            JLabel subtitleLabel = new JLabel(subtitle);
            // Only the title gets the larger bold font, enlarged by 17 through biggerOn; the
            // subtitle keeps the label's default font.
            titleLabel.setFont(JBFont.regular().biggerOn(17.0F).asBold());
            // All three labels sit in one centred column. The vertical order is a gap of 8, the
            // icon, a gap of 14, the title, a gap of 6 and the subtitle, with every gap scaled.
            horizontal.addComponent(icon).addComponent(titleLabel).addComponent(subtitleLabel);
            vertical.addGap(JBUI.scale(8)).addComponent(icon).addGap(JBUI.scale(14)).addComponent(titleLabel)
                .addGap(JBUI.scale(6)).addComponent(subtitleLabel);
          }
          // Revalidate comes before repaint so the new children are laid out before the panel is
          // drawn again.
          panel.revalidate();
          panel.repaint();
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method subscribe = ReflectionHelper.method(-1085329897164601339L, key);
      try {
        // Invoked with the box as receiver. The consumer goes into the argument list together with
        // the static field value and listenerKey.
        subscribe.invoke(box, subscribeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same guard as in createContentPanel, reporting with 2 when a non-negative key met a null
      // panel.
      if (key >= 0L && panel == null) {
        Object[] reportArgs = ReflectionHelper.args(2);
        Method report = ReflectionHelper.method(-1020163698893342874L, key);
        try {
          report.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return panel;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }
  
  @NotNull
  private JComponent createButtonList(long key) {
    try {
      long panelKey = key ^ 0x33f8c9ebf8a8L;
      long listenerKey = key ^ 0x36c823e9ab01L;
      Object[] panelArgs = ReflectionHelper.args(panelKey);
      Method createPanel = ReflectionHelper.method(-6934347628020467510L, key);
      JBPanel panel;
      try {
        panel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      ArgumentBox box = (ArgumentBox) ReflectionHelper.field(-6933626128885354167L, key).get(this);
      Object[] subscribeArgs = ReflectionHelper.args(ReflectionHelper.field(-6931245516636816228L, key).get(null),
          listenerKey, (Consumer<List>) items -> {
        try {
          // Like the header lambda, this uses a fixed key, and every derived key below is that
          // constant XORed with another constant.
          long lambdaKey = 88266749858948L;
          long titleKey = lambdaKey ^ 0x78bbe5fe51fbL;
          long packedKey = lambdaKey ^ 0x4ca5c12fa251L;
          // The packed key is split into its top 16 bits, the next 16 bits and the low 32 bits;
          // for example 0x0001000200000003L gives keyHigh 1, keyMiddle 2 and keyLow 3, which are
          // later passed as short, short and int.
          int keyHigh = (int) (packedKey >>> 48);
          int keyMiddle = (int) (packedKey << 16 >>> 48);
          int keyLow = (int) (packedKey << 32 >>> 32);
          long actionKey = lambdaKey ^ 0x613b5f408aaL;
          long firstButtonKey = lambdaKey ^ 0x1e0625978c2cL;
          long firstButtonStyleKey = lambdaKey ^ 0x5ba7b111d575L;
          long extraButtonKey = lambdaKey ^ 0x54b9c5bd4322L;
          // A non-zero flag returns right after the panel is cleared, before any button is made,
          // and skips linkSize, revalidate and repaint.
          int flag = RuntimeFlags.current();
          panel.removeAll();
          GroupLayout layout = new GroupLayout(panel);
          panel.setLayout(layout);
          GroupLayout.ParallelGroup horizontal = layout.createParallelGroup(GroupLayout.Alignment.CENTER);
          GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
          layout.setHorizontalGroup(horizontal);
          layout.setVerticalGroup(vertical);
          // Only the per-item buttons are collected here; the extra button added after the loop is
          // left out, so linkSize does not touch it.
          ArrayList buttons = new ArrayList<>();
          if (flag != 0) {
            return;
          }
          // A null list skips both the loop and the extra button. The panel is then linked over an
          // empty array and redrawn with no children.
          if (items != null) {
            int index = 0;
            while (true) {
              // The size is fetched through a reflected call on the list at the start of every
              // pass, and the loop ends once index reaches it.
              Object[] sizeArgs = ReflectionHelper.noArgs();
              Method sizeMethod = ReflectionHelper.method(6242577689133296054L, lambdaKey);
              int size;
              try {
                size = (Integer) sizeMethod.invoke(items, sizeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (index >= size) {
                break;
              }
              Object[] getArgs = ReflectionHelper.args(index);
              Method getMethod = ReflectionHelper.method(6242663732012629040L, lambdaKey);
              Object element;
              try {
                element = getMethod.invoke(items, getArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // An element that is not a ConnectionItem raises ClassCastException here, which the
              // outer catch rethrows through sneakyThrow.
              ConnectionItem item = (ConnectionItem) element;
              Object[] titleArgs = ReflectionHelper.args(titleKey);
              Method titleMethod = ReflectionHelper.method(6324209853864688245L, lambdaKey);
              String title;
              try {
                title = (String) titleMethod.invoke(item, titleArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The description call receives the three parts split from packedKey, in the order
              // high, middle, low.
              Object[] descriptionArgs = ReflectionHelper.args((short) keyHigh, (short) keyMiddle, keyLow);
              Method descriptionMethod = ReflectionHelper.method(6324398132923993399L, lambdaKey);
              String description;
              try {
                description = (String) descriptionMethod.invoke(item, descriptionArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // A static reflected call receives the item before its button is built; its return
              // value is not used.
              Object[] itemArgs = ReflectionHelper.args(item);
              Method itemMethod = ReflectionHelper.method(6198271404099915001L, lambdaKey);
              try {
                itemMethod.invoke(null, itemArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // The supplier calls item.start() only when it is itself invoked, so building the
              // button starts nothing. Each supplier captures its own item, so every button starts
              // the item it was built for.
              Object[] buttonArgs = ReflectionHelper.args(title, description,
                  (Supplier<CompletionStage>) () -> item.start(), actionKey);
              Method buttonMethod = ReflectionHelper.method(6321512004886066034L, lambdaKey);
              JButton button;
              try {
                button = (JButton) buttonMethod.invoke(this, buttonArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // only the first button gets the extra setup
              if (index == 0) {
                // The two setup calls take their arguments in opposite orders: the key then the
                // button, and then the button then the key.
                Object[] setupArgs = ReflectionHelper.args(firstButtonKey, button);
                Method setupFirst = ReflectionHelper.method(6207043046954167165L, lambdaKey);
                try {
                  setupFirst.invoke(this, setupArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] styleArgs = ReflectionHelper.args(button, firstButtonStyleKey);
                Method styleFirst = ReflectionHelper.method(6231737054513439015L, lambdaKey);
                try {
                  styleFirst.invoke(this, styleArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              // The button is added to the buttons list through a reflected call on the ArrayList
              // rather than by calling add directly.
              Object[] addArgs = ReflectionHelper.args(button);
              Method addMethod = ReflectionHelper.method(6243563232930587883L, lambdaKey);
              try {
                addMethod.invoke(buttons, addArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              // Each item button has a scaled preferred and maximum size of 286 by 46. The minimum
              // of -1 is GroupLayout.DEFAULT_SIZE, so the button can shrink to its own minimum but
              // never grow.
              int width = JBUI.scale(286);
              int height = JBUI.scale(46);
              horizontal.addComponent(button, -1, width, width);
              vertical.addComponent(button, -1, height, height);
              // The size is read again so a gap of 6 goes only between buttons: with three items,
              // gaps follow index 0 and 1 but not index 2.
              Object[] countArgs = ReflectionHelper.noArgs();
              Method countMethod = ReflectionHelper.method(6242577689133296054L, lambdaKey);
              int count;
              try {
                count = (Integer) countMethod.invoke(items, countArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              if (index < count - 1) {
                vertical.addGap(JBUI.scale(6));
              }
              index++;
            }
            // After the last item button come a gap of 24, the extra button from a static
            // reflected factory and a final gap of 8 at the bottom.
            vertical.addGap(JBUI.scale(24));
            Object[] extraArgs = ReflectionHelper.args(extraButtonKey);
            Method extraMethod = ReflectionHelper.method(6320983027994752524L, lambdaKey);
            JButton extraButton;
            try {
              extraButton = (JButton) extraMethod.invoke(null, extraArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            horizontal.addComponent(extraButton);
            vertical.addComponent(extraButton);
            vertical.addGap(JBUI.scale(8));
          }
          // Passing a zero-length JButton array makes toArray return a JButton array, which can
          // then be cast to Component[] for linkSize.
          Object[] toArrayArgs = ReflectionHelper.args(new JButton[0]);
          Method toArrayMethod = ReflectionHelper.method(6321186142813913865L, lambdaKey);
          Object array;
          try {
            array = toArrayMethod.invoke(buttons, toArrayArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // Axis 0 is SwingConstants.HORIZONTAL, so only the widths of the item buttons are
          // linked; their heights stay as set above.
          layout.linkSize(0, (Component[]) array);
          panel.revalidate();
          panel.repaint();
        } catch (Throwable thrown) {
          throw sneakyThrow(thrown);
        }
      });
      Method subscribe = ReflectionHelper.method(-6973527541908576308L, key);
      try {
        subscribe.invoke(box, subscribeArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Same guard again, reporting with 3.
      if (key >= 0L && panel == null) {
        Object[] reportArgs = ReflectionHelper.args(3);
        Method report = ReflectionHelper.method(-7053049239689963345L, key);
        try {
          report.invoke(null, reportArgs);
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
   * Builds a message with String.format from decrypted strings and throws it, an
   * IllegalStateException for indexes 1 to 3 and an IllegalArgumentException for any other index,
   * such as the 0 used by checkArgumentBox. RuntimeFlags.mode decides the argument array's length
   * and whether the branches below fall through.
   */
  private static void reportNull(int index) {
    long key = 71174919082094L;
    int flag = RuntimeFlags.mode();
    String format;
    switch (index) {
      case 1:
      case 2:
      case 3:
        format = decrypt(-1278981060 - -(char) -28312, 1278981060 - 17336, (int) key);
        break;
      default:
        format = decrypt(-1278981060 - -(char) -28309, 1278981060 - 20547, (int) key);
        break;
    }
    // With a zero flag the argument array has as many slots as the index; with a non-zero flag it
    // has 2 slots for indexes 1 to 3 and 3 for any other index.
    int size = index;
    if (flag != 0) {
      switch (index) {
        case 1:
        case 2:
        case 3:
          size = 2;
          break;
        default:
          size = 3;
          break;
      }
    }
    Object[] arr = new Object[size];
    // The first argument slot is filled only when the flag is non-zero; otherwise it stays null.
    if (flag != 0) {
      switch (index) {
        case 1:
        case 2:
        case 3:
          arr[0] = decrypt(-1278981060 - -(char) -28314, 1278981060 - (char) -29596, (int) key);
          break;
        default:
          arr[0] = decrypt(-1278981060 - -(char) -28311, 1278981060 - 13824, (int) key);
          break;
      }
    }
    // without the flag each branch falls through to the next one
    switch (index) {
      // With a non-zero flag, each entry point writes its own string into arr[1]. With a zero
      // flag, later cases overwrite the earlier ones, so arr[1] ends with the string from case 3
      // whichever case was entered first.
      default:
        arr[1] = decrypt(-1278981060 - -(char) -28313, -1278981060 - -(char) -25463, (int) key);
        if (flag != 0) {
          break;
        }
      case 1:
        arr[1] = decrypt(-1278981060 - -(char) -28316, -1278981060 - -(char) -29840, (int) key);
        if (flag != 0) {
          break;
        }
      case 2:
        arr[1] = decrypt(-1278981060 - -(char) -28315, 1278981060 - 21185, (int) key);
        if (flag != 0) {
          break;
        }
      case 3:
        arr[1] = decrypt(-1278981060 - -(char) -28302, 1278981060 - 14075, (int) key);
        break;
    }
    // A third argument is written only for indexes outside 1 to 3, matching the three slots
    // allotted to them when the flag is set.
    switch (index) {
      case 1:
      case 2:
      case 3:
        break;
      default:
        arr[2] = decrypt(-1278981060 - -(char) -28301, 1278981060 - 31674, (int) key);
        break;
    }
    // String.format takes the array as varargs, so each element fills one placeholder of the
    // decrypted format.
    String message = String.format(format, arr);
    RuntimeException exception;
    switch (index) {
      case 1:
      case 2:
      case 3:
        exception = new IllegalStateException(message);
        break;
      default:
        exception = new IllegalArgumentException(message);
        break;
    }
    throw exception;
  }
  
  /**
   * Returns the box unchanged when it is non-null. As a static method it can run inside the
   * constructor's super call, before the object is initialised.
   */
  private static ArgumentBox checkArgumentBox(ArgumentBox argumentBox) {
    if (argumentBox == null) {
      reportNull(0);
    }
    return argumentBox;
  }
  
  /**
   * Maps id and salt to a table slot by XOR with a constant, keeping the low 16 bits, and decodes
   * that slot on first use. The slot must lie inside the 10-entry table. The low byte of the
   * slot's first char selects a base from the switch. Two 8-bit masks are then derived from the
   * low and high bytes of key XOR salt, each reduced by that base.
   */
  private static String decrypt(int id, int key, int salt) {
    int index = (((id ^ salt) ^ 0xdc8) & 65535);
    // Decoded strings are cached per slot, so each slot is decoded once and later calls return the
    // cached string.
    if (decryptedStrings[index] == null) {
      char[] charArray = encryptedStrings[index].toCharArray();
      int base;
      switch (charArray[0] & 255) {
        case 0 :
          base = 81;
          break;
        case 1 :
          base = 7;
          break;
        case 2 :
          base = 23;
          break;
        case 3 :
          base = 228;
          break;
        case 4 :
          base = 74;
          break;
        case 5 :
          base = 159;
          break;
        case 6 :
          base = 109;
          break;
        case 7 :
          base = 170;
          break;
        case 8 :
          base = 49;
          break;
        case 9 :
          base = 232;
          break;
        case 10 :
          base = 60;
          break;
        case 11 :
          base = 77;
          break;
        case 12 :
          base = 210;
          break;
        case 13 :
          base = 139;
          break;
        case 14 :
          base = 227;
          break;
        case 15 :
          base = 4;
          break;
        case 16 :
          base = 22;
          break;
        case 17 :
          base = 163;
          break;
        case 18 :
          base = 224;
          break;
        case 19 :
          base = 14;
          break;
        case 20 :
          base = 117;
          break;
        case 21 :
          base = 150;
          break;
        case 22 :
          base = 171;
          break;
        case 23 :
          base = 153;
          break;
        case 24 :
          base = 2;
          break;
        case 25 :
          base = 122;
          break;
        case 26 :
          base = 62;
          break;
        case 27 :
          base = 220;
          break;
        case 28 :
          base = 249;
          break;
        case 29 :
          base = 1;
          break;
        case 30 :
          base = 180;
          break;
        case 31 :
          base = 97;
          break;
        case 32 :
          base = 202;
          break;
        case 33 :
          base = 183;
          break;
        case 34 :
          base = 93;
          break;
        case 35 :
          base = 246;
          break;
        case 36 :
          base = 239;
          break;
        case 37 :
          base = 90;
          break;
        case 38 :
          base = 124;
          break;
        case 39 :
          base = 47;
          break;
        case 40 :
          base = 250;
          break;
        case 41 :
          base = 107;
          break;
        case 42 :
          base = 39;
          break;
        case 43 :
          base = 8;
          break;
        case 44 :
          base = 64;
          break;
        case 45 :
          base = 187;
          break;
        case 46 :
          base = 103;
          break;
        case 47 :
          base = 191;
          break;
        case 48 :
          base = 199;
          break;
        case 49 :
          base = 234;
          break;
        case 50 :
          base = 235;
          break;
        case 51 :
          base = 138;
          break;
        case 52 :
          base = 190;
          break;
        case 53 :
          base = 251;
          break;
        case 54 :
          base = 111;
          break;
        case 55 :
          base = 118;
          break;
        case 56 :
          base = 186;
          break;
        case 57 :
          base = 219;
          break;
        case 58 :
          base = 172;
          break;
        case 59 :
          base = 152;
          break;
        case 60 :
          base = 203;
          break;
        case 61 :
          base = 6;
          break;
        case 62 :
          base = 70;
          break;
        case 63 :
          base = 80;
          break;
        case 64 :
          base = 73;
          break;
        case 65 :
          base = 225;
          break;
        case 66 :
          base = 141;
          break;
        case 67 :
          base = 110;
          break;
        case 68 :
          base = 189;
          break;
        case 69 :
          base = 15;
          break;
        case 70 :
          base = 69;
          break;
        case 71 :
          base = 145;
          break;
        case 72 :
          base = 98;
          break;
        case 73 :
          base = 46;
          break;
        case 74 :
          base = 101;
          break;
        case 75 :
          base = 161;
          break;
        case 76 :
          base = 157;
          break;
        case 77 :
          base = 222;
          break;
        case 78 :
          base = 130;
          break;
        case 79 :
          base = 35;
          break;
        case 80 :
          base = 207;
          break;
        case 81 :
          base = 238;
          break;
        case 82 :
          base = 92;
          break;
        case 83 :
          base = 65;
          break;
        case 84 :
          base = 50;
          break;
        case 85 :
          base = 128;
          break;
        case 86 :
          base = 162;
          break;
        case 87 :
          base = 255;
          break;
        case 88 :
          base = 19;
          break;
        case 89 :
          base = 88;
          break;
        case 90 :
          base = 236;
          break;
        case 91 :
          base = 248;
          break;
        case 92 :
          base = 194;
          break;
        case 93 :
          base = 99;
          break;
        case 94 :
          base = 245;
          break;
        case 95 :
          base = 82;
          break;
        case 96 :
          base = 25;
          break;
        case 97 :
          base = 32;
          break;
        case 98 :
          base = 200;
          break;
        case 99 :
          base = 114;
          break;
        case 100 :
          base = 86;
          break;
        case 101 :
          base = 154;
          break;
        case 102 :
          base = 27;
          break;
        case 103 :
          base = 136;
          break;
        case 104 :
          base = 24;
          break;
        case 105 :
          base = 140;
          break;
        case 106 :
          base = 63;
          break;
        case 107 :
          base = 79;
          break;
        case 108 :
          base = 147;
          break;
        case 109 :
          base = 192;
          break;
        case 110 :
          base = 221;
          break;
        case 111 :
          base = 131;
          break;
        case 112 :
          base = 254;
          break;
        case 113 :
          base = 115;
          break;
        case 114 :
          base = 66;
          break;
        case 115 :
          base = 165;
          break;
        case 116 :
          base = 48;
          break;
        case 117 :
          base = 108;
          break;
        case 118 :
          base = 72;
          break;
        case 119 :
          base = 211;
          break;
        case 120 :
          base = 42;
          break;
        case 121 :
          base = 52;
          break;
        case 122 :
          base = 169;
          break;
        case 123 :
          base = 120;
          break;
        case 124 :
          base = 96;
          break;
        case 125 :
          base = 20;
          break;
        case 126 :
          base = 59;
          break;
        case 127 :
          base = 100;
          break;
        case 128 :
          base = 12;
          break;
        case 129 :
          base = 196;
          break;
        case 130 :
          base = 37;
          break;
        case 131 :
          base = 57;
          break;
        case 132 :
          base = 121;
          break;
        case 133 :
          base = 61;
          break;
        case 134 :
          base = 230;
          break;
        case 135 :
          base = 195;
          break;
        case 136 :
          base = 71;
          break;
        case 137 :
          base = 116;
          break;
        case 138 :
          base = 113;
          break;
        case 139 :
          base = 129;
          break;
        case 140 :
          base = 179;
          break;
        case 141 :
          base = 18;
          break;
        case 142 :
          base = 105;
          break;
        case 143 :
          base = 75;
          break;
        case 144 :
          base = 168;
          break;
        case 145 :
          base = 133;
          break;
        case 146 :
          base = 3;
          break;
        case 147 :
          base = 184;
          break;
        case 148 :
          base = 13;
          break;
        case 149 :
          base = 205;
          break;
        case 150 :
          base = 182;
          break;
        case 151 :
          base = 54;
          break;
        case 152 :
          base = 188;
          break;
        case 153 :
          base = 55;
          break;
        case 154 :
          base = 158;
          break;
        case 155 :
          base = 51;
          break;
        case 156 :
          base = 174;
          break;
        case 157 :
          base = 85;
          break;
        case 158 :
          base = 5;
          break;
        case 159 :
          base = 76;
          break;
        case 160 :
          base = 45;
          break;
        case 161 :
          base = 0;
          break;
        case 162 :
          base = 240;
          break;
        case 163 :
          base = 104;
          break;
        case 164 :
          base = 38;
          break;
        case 165 :
          base = 217;
          break;
        case 166 :
          base = 34;
          break;
        case 167 :
          base = 204;
          break;
        case 168 :
          base = 127;
          break;
        case 169 :
          base = 26;
          break;
        case 170 :
          base = 176;
          break;
        case 171 :
          base = 213;
          break;
        case 172 :
          base = 83;
          break;
        case 173 :
          base = 229;
          break;
        case 174 :
          base = 223;
          break;
        case 175 :
          base = 67;
          break;
        case 176 :
          base = 28;
          break;
        case 177 :
          base = 58;
          break;
        case 178 :
          base = 142;
          break;
        case 179 :
          base = 214;
          break;
        case 180 :
          base = 233;
          break;
        case 181 :
          base = 216;
          break;
        case 182 :
          base = 17;
          break;
        case 183 :
          base = 244;
          break;
        case 184 :
          base = 146;
          break;
        case 185 :
          base = 143;
          break;
        case 186 :
          base = 193;
          break;
        case 187 :
          base = 87;
          break;
        case 188 :
          base = 102;
          break;
        case 189 :
          base = 206;
          break;
        case 190 :
          base = 68;
          break;
        case 191 :
          base = 11;
          break;
        case 192 :
          base = 41;
          break;
        case 193 :
          base = 44;
          break;
        case 194 :
          base = 247;
          break;
        case 195 :
          base = 209;
          break;
        case 196 :
          base = 208;
          break;
        case 197 :
          base = 112;
          break;
        case 198 :
          base = 181;
          break;
        case 199 :
          base = 243;
          break;
        case 200 :
          base = 16;
          break;
        case 201 :
          base = 31;
          break;
        case 202 :
          base = 36;
          break;
        case 203 :
          base = 29;
          break;
        case 204 :
          base = 212;
          break;
        case 205 :
          base = 30;
          break;
        case 206 :
          base = 21;
          break;
        case 207 :
          base = 175;
          break;
        case 208 :
          base = 53;
          break;
        case 209 :
          base = 125;
          break;
        case 210 :
          base = 95;
          break;
        case 211 :
          base = 137;
          break;
        case 212 :
          base = 123;
          break;
        case 213 :
          base = 173;
          break;
        case 214 :
          base = 148;
          break;
        case 215 :
          base = 241;
          break;
        case 216 :
          base = 89;
          break;
        case 217 :
          base = 237;
          break;
        case 218 :
          base = 185;
          break;
        case 219 :
          base = 197;
          break;
        case 220 :
          base = 78;
          break;
        case 221 :
          base = 106;
          break;
        case 222 :
          base = 126;
          break;
        case 223 :
          base = 218;
          break;
        case 224 :
          base = 56;
          break;
        case 225 :
          base = 215;
          break;
        case 226 :
          base = 160;
          break;
        case 227 :
          base = 33;
          break;
        case 228 :
          base = 226;
          break;
        case 229 :
          base = 167;
          break;
        case 230 :
          base = 40;
          break;
        case 231 :
          base = 252;
          break;
        case 232 :
          base = 91;
          break;
        case 233 :
          base = 84;
          break;
        case 234 :
          base = 155;
          break;
        case 235 :
          base = 166;
          break;
        case 236 :
          base = 43;
          break;
        case 237 :
          base = 10;
          break;
        case 238 :
          base = 253;
          break;
        case 239 :
          base = 9;
          break;
        case 240 :
          base = 177;
          break;
        case 241 :
          base = 201;
          break;
        case 242 :
          base = 132;
          break;
        case 243 :
          base = 149;
          break;
        case 244 :
          base = 119;
          break;
        case 245 :
          base = 231;
          break;
        case 246 :
          base = 178;
          break;
        case 247 :
          base = 242;
          break;
        case 248 :
          base = 94;
          break;
        case 249 :
          base = 135;
          break;
        case 250 :
          base = 134;
          break;
        case 251 :
          base = 144;
          break;
        case 252 :
          base = 151;
          break;
        case 253 :
          base = 164;
          break;
        case 254 :
          base = 156;
          break;
        default:
          base = 198;
          break;
      }
      int mixed = key ^ salt;
      // The difference is wrapped into 0..255: for a low byte of 5 and a base of 20, the result is
      // -15 + 256 = 241.
      int evenMask = (mixed & 255) - base;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 65535) >>> 8) - base;
      if (oddMask < 0) {
        oddMask += 256;
      }
      // Even and odd positions use separate masks, starting with the first char itself. After each
      // char, its mask is rotated right by 3 within 8 bits and XORed with the decoded char. Each
      // mask therefore depends on every earlier char of the same parity, so decoding has to run
      // from start to end.
      for (int position = 0; position < charArray.length; position++) {
        if (position % 2 == 0) {
          charArray[position] = (char) (charArray[position] ^ evenMask);
          evenMask = (((evenMask >>> 3) | (evenMask << 5)) ^ charArray[position]) & 255;
        } else {
          charArray[position] = (char) (charArray[position] ^ oddMask);
          oddMask = (((oddMask >>> 3) | (oddMask << 5)) ^ charArray[position]) & 255;
        }
      }
      // Interning makes repeated decodes of equal text share a single String instance.
      decryptedStrings[index] = new String(charArray).intern();
    }
    return decryptedStrings[index];
  }
  
  /**
   * Filled by the static initializer with the still-encoded entries that decrypt reads by slot.
   */
  private static final String[] encryptedStrings;
  
  /**
   * Decode cache parallel to encryptedStrings; a null entry means that slot has not been decoded
   * yet.
   */
  private static final String[] decryptedStrings;
  
  // Decodes the string table from two length-prefixed blocks, each with its own seed.
  static {
    // The table has 10 slots, and every decoded chunk of both blocks fills the next one in order.
    String[] strings = new String[10];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0015';
    // The offset starts at -1 because the increment at the top of the loop runs before every read;
    // for later chunks that increment also steps over the length char.
    int offset = -1;
    int seed = 122;
    boolean lastBlock = false;
    while (true) {
      offset++;
      char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
      int position = 0;
      do {
        int mask;
        switch (position % 7) {
          case 0 :
            mask = 122;
            break;
          case 1 :
            mask = 50;
            break;
          case 2 :
            mask = 74;
            break;
          case 3 :
            mask = 45;
            break;
          case 4 :
            mask = 47;
            break;
          case 5 :
            mask = 51;
            break;
          default:
            mask = 77;
            break;
        }
        // Each char is XORed with the block seed combined with a mask that cycles through seven
        // values by position, so the pattern repeats every 7 chars within a chunk.
        chars[position] = (char) (chars[position] ^ (seed ^ mask));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      // After a chunk of 21 chars read from offset 0, the offset becomes 21. The char there gives
      // the next chunk's length, and the increment at the loop top moves the read to 22.
      if ((offset += chunkLength) < dataLength) {
        chunkLength = data.charAt(offset);
        continue;
      }
      // The first block's end switches to the second block's data, starting length and seed; the
      // second block's end stops the loop.
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0012';
      offset = -1;
      seed = 47;
      lastBlock = true;
    }
    encryptedStrings = strings;
    decryptedStrings = new String[10];
  }
  
  /**
   * The cast to X is unchecked and erased at run time, so any Throwable, checked or not, is thrown
   * as is without being declared. The RuntimeException return type lets callers write throw
   * sneakyThrow(t), although the method never returns.
   */
  private static <X extends Throwable> RuntimeException sneakyThrow(Throwable t) throws X {
      throw (X) t;
  }
}
