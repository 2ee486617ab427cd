/*
 * Assembles a Swing panel for an sm model: a GridBag root holding a content area that a model
 * listener refills, a row of two buttons, and trailing vertical glue. Every helper, text lookup
 * and model field is reached through members p resolves from numeric keys, each derived by XORing
 * the incoming key with a constant, so the key passed in decides which members are found. Text
 * comes from d, which decodes entries of the table the static initializer fills and caches them in
 * h. s_6 either returns a dialog built around the root or wraps the root with an owner and the
 * model's state.
 */
package com.intellij.ide.s.M.W;

import com.intellij.ide.s.M.s.G;
import com.intellij.ide.s.M.s.i;
import com.intellij.ide.s.M.s.sm;
import com.intellij.ide.consent.j;
import com.intellij.openapi.util.Pair;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.GridBag;
import com.intellij.util.ui.SwingHelper;
import com.jetbrains.codeWithMe.model.p;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CompletionStage;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Each builder method takes a long key and derives all of its lookup keys from it, so callers must
 * pass the same key values the resolved members expect.
 */
class S extends A<sm> {
  private JButton B;
  /**
   * Encoded strings filled by the static initializer; d reads them by index.
   */
  private static final String[] g;
  /**
   * Decoded, interned copies of g, same length; a null slot means that entry has not been decoded
   * yet.
   */
  private static final String[] h;

  /**
   * The superclass receives the key already XORed with a constant, not the raw key.
   */
  S(@NotNull sm model, long key) {
    super(model, key ^ 0x1266cbde4c5aL);
  }

