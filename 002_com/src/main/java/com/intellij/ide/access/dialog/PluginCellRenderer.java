package com.intellij.ide.access.dialog;

import com.intellij.common.model.ComponentHandle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.access.Access;
import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.ClientDescriptor;
import com.intellij.ide.remote2.BuildRecord;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.newui.PluginLogoApi;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.AppUIUtil;
import com.intellij.ui.DarculaColors;
import com.intellij.ui.GroupHeaderSeparator;
import com.intellij.ui.JBColor;
import com.intellij.ui.LayeredIcon;
import com.intellij.ui.components.JBBox;
import com.intellij.ui.popup.list.SelectablePanel;
import com.intellij.ui.scale.ScaleContext;
import com.intellij.util.ui.JBInsets;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.accessibility.AccessibleContextUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

public final class PluginCellRenderer implements ListCellRenderer {
  public PluginCellRenderer(PluginListModel owner, long key) {
    try {
      long loadKey = key ^ 0x3ac5976bb0f6L;
      logoCache = new HashMap<>();
      ReflectionHelper.field(2037724428417841180L, key).setBoolean(this, true);
      Object[] loadArgs = ReflectionHelper.args((Consumer<List>) list -> {
        try {
          long listKey = 109611056792441L;
          String[] marker = StateHolder.getStringTable();
          Iterator iterator = (Iterator) invoke(ReflectionHelper.method(-9065761520965805724L, listKey), list, ReflectionHelper.noArgs());
          do {
            if (!((Boolean) invoke(ReflectionHelper.method(-9066724788478783405L, listKey), iterator, ReflectionHelper.noArgs()))) {
              return;
            }
            IdeaPluginDescriptor pluginDescriptor = (IdeaPluginDescriptor) invoke(ReflectionHelper.method(-9065921423330505837L, listKey), iterator, ReflectionHelper.noArgs());
            if (marker != null && pluginDescriptor.getProductCode() == null) {
              continue;
            }

            Icon icon = PluginLogoApi.getIcon(pluginDescriptor, 40, 40, null);
            Object cache = ReflectionHelper.field(-9146665099085863723L, listKey).get(this);
            invoke(ReflectionHelper.method(-9065841312472847918L, listKey), cache, ReflectionHelper.args(pluginDescriptor.getProductCode(), icon));
          } while (marker != null);
        } catch (Throwable t) {
          throw rethrow(t);
        }
      }, loadKey);
      invoke(ReflectionHelper.method(2036117480589847720L, key), null, loadArgs);
      this.owner = owner;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void loadPlugins(Consumer consumer, long key) {
    try {
      String[] marker = StateHolder.getStringTable();
      if (key < 0L) {
        return;
      }

      if (marker != null && PluginManagerCore.arePluginsInitialized()) {
        Object plugins = invoke(ReflectionHelper.method(-5992425112223562999L, key), null, ReflectionHelper.args(PluginManagerCore.getPlugins()));
        invoke(ReflectionHelper.method(-5787276593460899164L, key), consumer, ReflectionHelper.args(plugins));
        return;
      }

      CompletableFuture enabledPluginRawList = PluginManagerCore.INSTANCE.getEnabledPluginRawList();
      invoke(ReflectionHelper.method(-6001237003556854844L, key), enabledPluginRawList,
          ReflectionHelper.args(consumer, (Executor) runnable -> SwingUtilities.invokeLater(runnable)));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }


  private final Map<String, Icon> logoCache;
  private final PluginListModel owner;

  private boolean initialized;

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    try {
      long key = 93824455475486L;
      Object[] cellArgs = ReflectionHelper.args(list, (ActionTarget) value, key ^ 0x5e8c5994e0b7L, index, isSelected, cellHasFocus);
      return (Component) invoke(ReflectionHelper.method(233746387968452810L, key), this, cellArgs);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public Component createCellComponent(JList list, ActionTarget plugin, long key, int index, boolean isSelected, boolean cellHasFocus) {
    try {
      long clientKey = key ^ 0x7f6e469e329aL;
      long handleKey = key ^ 0x5fc7c3fcdfb4L;
      int handleKeyHigh = (int) (handleKey >>> 48);
      int handleKeyMiddle = (int) (handleKey << 16 >>> 48);
      int handleKeyLow = (int) (handleKey << 32 >>> 32);
      long checkKey = key ^ 0x1fcccc53f1f5L;
      long flagKey = key ^ 0x1c8577e9e271L;
      long iconKey = key ^ 0x5accb36df5e4L;
      long titleKey = key ^ 0x737e6d2cb19cL;
      long labelKey = key ^ 0x2596b92cf332L;
      long colorKey = key ^ 0x8aa070293a6L;
      long itemKey = key ^ 0x3ebea7b5d1b1L;
      int itemKeyHigh = (int) (itemKey >>> 48);
      int itemKeyMiddle = (int) (itemKey << 16 >>> 48);
      int itemKeyLow = (int) (itemKey << 32 >>> 32);
      long messageKey = key ^ 0x63a9cb1d9eacL;
      long headerKey = key ^ 0x78c6d6f91adL;
      int headerKeyHigh = (int) (headerKey >>> 48);
      int headerKeyMiddle = (int) (headerKey << 16 >>> 48);
      int headerKeyLow = (int) (headerKey << 32 >>> 32);

      JPanel panel = new JPanel(new BorderLayout());
      panel.setOpaque(false);

      String[] marker = StateHolder.getStringTable();
      Color nameColor = UIUtil.getListForeground(isSelected, true);
      Object model = ReflectionHelper.field(-2034598792674862263L, key).get(this);
      ClientDescriptor client = (ClientDescriptor) invoke(ReflectionHelper.method(-2039150394814913896L, key), model, ReflectionHelper.args(plugin, clientKey));

      ComponentHandle major;
      if (key < 0L) {
        major = (ComponentHandle) invoke(ReflectionHelper.method(-2246387664994501910L, key), client, marker);
      } else if (marker != null && client == null) {
        major = null;
      } else {
        major = (ComponentHandle) invoke(ReflectionHelper.method(-2246387664994501910L, key), client,
            ReflectionHelper.args((short) handleKeyHigh, (short) handleKeyMiddle, handleKeyLow));
      }

      boolean disabled;
      if ((Boolean) invoke(ReflectionHelper.method(-2270270847223476469L, key), null, ReflectionHelper.args(checkKey, plugin))) {
        disabled = false;
      } else if (key >= 0L && marker != null && major == null) {
        disabled = true;
      } else {
        disabled = (Boolean) invoke(ReflectionHelper.method(-2246725532807512141L, key), major,
            key < 0L ? marker : ReflectionHelper.args(flagKey));
      }

      Icon icon = (Icon) invoke(ReflectionHelper.method(-2034524068861441601L, key), this, ReflectionHelper.args(plugin, iconKey, disabled));
      JLabel iconLabel = new JLabel(icon);
      iconLabel.setBorder(JBUI.Borders.empty(6, 10));
      panel.add(iconLabel, decrypt(1824756540 + 22229, -1824756540 - 16087, (int) key));

      Box box = new JBBox(BoxLayout.Y_AXIS);
      box.add(Box.createVerticalGlue());
      box.setBorder(JBUI.Borders.emptyRight(10));

      JLabel name = new JLabel((String) invoke(ReflectionHelper.method(-2035026317173503732L, key), this, ReflectionHelper.args(titleKey, plugin)));
      name.setFont(name.getFont().deriveFont(13.0F).deriveFont(Font.BOLD));
      name.setForeground(nameColor);

      box.add(name);
      box.add(Box.createVerticalStrut(JBUI.scale(3)));

      JLabel id = new JLabel((String) invoke(ReflectionHelper.method(-2034950811112469287L, key), this, ReflectionHelper.args(labelKey, plugin)));
      Color color;
      if (key >= 0L && marker != null && major == null) {
        color = nameColor;
      } else {
        boolean highlighted = (Boolean) invoke(ReflectionHelper.method(-2246725532807512141L, key), major,
            key < 0L ? marker : ReflectionHelper.args(flagKey));
        if (marker != null && !highlighted) {
          color = nameColor;
        } else {
          if (marker != null) {
            highlighted = isSelected;
          }
          if (highlighted) {
            color = (JBColor) invoke(ReflectionHelper.method(-2034879928875608155L, key), null, ReflectionHelper.noArgs());
          } else {
            color = (JBColor) invoke(ReflectionHelper.method(-2034804034040087066L, key), null, ReflectionHelper.args(colorKey));
          }
        }
      }

      id.setForeground(color);
      if (marker != null) {
        if (!SystemInfo.isWindows) {
          Font font = id.getFont();
          id.setFont(font.deriveFont(font.getSize() - 1.0F));
        }

        box.add(id);
        box.add(Box.createVerticalGlue());
        panel.add(box, decrypt(1824756540 + 22228, -1824756540 - 3638, (int) key));
      }

      SelectablePanel wrapped = SelectablePanel.wrap(panel);
      int selection = ReflectionHelper.field(-2034650897572378728L, key).getBoolean(this) ? 1 : 0;
      if (key > 0L && marker != null) {
        if (selection == 0) {
          wrapped.setOpaque(false);
        }
        selection = isSelected ? 1 : 0;
      }

      if (marker != null) {
        if (selection != 0) {
          wrapped.setSelectionColor(UIUtil.getListBackground(isSelected, true));
        }
        wrapped.setBackground(UIUtil.getListBackground());
        wrapped.setSelectionArc(JBUI.CurrentTheme.Popup.Selection.ARC.get());
        selection = 0;
      }

      JBInsets insets = JBUI.insets(selection, JBUI.CurrentTheme.Popup.Selection.LEFT_RIGHT_INSET.get());
      wrapped.setSelectionInsets(insets);
      wrapped.setBorder(JBUI.Borders.empty(insets));

      Component component = wrapped;
      int opaqueFlag = 0;
      boolean decorate;
      boolean notCurrent = (Boolean) invoke(ReflectionHelper.method(-2034730820256827107L, key), this,
          ReflectionHelper.args((short) itemKeyHigh, (short) itemKeyMiddle, itemKeyLow, plugin));
      if (marker == null) {
        opaqueFlag = notCurrent ? 1 : 0;
        decorate = false;
      } else if (notCurrent && key <= 0L) {
        opaqueFlag = index;
        decorate = index != 0;
      } else if (notCurrent && (index == 0 || !((Boolean) invoke(ReflectionHelper.method(-2034730820256827107L, key), this,
          ReflectionHelper.args((short) itemKeyHigh, (short) itemKeyMiddle, itemKeyLow, (ActionTarget) list.getModel().getElementAt(index - 1)))))) {
        // Header shown above the first item that differs from the current one
        Object caption = invoke(ReflectionHelper.method(-2248055708455597218L, key), null,
            ReflectionHelper.args(decrypt(1824756540 + 22231, 1824756540 - 26, (int) key), messageKey, new Object[0]));
        component = (JPanel) invoke(ReflectionHelper.method(-2034205748009016197L, key), this,
            ReflectionHelper.args((short) headerKeyHigh, list, wrapped, (short) headerKeyMiddle, caption, headerKeyLow, false));
        decorate = true;
      } else {
        boolean notCurrentAgain = (Boolean) invoke(ReflectionHelper.method(-2034730820256827107L, key), this,
            ReflectionHelper.args((short) itemKeyHigh, (short) itemKeyMiddle, itemKeyLow, plugin));
        if (notCurrentAgain) {
          decorate = true;
        } else if (key <= 0L) {
          opaqueFlag = index;
          decorate = false;
        } else if (index != 0) {
          decorate = true;
        } else {
          // Header without a line above the current item at the top of the list
          Object caption = invoke(ReflectionHelper.method(-2248055708455597218L, key), null,
              ReflectionHelper.args(decrypt(1824756540 + 22230, 1824756540 + 7009, (int) key), messageKey, new Object[0]));
          component = (JPanel) invoke(ReflectionHelper.method(-2034205748009016197L, key), this,
              ReflectionHelper.args((short) headerKeyHigh, list, wrapped, (short) headerKeyMiddle, caption, headerKeyLow, true));
          decorate = true;
        }
      }

      if (decorate) {
        if (key >= 0L) {
          ((JPanel) component).getAccessibleContext().setAccessibleName(AccessibleContextUtil.combineAccessibleStrings(name.getText(),
              decrypt(1824756540 + 22233, -1824756540 - 1553, (int) key), id.getText()));
          opaqueFlag = ReflectionHelper.field(-2034650897572378728L, key).getBoolean(this) ? 1 : 0;
          if (opaqueFlag == 0) {
            ((JPanel) component).setOpaque(false);
          }
        }
      } else if (opaqueFlag == 0) {
        ((JPanel) component).setOpaque(false);
      }

      if (key >= 0L && Access.getCurrent() == null) {
        StateHolder.setStringTable(new String[1]);
      }

      return component;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void setInitialized(short keyHigh, short keyMiddle, int keyLow, boolean value) {
    try {
      ReflectionHelper.field(3646801145705207495L,
          (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32).setBoolean(this, value);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NlsContexts.Label
  private String getDateLabel(long key, ActionTarget descriptor) {
    try {
      long checkKey = key ^ 0x3a5a757f02c7L;
      long clientKey = key ^ 0x5af8ffb2c1a8L;
      long handleKey = key ^ 0x7a517ad02c86L;
      int handleKeyHigh = (int) (handleKey >>> 48);
      int handleKeyMiddle = (int) (handleKey << 16 >>> 48);
      int handleKeyLow = (int) (handleKey << 32 >>> 32);
      long itemKey = key ^ 0x1b281e992283L;
      int itemKeyHigh = (int) (itemKey >>> 48);
      int itemKeyMiddle = (int) (itemKey << 16 >>> 48);
      int itemKeyLow = (int) (itemKey << 32 >>> 32);
      long messageKey = key ^ 0x463f72316d9eL;
      long flagKey = key ^ 0x3913cec51143L;
      long dateKey = key ^ 0x691a5aab889fL;
      int dateKeyHigh = (int) (dateKey >>> 48);
      int dateKeyMiddle = (int) (dateKey << 16 >>> 48);
      int dateKeyLow = (int) (dateKey << 32 >>> 32);
      String[] marker = StateHolder.getStringTable();

      if (marker != null && descriptor == (ActionTarget) ReflectionHelper.field(1190758450218300757L, key).get(null)) {
        return " ";
      }

      if ((Boolean) invoke(ReflectionHelper.method(1390562422623648825L, key), null, ReflectionHelper.args(checkKey, descriptor))) {
        return " ";
      }

      Object model = ReflectionHelper.field(1220900714721699963L, key).get(this);
      ClientDescriptor client = (ClientDescriptor) invoke(ReflectionHelper.method(1189335215124337066L, key), model, ReflectionHelper.args(descriptor, clientKey));

      ComponentHandle channel;
      if (key < 0L) {
        channel = (ComponentHandle) invoke(ReflectionHelper.method(1432461085990062552L, key), client, marker);
      } else if (marker != null && client == null) {
        channel = null;
      } else {
        channel = (ComponentHandle) invoke(ReflectionHelper.method(1432461085990062552L, key), client,
            ReflectionHelper.args((short) handleKeyHigh, (short) handleKeyMiddle, handleKeyLow));
      }

      if (key > 0L && marker != null && channel == null) {
        if ((Boolean) invoke(ReflectionHelper.method(1220768586715466287L, key), this,
            ReflectionHelper.args((short) itemKeyHigh, (short) itemKeyMiddle, itemKeyLow, descriptor))) {
          return (String) invoke(ReflectionHelper.method(1440985480154577004L, key), null,
              ReflectionHelper.args(decrypt(-705811950 - -(char) -4327, 705811950 - (char) -6628, (int) key), messageKey, new Object[0]));
        }
        return (String) invoke(ReflectionHelper.method(1440985480154577004L, key), null,
            ReflectionHelper.args(decrypt(-705811950 - -(char) -4328, 705680880 + (char) -5487, (int) key), messageKey, new Object[0]));
      }

      Object[] dateArgs = marker;
      if (key >= 0L) {
        if (marker != null && (Boolean) invoke(ReflectionHelper.method(1432182746391366785L, key), channel, ReflectionHelper.args(flagKey))) {
          return (String) invoke(ReflectionHelper.method(1440985480154577004L, key), null,
              ReflectionHelper.args(decrypt(-705811950 - -(char) -4329, 705680880 + (char) -589, (int) key), messageKey, new Object[0]));
        }
        dateArgs = ReflectionHelper.args((short) dateKeyHigh, (short) dateKeyMiddle, dateKeyLow);
      }

      Date date = (Date) invoke(ReflectionHelper.method(1195171506459204381L, key), channel, dateArgs);
      Object label = date;
      if (key > 0L) {
        if (date != null && !(channel instanceof BuildRecord)) {
          return (String) invoke(ReflectionHelper.method(1440985480154577004L, key), null,
              ReflectionHelper.args(decrypt(-705811950 - -(char) -4323, -705680880 + -(char) -484, (int) key), messageKey, new Object[]{}));
        }
        label = invoke(ReflectionHelper.method(1440985480154577004L, key), null,
            ReflectionHelper.args(decrypt(-705811950 - -(char) -4330, 705811950 - (char) -5557, (int) key), messageKey, new Object[0]));
      }

      return (String) label;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private boolean isNotCurrentItem(short keyHigh, short keyMiddle, int keyLow, ActionTarget plugin) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long currentKey = key ^ 0x7c72e3df9ef9L;
      String[] marker = StateHolder.getStringTable();
      Object model = ReflectionHelper.field(3635136706444315384L, key).get(this);
      ActionTarget current = (ActionTarget) invoke(ReflectionHelper.method(3603222158339607710L, key), model, ReflectionHelper.args(currentKey));
      boolean result = plugin.equals(current);
      if (marker != null) {
        result = !result;
      }
      return result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nls
  private String getTitle(long key, ActionTarget plugin) {
    try {
      long messageKey = key ^ 0x10d7a6312f30L;
      if (plugin == (ActionTarget) ReflectionHelper.field(5920045931525191675L, key).get(null)) {
        return (String) invoke(ReflectionHelper.method(5859533034836703938L, key), null,
            ReflectionHelper.args(decrypt(32505360 - (char) -23928, 32505360 - 32339, (int) key), messageKey, new Object[0]));
      }

      Object model = ReflectionHelper.field(5935696290787732181L, key).get(this);
      return (String) invoke(ReflectionHelper.method(5910723736785495787L, key), model, ReflectionHelper.args(plugin));
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private JPanel createGroupHeader(short keyHigh, JList list, @Nls SelectablePanel panel, short keyMiddle, @Nls String caption, int keyLow, boolean hideLine) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      Box box = new JBBox(BoxLayout.X_AXIS);
      box.setOpaque(ReflectionHelper.field(8245651411651221045L, key).getBoolean(this));
      box.setBackground(list.getBackground());
      GroupHeaderSeparator separator = new GroupHeaderSeparator(new JBInsets(0, 20, 8, 0));
      separator.setCaption(caption);
      separator.setHideLine(hideLine);
      separator.setCaptionCentered(false);
      box.add(separator);

      JPanel row = new PluginRowPanel(this, new BorderLayout());
      row.add(panel, decrypt(28048980 + 32102, -28048980 - 10151, (int) key));
      row.add(box, decrypt(28048980 + 32103, -28048980 - 11467, (int) key));
      return row;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private Icon getPluginIcon(ActionTarget descriptor, long key, boolean disabled) {
    try {
      long itemKey = key ^ 0x647214d82455L;
      int itemKeyHigh = (int) (itemKey >>> 48);
      int itemKeyMiddle = (int) (itemKey << 16 >>> 48);
      int itemKeyLow = (int) (itemKey << 32 >>> 32);
      long codeKey = key ^ 0x2e94b6a66948L;
      String[] marker = StateHolder.getStringTable();

      Object self = this;
      Icon icon;
      if (marker == null) {
        icon = (Icon) self;
      } else if ((Boolean) invoke(ReflectionHelper.method(1596374153942830329L, key), self,
          ReflectionHelper.args((short) itemKeyHigh, (short) itemKeyMiddle, itemKeyLow, descriptor))) {
        Object cache = ReflectionHelper.field(1595600454101939169L, key).get(this);
        Object productCode = invoke(ReflectionHelper.method(1529488505011223123L, key), descriptor, ReflectionHelper.args(codeKey));
        icon = (Icon) invoke(ReflectionHelper.method(1526174550168326746L, key), cache, ReflectionHelper.args(productCode));
      } else {
        icon = AppUIUtil.loadApplicationIcon(ScaleContext.create(), 40);
      }

      Object result = icon;
      if (key >= 0L && descriptor == (ActionTarget) ReflectionHelper.field(1607806895820600195L, key).get(null)) {
        result = AllIcons.Plugins.PluginLogo;
      }

      if (marker == null || result == null) {
        result = AllIcons.Plugins.PluginLogo;
      }

      if (disabled) {
        LayeredIcon layered = new LayeredIcon(2);
        layered.setIcon((Icon) result, 0, 0);
        layered.setIcon(AllIcons.Plugins.Disabled, 1, 6);
        result = layered;
      }

      return (Icon) result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  private static JBColor getErrorColor(long key) {
    return JBColor.namedColor(decrypt(1807848510 - 6788, 1807848510 - (char) -27994, (int) key),
        new JBColor(new Color(13050413), DarculaColors.RED));
  }

  private static JBColor getSelectedErrorColor() {
    return JBColor.PINK;
  }

  // Calls the method and rethrows whatever its target threw.
  private static Object invoke(Method method, Object target, Object[] arguments) throws Throwable {
    try {
      return method.invoke(target, arguments);
    } catch (InvocationTargetException e) {
      throw e.getTargetException();
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decrypt(int first, int second, int third) {
    int index = (first ^ third ^ 0xbb8) & 0xffff;
    if (STRING_CACHE[index] == null) {
      char[] chars = STRINGS[index].toCharArray();
      int seed;
      switch (chars[0] & 0xff) {
        case 0: seed = 22; break;
        case 1: seed = 188; break;
        case 2: seed = 187; break;
        case 3: seed = 152; break;
        case 4: seed = 27; break;
        case 5: seed = 114; break;
        case 6: seed = 80; break;
        case 7: seed = 101; break;
        case 8: seed = 173; break;
        case 9: seed = 216; break;
        case 10: seed = 211; break;
        case 11: seed = 69; break;
        case 12: seed = 61; break;
        case 13: seed = 71; break;
        case 14: seed = 72; break;
        case 15: seed = 255; break;
        case 16: seed = 73; break;
        case 17: seed = 103; break;
        case 18: seed = 175; break;
        case 19: seed = 32; break;
        case 20: seed = 64; break;
        case 21: seed = 7; break;
        case 22: seed = 115; break;
        case 23: seed = 52; break;
        case 24: seed = 209; break;
        case 25: seed = 55; break;
        case 26: seed = 34; break;
        case 27: seed = 9; break;
        case 28: seed = 180; break;
        case 29: seed = 33; break;
        case 30: seed = 48; break;
        case 31: seed = 227; break;
        case 32: seed = 122; break;
        case 33: seed = 91; break;
        case 34: seed = 144; break;
        case 35: seed = 102; break;
        case 36: seed = 136; break;
        case 37: seed = 50; break;
        case 38: seed = 12; break;
        case 39: seed = 94; break;
        case 40: seed = 156; break;
        case 41: seed = 172; break;
        case 42: seed = 29; break;
        case 43: seed = 98; break;
        case 44: seed = 134; break;
        case 45: seed = 157; break;
        case 46: seed = 0; break;
        case 47: seed = 96; break;
        case 48: seed = 75; break;
        case 49: seed = 47; break;
        case 50: seed = 243; break;
        case 51: seed = 19; break;
        case 52: seed = 225; break;
        case 53: seed = 202; break;
        case 54: seed = 119; break;
        case 55: seed = 129; break;
        case 56: seed = 228; break;
        case 57: seed = 237; break;
        case 58: seed = 133; break;
        case 59: seed = 81; break;
        case 60: seed = 42; break;
        case 61: seed = 170; break;
        case 62: seed = 23; break;
        case 63: seed = 220; break;
        case 64: seed = 184; break;
        case 65: seed = 145; break;
        case 66: seed = 185; break;
        case 67: seed = 93; break;
        case 68: seed = 121; break;
        case 69: seed = 196; break;
        case 70: seed = 177; break;
        case 71: seed = 217; break;
        case 72: seed = 90; break;
        case 73: seed = 1; break;
        case 74: seed = 135; break;
        case 75: seed = 99; break;
        case 76: seed = 155; break;
        case 77: seed = 112; break;
        case 78: seed = 147; break;
        case 79: seed = 189; break;
        case 80: seed = 58; break;
        case 81: seed = 158; break;
        case 82: seed = 82; break;
        case 83: seed = 159; break;
        case 84: seed = 223; break;
        case 85: seed = 54; break;
        case 86: seed = 235; break;
        case 87: seed = 4; break;
        case 88: seed = 200; break;
        case 89: seed = 167; break;
        case 90: seed = 203; break;
        case 91: seed = 11; break;
        case 92: seed = 241; break;
        case 93: seed = 79; break;
        case 94: seed = 38; break;
        case 95: seed = 149; break;
        case 96: seed = 78; break;
        case 97: seed = 60; break;
        case 98: seed = 76; break;
        case 99: seed = 162; break;
        case 100: seed = 221; break;
        case 101: seed = 179; break;
        case 102: seed = 70; break;
        case 103: seed = 197; break;
        case 104: seed = 124; break;
        case 105: seed = 83; break;
        case 106: seed = 13; break;
        case 107: seed = 208; break;
        case 108: seed = 242; break;
        case 109: seed = 24; break;
        case 110: seed = 21; break;
        case 111: seed = 143; break;
        case 112: seed = 250; break;
        case 113: seed = 193; break;
        case 114: seed = 118; break;
        case 115: seed = 205; break;
        case 116: seed = 254; break;
        case 117: seed = 142; break;
        case 118: seed = 89; break;
        case 119: seed = 176; break;
        case 120: seed = 219; break;
        case 121: seed = 218; break;
        case 122: seed = 249; break;
        case 123: seed = 195; break;
        case 124: seed = 40; break;
        case 125: seed = 226; break;
        case 126: seed = 43; break;
        case 127: seed = 146; break;
        case 128: seed = 239; break;
        case 129: seed = 190; break;
        case 130: seed = 59; break;
        case 131: seed = 46; break;
        case 132: seed = 236; break;
        case 133: seed = 49; break;
        case 134: seed = 201; break;
        case 135: seed = 224; break;
        case 136: seed = 25; break;
        case 137: seed = 37; break;
        case 138: seed = 213; break;
        case 139: seed = 191; break;
        case 140: seed = 63; break;
        case 141: seed = 183; break;
        case 142: seed = 97; break;
        case 143: seed = 65; break;
        case 144: seed = 130; break;
        case 145: seed = 148; break;
        case 146: seed = 100; break;
        case 147: seed = 41; break;
        case 148: seed = 161; break;
        case 149: seed = 192; break;
        case 150: seed = 104; break;
        case 151: seed = 8; break;
        case 152: seed = 88; break;
        case 153: seed = 178; break;
        case 154: seed = 182; break;
        case 155: seed = 86; break;
        case 156: seed = 204; break;
        case 157: seed = 28; break;
        case 158: seed = 160; break;
        case 159: seed = 210; break;
        case 160: seed = 30; break;
        case 161: seed = 44; break;
        case 162: seed = 117; break;
        case 163: seed = 247; break;
        case 164: seed = 123; break;
        case 165: seed = 113; break;
        case 166: seed = 154; break;
        case 167: seed = 127; break;
        case 168: seed = 95; break;
        case 169: seed = 108; break;
        case 170: seed = 140; break;
        case 171: seed = 231; break;
        case 172: seed = 233; break;
        case 173: seed = 174; break;
        case 174: seed = 3; break;
        case 175: seed = 36; break;
        case 176: seed = 105; break;
        case 177: seed = 128; break;
        case 178: seed = 125; break;
        case 179: seed = 222; break;
        case 180: seed = 74; break;
        case 181: seed = 139; break;
        case 182: seed = 111; break;
        case 183: seed = 92; break;
        case 184: seed = 77; break;
        case 185: seed = 229; break;
        case 186: seed = 137; break;
        case 187: seed = 206; break;
        case 188: seed = 138; break;
        case 189: seed = 116; break;
        case 190: seed = 186; break;
        case 191: seed = 234; break;
        case 192: seed = 18; break;
        case 193: seed = 66; break;
        case 194: seed = 132; break;
        case 195: seed = 10; break;
        case 196: seed = 110; break;
        case 197: seed = 31; break;
        case 198: seed = 17; break;
        case 199: seed = 164; break;
        case 200: seed = 214; break;
        case 201: seed = 163; break;
        case 202: seed = 68; break;
        case 203: seed = 35; break;
        case 204: seed = 57; break;
        case 205: seed = 120; break;
        case 206: seed = 253; break;
        case 207: seed = 166; break;
        case 208: seed = 51; break;
        case 209: seed = 20; break;
        case 210: seed = 45; break;
        case 211: seed = 151; break;
        case 212: seed = 215; break;
        case 213: seed = 150; break;
        case 214: seed = 5; break;
        case 215: seed = 171; break;
        case 216: seed = 169; break;
        case 217: seed = 2; break;
        case 218: seed = 165; break;
        case 219: seed = 252; break;
        case 220: seed = 198; break;
        case 221: seed = 85; break;
        case 222: seed = 244; break;
        case 223: seed = 109; break;
        case 224: seed = 212; break;
        case 225: seed = 62; break;
        case 226: seed = 39; break;
        case 227: seed = 246; break;
        case 228: seed = 199; break;
        case 229: seed = 15; break;
        case 230: seed = 87; break;
        case 231: seed = 251; break;
        case 232: seed = 141; break;
        case 233: seed = 53; break;
        case 234: seed = 131; break;
        case 235: seed = 107; break;
        case 236: seed = 245; break;
        case 237: seed = 181; break;
        case 238: seed = 106; break;
        case 239: seed = 240; break;
        case 240: seed = 67; break;
        case 241: seed = 84; break;
        case 242: seed = 56; break;
        case 243: seed = 26; break;
        case 244: seed = 16; break;
        case 245: seed = 230; break;
        case 246: seed = 6; break;
        case 247: seed = 232; break;
        case 248: seed = 153; break;
        case 249: seed = 207; break;
        case 250: seed = 14; break;
        case 251: seed = 168; break;
        case 252: seed = 126; break;
        case 253: seed = 194; break;
        case 254: seed = 248; break;
        default: seed = 238; break;
      }

      int combined = second ^ third;
      int evenKey = (combined & 0xff) - seed;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((combined & 0xffff) >>> 8) - seed;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int position = 0; position < chars.length; position++) {
        char c = chars[position];
        if (position % 2 == 0) {
          chars[position] = (char) (c ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
        } else {
          chars[position] = (char) (c ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
        }
      }
      STRING_CACHE[index] = new String(chars).intern();
    }
    return STRING_CACHE[index];
  }

  private static final String[] STRINGS;
  private static final String[] STRING_CACHE;

  // Decodes the encoded string table used by decrypt.
  static {
    String[] decoded = new String[18];
    int count = 0;
    String data = "";
    int dataLength = ""
        .length();
    char chunkLength = '\u0004';
    int offset = -1;
    outer:
    while (true) {
      int seed = 13;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int pass = -1;
      while (true) {
        int currentPass = pass;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int position = 0;
        int key = seed;
        boolean checkEnd = charCount > 1;
        while (true) {
          if (checkEnd) {
            if (charCount <= position) {
              String value = new String(chars).intern();
              switch (currentPass) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  STRINGS = decoded;
                  STRING_CACHE = new String[18];
                  break outer;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue outer;
                  }
                  data = "";
                  dataLength = ""
                      .length();
                  chunkLength = '\u0011';
                  offset = -1;
                  break;
              }
              seed = 72;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              pass = 0;
              break;
            }
            checkEnd = false;
            continue;
          }
          int index = position;
          while (true) {
            int mask;
            switch (position % 7) {
              case 0:
                mask = 62;
                break;
              case 1:
                mask = 39;
                break;
              case 2:
                mask = 15;
                break;
              case 3:
                mask = 91;
                break;
              case 4:
                mask = 1;
                break;
              case 5:
                mask = 72;
                break;
              default:
                mask = 24;
                break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            position++;
            if (key != 0) {
              checkEnd = true;
              break;
            }
            index = key;
          }
        }
      }
    }
  }
}