  // Members are resolved through p by their keys and invoked reflectively.
  @NotNull
  @Override
  JPanel s_6(long key) {
    // The outer try funnels every failure, including the unwrapped reflective ones, into rethrow,
    // so checked exceptions leave this method undeclared and unchanged.
    try {
      // Each derived key is the argument key XOR a fixed constant, so one input key yields a
      // distinct key for every later lookup.
      long panelKey = key ^ 0x64516acb138eL;
      long htmlPanelKey = key ^ 0x5bedca815cccL;
      long messageKey = key ^ 0x6344d8756336L;
      long actionButtonKey = key ^ 0x25b85a3dd63dL;
      // A 64-bit key is split into three parts: the top 16 bits, the next 16 bits, and the low 32
      // bits. For example, 0x0001_0002_00000003L gives 1, 2 and 3; the first two are later
      // narrowed to short, which keeps their 16 bits but can make them negative.
      int actionButtonKeyHigh = (int) (actionButtonKey >>> 48);
      int actionButtonKeyMiddle = (int) (actionButtonKey << 16 >>> 48);
      int actionButtonKeyLow = (int) (actionButtonKey << 32 >>> 32);
      long accessPanelKey = key ^ 0x2c1c7d3720f9L;
      int accessPanelKeyHigh = (int) (accessPanelKey >>> 48);
      int accessPanelKeyMiddle = (int) (accessPanelKey << 16 >>> 48);
      int accessPanelKeyLow = (int) (accessPanelKey << 32 >>> 32);
      long bindKey = key ^ 0x194416c95cb5L;
      long listenerKey = key ^ 0x4a973e2e8433L;
      long secondButtonKey = key ^ 0x1fef6e15a9ceL;
      int secondButtonKeyHigh = (int) (secondButtonKey >>> 48);
      int secondButtonKeyMiddle = (int) (secondButtonKey << 16 >>> 48);
      int secondButtonKeyLow = (int) (secondButtonKey << 32 >>> 32);
      long buttonRowKey = key ^ 0x150338b343b5L;
      int buttonRowKeyHigh = (int) (buttonRowKey >>> 48);
      int buttonRowKeyMiddle = (int) (buttonRowKey << 16 >>> 48);
      int buttonRowKeyLow = (int) (buttonRowKey << 32 >>> 32);
      long checkKey = key ^ 0x7a6e16a36eebL;
      long dialogKey = key ^ 0x6634b079feL;
      int dialogKeyHigh = (int) (dialogKey >>> 48);
      int dialogKeyMiddle = (int) (dialogKey << 16 >>> 48);
      int dialogKeyLow = (int) (dialogKey << 32 >>> 32);
      long stateKey = key ^ 0x69da9aac4d14L;
      long wrapKey = key ^ 0x2f30acd7bc0aL;
      // Read once here and used only at the end: a zero value lets the check-and-dialog branch run
      // when the key is positive.
      int flowFlag = D.W();

      Object[] rootArgs = p.a(new GridBagLayout(), panelKey);
      Method createRoot = p.d(2210116325250907293L, key);
      JBPanel root;
      try {
        root = (JBPanel) createRoot.invoke(null, rootArgs);
      } catch (InvocationTargetException e) {
        // Unwrapping the InvocationTargetException rethrows what the invoked member threw instead
        // of the reflection wrapper; every reflective call below repeats this pattern.
        throw e.getTargetException();
      }
      // All cells fill both ways, anchor top-left and share width equally, so each row added with
      // nextLine spans the panel's width.
      GridBag bag = new GridBag().setDefaultFill(GridBagConstraints.BOTH).setDefaultAnchor(GridBagConstraints.NORTHWEST).setDefaultWeightX(1.0D);

      Object[] htmlArgs = p.a(htmlPanelKey);
      Method createHtml = p.d(2265670853057571615L, key);
      JPanel htmlPanel;
      try {
        htmlPanel = (JPanel) createHtml.invoke(this, htmlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Both texts use the same lookup member and messageKey and differ only in the index d is
      // given; the empty Object array is passed as the lookup's last argument.
      Object[] firstTextArgs = p.a(d(2141945940 - 23076, 2141945940 - 19010, (int) key), messageKey, new Object[0]);
      Method firstTextLookup = p.d(2114244120810616516L, key);
      Object firstText;
      try {
        firstText = firstTextLookup.invoke(null, firstTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] secondTextArgs = p.a(d(2141945940 - 23075, -2141945940 - -27012, (int) key), messageKey, new Object[0]);
      Method secondTextLookup = p.d(2114244120810616516L, key);
      Object secondText;
      try {
        secondText = secondTextLookup.invoke(null, secondTextArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The model is read back from a field on this object rather than passed in; the same field
      // is read again at each later use.
      sm model = (sm) p.c(2210049123175395364L, key).get(this);
      Object[] prepareArgs = p.a(model);
      Method prepare = p.d(2212380620036244558L, key);
      try {
        prepare.invoke(null, prepareArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The supplier calls model.Y() only when it is invoked, not while the button is built.
      Object[] actionButtonArgs = p.a(firstText, secondText, (short) actionButtonKeyHigh,
          (Supplier<CompletionStage>) () -> model.Y(), (short) actionButtonKeyMiddle, actionButtonKeyLow);
      Method createActionButton = p.d(2289869165970134476L, key);
      Object actionButton;
      try {
        actionButton = createActionButton.invoke(this, actionButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The created button is stored into a field on this object; the bind step and the button row
      // below read it back from that field, so this store must come first.
      p.c(2265745112621641676L, key).set(this, actionButton);

      // Built eagerly so the listener below can reuse the same instance each time it is selected.
      F accessPanel = new F((short) accessPanelKeyHigh, this, (short) accessPanelKeyMiddle, accessPanelKeyLow,
          (sm) p.c(2210049123175395364L, key).get(this));

      // Bind receives the model together with the button just stored, read back through the same
      // field key.
      Object[] bindArgs = p.a(bindKey, (sm) p.c(2210049123175395364L, key).get(this),
          p.c(2265745112621641676L, key).get(this));
      Method bind = p.d(1746167924634107446L, key);
      try {
        bind.invoke(null, bindArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // Same factory key as the root, but with a BorderLayout; this panel is the slot the listener
      // clears and refills.
      Object[] contentArgs = p.a(new BorderLayout(), panelKey);
      Method createContent = p.d(2210116325250907293L, key);
      JBPanel contentPanel;
      try {
        contentPanel = (JBPanel) createContent.invoke(null, contentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Added before the button row, so the content slot sits above the buttons.
      root.add(contentPanel, bag.nextLine());

      sm listenedModel = (sm) p.c(2210049123175395364L, key).get(this);
      // The listener is registered with two values read from static members, the listener key, and
      // a consumer of (entry, availability) pairs.
      Object[] listenArgs = p.a(p.c(2183424880724389127L, key).get(null), p.c(2245999989335006823L, key).get(null),
          (Consumer<Pair>) pair -> {
            try {
              // The lambda uses its own fixed key, so its lookups do not depend on the key given
              // to s_6.
              long lambdaKey = 47451285648623L;
              long accessKey = lambdaKey ^ 0x34bc262b6aa2L;
              int visibleFlag = D.s();
              // The slot is cleared first, so a change that adds nothing leaves it empty.
              contentPanel.removeAll();
              i entry = (i) pair.first;
              Boolean available = (Boolean) pair.second;
              Object[] accessArgs = p.a(accessKey);
              Method readAccess = p.d(8547605481388116266L, lambdaKey);
              Object accessValue;
              try {
                accessValue = readAccess.invoke(entry, accessArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              j access = (j) accessValue;
              // On a zero result from D.s() the lambda returns after clearing and before
              // revalidate and repaint.
              if (visibleFlag == 0) return;
              // A null access value adds nothing and goes straight to revalidate and repaint.
              if (access != null) {
                JPanel comp;
                // Identity comparison against a value read from a static member selects the access
                // panel.
                if (access == (j) p.c(8550698495601623777L, lambdaKey).get(null)) {
                  comp = accessPanel;
                }
                else {
                  // Otherwise the HTML panel is shown only when the pair's Boolean is true; that
                  // Boolean is unboxed here, so it must be non-null on this path.
                  comp = available.booleanValue() ? htmlPanel : null;
                }
                if (comp != null) {
                  contentPanel.add(comp, d(486925050 + 27631, 486925050 + 23945, (int) lambdaKey));
                }
              }
              // Both calls are needed after changing children so the layout is recomputed and the
              // new content drawn.
              revalidate();
              repaint();
            } catch (Throwable e) {
              throw rethrow(e);
            }
          }, listenerKey);
      Method listen = p.d(2209357019174787500L, key);
      try {
        listen.invoke(listenedModel, listenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // The first entry is the stored action button; the second is created here.
      JComponent[] buttons = new JComponent[2];
      buttons[0] = (JButton) p.c(2265745112621641676L, key).get(this);
      Object[] secondButtonArgs = p.a((short) secondButtonKeyHigh, (short) secondButtonKeyMiddle, secondButtonKeyLow);
      Method createSecondButton = p.d(2218185600707200716L, key);
      JButton secondButton;
      try {
        secondButton = (JButton) createSecondButton.invoke(this, secondButtonArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      buttons[1] = secondButton;

      // The row factory takes the three key parts followed by the two buttons.
      Object[] rowArgs = p.a((short) buttonRowKeyHigh, (short) buttonRowKeyMiddle, buttonRowKeyLow, buttons);
      Method createRow = p.d(2203663758501976267L, key);
      JComponent buttonRow;
      try {
        buttonRow = (JComponent) createRow.invoke(null, rowArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // Twenty pixels plus two of top inset separate the buttons from the content slot.
      root.add(buttonRow, bag.nextLine().insetTop(22));
      // Glue with vertical weight 1 takes all spare height, keeping the rows above packed against
      // the top.
      root.add(Box.createVerticalGlue(), bag.nextLine().weighty(1.0D).fillCell());

      // The default owner is this object; it is replaced only when the key is positive.
      Object owner = this;
      // Example of the paths: key positive, flowFlag zero and the check true returns a dialog; key
      // positive otherwise replaces owner and wraps; key zero or negative wraps with this as
      // owner.
      if (key > 0L) {
        if (flowFlag == 0) {
          sm checkedModel = (sm) p.c(2210049123175395364L, key).get(owner);
          Object[] checkArgs = p.a(checkKey);
          Method check = p.d(1746073258906465682L, key);
          boolean showDialog;
          try {
            showDialog = (Boolean) check.invoke(checkedModel, checkArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // On this path the method returns the dialog result directly and never reaches the
          // wrapping step.
          if (showDialog) {
            // The model field's value is cast to G here and to sm elsewhere, so that object must
            // satisfy both types.
            G dialogModel = (G) p.c(2210049123175395364L, key).get(this);
            Object[] titleArgs = p.a(d(2141945940 - 23074, 2141945940 - 23613, (int) key), messageKey, new Object[0]);
            Method titleLookup = p.d(2114244120810616516L, key);
            Object title;
            try {
              title = titleLookup.invoke(null, titleArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] messageArgs = p.a(d(2141945940 - 23073, 2141945940 - 31478, (int) key), messageKey, new Object[0]);
            Method messageLookup = p.d(2114244120810616516L, key);
            Object message;
            try {
              message = messageLookup.invoke(null, messageArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            // The dialog receives the model, the root, the title and message texts, the split key,
            // and fixed boolean and null arguments.
            Object[] dialogArgs = p.a(dialogModel, root, title, false, message, false,
                (short) dialogKeyHigh, (short) dialogKeyMiddle, dialogKeyLow, null, true);
            Method createDialog = p.d(2209219039051676138L, key);
            try {
              return (sw) createDialog.invoke(this, dialogArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
        }
        // The new owner is a field of the current owner, read through a key derived from this
        // call's key.
        owner = p.c(2209531429439165740L, key).get(owner);
      }

      G wrappedModel = (G) p.c(2210049123175395364L, key).get(this);
      // The model state comes from a static member given the model and stateKey, and is passed
      // into the wrap call.
      Object[] stateArgs = p.a((sm) p.c(2210049123175395364L, key).get(this), stateKey);
      Method readState = p.d(1745744236144702836L, key);
      Object modelState;
      try {
        modelState = readState.invoke(null, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The root is passed twice, in two separate argument positions of the wrap call.
      Object[] wrapArgs = p.a(owner, wrappedModel, root, root, modelState, wrapKey, null, false);
      Method wrap = p.d(2290822236302668629L, key);
      sw wrapped;
      try {
        wrapped = (sw) wrap.invoke(null, wrapArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return wrapped;
    } catch (Throwable e) {
      // Hands any Throwable to rethrow; writing it as a throw statement tells the compiler that
      // control cannot continue past the catch.
      throw rethrow(e);
    }
  }

  /**
   * Builds a panel whose GroupLayout holds one component created from the model, kept at its
   * preferred size in the top-left corner.
   */
  @NotNull
  private static JComponent s(@NotNull sm model, long key) {
    try {
      // Same pattern as s_6: the lookup keys are the argument key XORed with constants, and
      // starKey is split into 16, 16 and 32 bits.
      long panelKey = key ^ 0x3e10062434d1L;
      long starKey = key ^ 0x62b39e11dfe5L;
      int starKeyHigh = (int) (starKey >>> 48);
      int starKeyMiddle = (int) (starKey << 16 >>> 48);
      int starKeyLow = (int) (starKey << 32 >>> 32);

      Object[] panelArgs = p.a(panelKey);
      Method createPanel = p.d(6034034578485392563L, key);
      JBPanel result;
      try {
        result = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The layout must be created for this exact container and set on it; GroupLayout rejects use
      // with any other container.
      GroupLayout vertically = new GroupLayout(result);
      result.setLayout(vertically);

      // Each axis gets one sequential group holding the component followed by a gap.
      GroupLayout.SequentialGroup horizontalLayout = vertically.createSequentialGroup();
      GroupLayout.SequentialGroup verticalLayout = vertically.createSequentialGroup();
      vertically.setHorizontalGroup(horizontalLayout);
      vertically.setVerticalGroup(verticalLayout);

      Object[] starArgs = p.a(model, (short) starKeyHigh, (short) starKeyMiddle, starKeyLow);
      Method createStar = p.d(6138056239444327291L, key);
      JComponent star;
      try {
        star = (JComponent) createStar.invoke(null, starArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      // With maximum size PREFERRED_SIZE the component never stretches; the gap that can grow from
      // 0 to Short.MAX_VALUE takes the extra room on both axes.
      horizontalLayout.addComponent(star, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, Short.MAX_VALUE);
      verticalLayout.addComponent(star, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addGap(0, 0, Short.MAX_VALUE);

      return result;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Builds the HTML panel: a BorderLayout panel holding an HTML viewer whose text a model listener
   * replaces with rendered HTML.
   */
  @NotNull
  private JPanel W(long key) {
    try {
      // Same derivation as the other builders: each key is the argument key XORed with a constant.
      long panelKey = key ^ 0x3fbca04a4f42L;
      long listenerKey = key ^ 0x917bc0b76a0L;
      Object[] panelArgs = p.a(new BorderLayout(), panelKey);
      Method createPanel = p.d(4784989921358012497L, key);
      JPanel htmlPanel;
      try {
        htmlPanel = (JBPanel) createPanel.invoke(null, panelArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The viewer is created once and captured by the listener, which updates it in place.
      JEditorPane notificationWindow = new SwingHelper.HtmlViewerBuilder().create();
      sm model = (sm) p.c(4785057123858459880L, key).get(this);
      // The listener is registered for a value read from a static member; each notification
      // delivers a String.
      Object[] listenArgs = p.a(p.c(4784688452512760473L, key).get(null), listenerKey, (Consumer<String>) text -> {
        try {
          // As in s_6's listener, the lambda uses a fixed key, so its lookups ignore the method's
          // key.
          long lambdaKey = 74428330653371L;
          long providerKey = lambdaKey ^ 0x45694677fd55L;
          long rendererKey = lambdaKey ^ 0x26348cc70cb1L;
          long renderKey = lambdaKey ^ 0x29781b0e41e2L;
          // Three chained calls: a static member yields a provider, the provider yields a
          // renderer, and the renderer turns the text into an HTML String.
          Object[] providerArgs = p.a(providerKey);
          Method getProvider = p.d(-5202093111917606359L, lambdaKey);
          Object provider;
          try {
            provider = getProvider.invoke(null, providerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] rendererArgs = p.a(rendererKey);
          Method getRenderer = p.d(-5242414353741352834L, lambdaKey);
          Object renderer;
          try {
            renderer = getRenderer.invoke(provider, rendererArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] renderArgs = p.a(text, renderKey);
          Method render = p.d(-5570338120135663443L, lambdaKey);
          String html;
          try {
            html = (String) render.invoke(renderer, renderArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          // setText replaces the viewer's whole document, so each notification overwrites the
          // previous content rather than appending to it.
          notificationWindow.setText(html);
        } catch (Throwable e) {
          throw rethrow(e);
        }
      });
      Method listen = p.d(4798640904657189485L, key);
      try {
        listen.invoke(model, listenArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      // The viewer is added with a layout constraint string decoded by d.
      htmlPanel.add(notificationWindow, d(-1255519530 - -12322, -1255519530 - -10668, (int) key));
      return htmlPanel;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Decodes an entry of g on first use and caches it in h.
  private static String d(int p, int q, int x) {
    // XORing p with x and a constant, masked to 16 bits, gives the slot; it must fall in 0 to 15
    // because g and h hold 16 entries.
    int index = (p ^ x ^ 0x3a03) & 0xffff;
    // Only the first call for a slot decodes; later calls return the cached instance.
    if (h[index] == null) {
      // Decoding works on a fresh char array, so the entry in g itself is never changed.
      char[] chars = g[index].toCharArray();
      int wlsz = 0;
      // The low byte of the first encoded character selects a seed through this switch, and the
      // index variable is reused to hold that seed.
      switch (chars[wlsz++] & 255) {
      case 0:
        wlsz = 99;
        break;
      case 1:
        wlsz = 252;
        break;
      case 2:
        wlsz = 8;
        break;
      case 3:
        wlsz = 30;
        break;
      case 4:
        wlsz = 108;
        break;
      case 5:
        wlsz = 169;
        break;
      case 6:
        wlsz = 210;
        break;
      case 7:
        wlsz = 44;
        break;
      case 8:
        wlsz = 9;
        break;
      case 9:
        wlsz = 102;
        break;
      case 10:
        wlsz = 171;
        break;
      case 11:
        wlsz = 21;
        break;
      case 12:
        wlsz = 23;
        break;
      case 13:
        wlsz = 160;
        break;
      case 14:
        wlsz = 215;
        break;
      case 15:
        wlsz = 51;
        break;
      case 16:
        wlsz = 195;
        break;
      case 17:
        wlsz = 146;
        break;
      case 18:
        wlsz = 194;
        break;
      case 19:
        wlsz = 228;
        break;
      case 20:
        wlsz = 223;
        break;
      case 21:
        wlsz = 22;
        break;
      case 22:
        wlsz = 192;
        break;
      case 23:
        wlsz = 94;
        break;
      case 24:
        wlsz = 134;
        break;
      case 25:
        wlsz = 113;
        break;
      case 26:
        wlsz = 47;
        break;
      case 27:
        wlsz = 163;
        break;
      case 28:
        wlsz = 69;
        break;
      case 29:
        wlsz = 216;
        break;
      case 30:
        wlsz = 0;
        break;
      case 31:
        wlsz = 190;
        break;
      case 32:
        wlsz = 162;
        break;
      case 33:
        wlsz = 32;
        break;
      case 34:
        wlsz = 143;
        break;
      case 35:
        wlsz = 13;
        break;
      case 36:
        wlsz = 188;
        break;
      case 37:
        wlsz = 154;
        break;
      case 38:
        wlsz = 241;
        break;
      case 39:
        wlsz = 191;
        break;
      case 40:
        wlsz = 149;
        break;
      case 41:
        wlsz = 10;
        break;
      case 42:
        wlsz = 54;
        break;
      case 43:
        wlsz = 82;
        break;
      case 44:
        wlsz = 29;
        break;
      case 45:
        wlsz = 50;
        break;
      case 46:
        wlsz = 214;
        break;
      case 47:
        wlsz = 14;
        break;
      case 48:
        wlsz = 28;
        break;
      case 49:
        wlsz = 101;
        break;
      case 50:
        wlsz = 67;
        break;
      case 51:
        wlsz = 65;
        break;
      case 52:
        wlsz = 39;
        break;
      case 53:
        wlsz = 92;
        break;
      case 54:
        wlsz = 184;
        break;
      case 55:
        wlsz = 63;
        break;
      case 56:
        wlsz = 6;
        break;
      case 57:
        wlsz = 246;
        break;
      case 58:
        wlsz = 59;
        break;
      case 59:
        wlsz = 115;
        break;
      case 60:
        wlsz = 226;
        break;
      case 61:
        wlsz = 209;
        break;
      case 62:
        wlsz = 103;
        break;
      case 63:
        wlsz = 193;
        break;
      case 64:
        wlsz = 114;
        break;
      case 65:
        wlsz = 182;
        break;
      case 66:
        wlsz = 244;
        break;
      case 67:
        wlsz = 40;
        break;
      case 68:
        wlsz = 197;
        break;
      case 69:
        wlsz = 43;
        break;
      case 70:
        wlsz = 120;
        break;
      case 71:
        wlsz = 158;
        break;
      case 72:
        wlsz = 249;
        break;
      case 73:
        wlsz = 98;
        break;
      case 74:
        wlsz = 80;
        break;
      case 75:
        wlsz = 71;
        break;
      case 76:
        wlsz = 247;
        break;
      case 77:
        wlsz = 15;
        break;
      case 78:
        wlsz = 196;
        break;
      case 79:
        wlsz = 200;
        break;
      case 80:
        wlsz = 46;
        break;
      case 81:
        wlsz = 126;
        break;
      case 82:
        wlsz = 129;
        break;
      case 83:
        wlsz = 217;
        break;
      case 84:
        wlsz = 181;
        break;
      case 85:
        wlsz = 229;
        break;
      case 86:
        wlsz = 199;
        break;
      case 87:
        wlsz = 179;
        break;
      case 88:
        wlsz = 128;
        break;
      case 89:
        wlsz = 159;
        break;
      case 90:
        wlsz = 144;
        break;
      case 91:
        wlsz = 48;
        break;
      case 92:
        wlsz = 57;
        break;
      case 93:
        wlsz = 85;
        break;
      case 94:
        wlsz = 250;
        break;
      case 95:
        wlsz = 161;
        break;
      case 96:
        wlsz = 5;
        break;
      case 97:
        wlsz = 81;
        break;
      case 98:
        wlsz = 24;
        break;
      case 99:
        wlsz = 49;
        break;
      case 100:
        wlsz = 36;
        break;
      case 101:
        wlsz = 26;
        break;
      case 102:
        wlsz = 33;
        break;
      case 103:
        wlsz = 172;
        break;
      case 104:
        wlsz = 55;
        break;
      case 105:
        wlsz = 109;
        break;
      case 106:
        wlsz = 198;
        break;
      case 107:
        wlsz = 173;
        break;
      case 108:
        wlsz = 224;
        break;
      case 109:
        wlsz = 234;
        break;
      case 110:
        wlsz = 93;
        break;
      case 111:
        wlsz = 148;
        break;
      case 112:
        wlsz = 90;
        break;
      case 113:
        wlsz = 207;
        break;
      case 114:
        wlsz = 135;
        break;
      case 115:
        wlsz = 151;
        break;
      case 116:
        wlsz = 87;
        break;
      case 117:
        wlsz = 17;
        break;
      case 118:
        wlsz = 219;
        break;
      case 119:
        wlsz = 136;
        break;
      case 120:
        wlsz = 218;
        break;
      case 121:
        wlsz = 106;
        break;
      case 122:
        wlsz = 177;
        break;
      case 123:
        wlsz = 41;
        break;
      case 124:
        wlsz = 222;
        break;
      case 125:
        wlsz = 132;
        break;
      case 126:
        wlsz = 116;
        break;
      case 127:
        wlsz = 239;
        break;
      case 128:
        wlsz = 96;
        break;
      case 129:
        wlsz = 141;
        break;
      case 130:
        wlsz = 111;
        break;
      case 131:
        wlsz = 11;
        break;
      case 132:
        wlsz = 105;
        break;
      case 133:
        wlsz = 86;
        break;
      case 134:
        wlsz = 19;
        break;
      case 135:
        wlsz = 145;
        break;
      case 136:
        wlsz = 138;
        break;
      case 137:
        wlsz = 232;
        break;
      case 138:
        wlsz = 170;
        break;
      case 139:
        wlsz = 72;
        break;
      case 140:
        wlsz = 221;
        break;
      case 141:
        wlsz = 180;
        break;
      case 142:
        wlsz = 127;
        break;
      case 143:
        wlsz = 164;
        break;
      case 144:
        wlsz = 203;
        break;
      case 145:
        wlsz = 227;
        break;
      case 146:
        wlsz = 231;
        break;
      case 147:
        wlsz = 97;
        break;
      case 148:
        wlsz = 122;
        break;
      case 149:
        wlsz = 79;
        break;
      case 150:
        wlsz = 147;
        break;
      case 151:
        wlsz = 76;
        break;
      case 152:
        wlsz = 4;
        break;
      case 153:
        wlsz = 137;
        break;
      case 154:
        wlsz = 52;
        break;
      case 155:
        wlsz = 56;
        break;
      case 156:
        wlsz = 27;
        break;
      case 157:
        wlsz = 2;
        break;
      case 158:
        wlsz = 58;
        break;
      case 159:
        wlsz = 248;
        break;
      case 160:
        wlsz = 211;
        break;
      case 161:
        wlsz = 236;
        break;
      case 162:
        wlsz = 245;
        break;
      case 163:
        wlsz = 233;
        break;
      case 164:
        wlsz = 7;
        break;
      case 165:
        wlsz = 131;
        break;
      case 166:
        wlsz = 140;
        break;
      case 167:
        wlsz = 186;
        break;
      case 168:
        wlsz = 91;
        break;
      case 169:
        wlsz = 168;
        break;
      case 170:
        wlsz = 1;
        break;
      case 171:
        wlsz = 104;
        break;
      case 172:
        wlsz = 208;
        break;
      case 173:
        wlsz = 183;
        break;
      case 174:
        wlsz = 74;
        break;
      case 175:
        wlsz = 156;
        break;
      case 176:
        wlsz = 237;
        break;
      case 177:
        wlsz = 70;
        break;
      case 178:
        wlsz = 75;
        break;
      case 179:
        wlsz = 20;
        break;
      case 180:
        wlsz = 66;
        break;
      case 181:
        wlsz = 251;
        break;
      case 182:
        wlsz = 255;
        break;
      case 183:
        wlsz = 178;
        break;
      case 184:
        wlsz = 242;
        break;
      case 185:
        wlsz = 225;
        break;
      case 186:
        wlsz = 112;
        break;
      case 187:
        wlsz = 37;
        break;
      case 188:
        wlsz = 220;
        break;
      case 189:
        wlsz = 117;
        break;
      case 190:
        wlsz = 130;
        break;
      case 191:
        wlsz = 38;
        break;
      case 192:
        wlsz = 230;
        break;
      case 193:
        wlsz = 123;
        break;
      case 194:
        wlsz = 165;
        break;
      case 195:
        wlsz = 125;
        break;
      case 196:
        wlsz = 73;
        break;
      case 197:
        wlsz = 205;
        break;
      case 198:
        wlsz = 64;
        break;
      case 199:
        wlsz = 110;
        break;
      case 200:
        wlsz = 12;
        break;
      case 201:
        wlsz = 119;
        break;
      case 202:
        wlsz = 187;
        break;
      case 203:
        wlsz = 88;
        break;
      case 204:
        wlsz = 166;
        break;
      case 205:
        wlsz = 174;
        break;
      case 206:
        wlsz = 175;
        break;
      case 207:
        wlsz = 16;
        break;
      case 208:
        wlsz = 235;
        break;
      case 209:
        wlsz = 83;
        break;
      case 210:
        wlsz = 153;
        break;
      case 211:
        wlsz = 240;
        break;
      case 212:
        wlsz = 68;
        break;
      case 213:
        wlsz = 42;
        break;
      case 214:
        wlsz = 212;
        break;
      case 215:
        wlsz = 95;
        break;
      case 216:
        wlsz = 100;
        break;
      case 217:
        wlsz = 18;
        break;
      case 218:
        wlsz = 77;
        break;
      case 219:
        wlsz = 167;
        break;
      case 220:
        wlsz = 253;
        break;
      case 221:
        wlsz = 31;
        break;
      case 222:
        wlsz = 142;
        break;
      case 223:
        wlsz = 45;
        break;
      case 224:
        wlsz = 157;
        break;
      case 225:
        wlsz = 133;
        break;
      case 226:
        wlsz = 89;
        break;
      case 227:
        wlsz = 206;
        break;
      case 228:
        wlsz = 185;
        break;
      case 229:
        wlsz = 202;
        break;
      case 230:
        wlsz = 238;
        break;
      case 231:
        wlsz = 152;
        break;
      case 232:
        wlsz = 78;
        break;
      case 233:
        wlsz = 189;
        break;
      case 234:
        wlsz = 201;
        break;
      case 235:
        wlsz = 213;
        break;
      case 236:
        wlsz = 84;
        break;
      case 237:
        wlsz = 107;
        break;
      case 238:
        wlsz = 34;
        break;
      case 239:
        wlsz = 176;
        break;
      case 240:
        wlsz = 155;
        break;
      case 241:
        wlsz = 25;
        break;
      case 242:
        wlsz = 121;
        break;
      case 243:
        wlsz = 53;
        break;
      case 244:
        wlsz = 139;
        break;
      case 245:
        wlsz = 243;
        break;
      case 246:
        wlsz = 3;
        break;
      case 247:
        wlsz = 118;
        break;
      case 248:
        wlsz = 61;
        break;
      case 249:
        wlsz = 35;
        break;
      case 250:
        wlsz = 124;
        break;
      case 251:
        wlsz = 204;
        break;
      case 252:
        wlsz = 62;
        break;
      case 253:
        wlsz = 60;
        break;
      case 254:
        wlsz = 150;
        break;
      default:
        wlsz = 254;
        break;
      }
      // The seed is saved in hash before the variable is reused for q XOR x.
      int hash = wlsz;
      wlsz = q ^ x;
      // The starting masks are the low byte and the second byte of q XOR x, each minus the seed
      // and wrapped into 0 to 255. For example, with q XOR x equal to 0x1234 and a seed of 0x40:
      // 0x34 minus 0x40 is -12, which becomes 244, and 0x12 minus 0x40 is -46, which becomes 210.
      int res = (wlsz & 255) - hash;
      if (res < 0) {
        res += 256;
      }
      int res2 = ((wlsz & 65535) >>> 8) - hash;
      if (res2 < 0) {
        res2 += 256;
      }

      // Characters at even positions use the first mask and those at odd positions the second, so
      // the two chains advance independently; position 0 is decoded too, even though its raw value
      // chose the seed.
      for (int i = 0; i < chars.length; ++i) {
        if (i % 2 == 0) {
          chars[i] ^= res;
          // Each mask is rotated right by 3 within 8 bits and then XORed with the character just
          // decoded, so every output character depends on all earlier ones in its chain.
          res = (((res >>> 3) | (res << 5)) ^ chars[i]) & 0xFF;
        }
        else {
          chars[i] ^= res2;
          res2 = (((res2 >>> 3) | (res2 << 5)) ^ chars[i]) & 0xFF;
        }
      }
      // Interning means equal decoded strings share one instance.
      h[index] = new String(chars).intern();
    }
    return h[index];
  }

  /**
   * The unchecked cast is erased at runtime, so the original Throwable propagates unwrapped, while
   * callers infer T as an unchecked type and need no throws clause.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  // Builds the encoded string table g from two length-prefixed chunk sequences.
  static {
    // Sixteen slots, matching the size of h.
    String[] result = new String[16];
    // A seven-entry key cycled by position; each character is XORed with a per-sequence constant
    // and mask[j % 7].
    int[] mask = {47, 10, 56, 38, 17, 122, 87};
    int wpos = 0;
    String s = "";
    int rlen = s.length();
    int wlen = 15;
    // rpos starts at -1 so the pre-increment makes the first chunk begin at 0. For example, with a
    // length of 15, the chunk is characters 0 to 14 and rpos then becomes 15.
    int rpos = -1;
    while (true) {
      // Each chunk is decoded from its own char array and then stored in the next slot of result.
      char[] chars = s.substring(++rpos, rpos + wlen).toCharArray();
      int j = 0;
      do {
        chars[j] ^= 85 ^ mask[j % 7];
        j++;
      } while (j < chars.length);
      result[wpos++] = new String(chars).intern();
      // After a chunk, rpos points at the character holding the next chunk's length; reaching the
      // end of the source string ends the sequence.
      if ((rpos += wlen) >= rlen) {
        break;
      }
      // That character's code gives the next chunk's length, and the pre-increment above then
      // skips it, so it is never decoded itself.
      wlen = s.charAt(rpos);
    }
    // The second sequence uses its own starting length of 6 and a different constant, but keeps
    // writing from wpos, so its strings follow the first sequence's in result.
    s = "";
    rlen = s.length();
    wlen = 6;
    rpos = -1;
    while (true) {
      char[] chars = s.substring(++rpos, rpos + wlen).toCharArray();
      int j = 0;
      do {
        chars[j] ^= 118 ^ mask[j % 7];
        j++;
      } while (j < chars.length);
      result[wpos++] = new String(chars).intern();
      if ((rpos += wlen) >= rlen) {
        break;
      }
      wlen = s.charAt(rpos);
    }
    // g is assigned only after both sequences finish, and h starts with all slots empty so d
    // decodes each entry on its first use.
    g = result;
    h = new String[16];
  }
}
