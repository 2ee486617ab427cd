package com.intellij.ide.welcome;

import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.access.dialog.LicenseOwner;
import com.intellij.ide.survey.trial.ItemVisitor;
import com.intellij.ide.survey.trial.LicenseHost;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.JBUI;

import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.Consumer;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LicenseListPanel
   extends BaseStepPanel<LicenseHost>
   implements Navigable
{
   @NotNull
   private final LicenseOwner owner;
   @NotNull
   private final DefaultListModel<ActionTarget> listModel;
   @NotNull
   private final LicenseList list;
   @NotNull
   private final JPanel panel;
   @NotNull
   private final Disposable disposable;
   private static final String[] encryptedStrings;
   private static final String[] decryptedStrings;

   LicenseListPanel(@NotNull LicenseHost parent, @NotNull long key, @NotNull ActionDescriptor descriptor, @NotNull LicenseOwner owner)
    throws IllegalAccessException
   {
    // the super key is split into two shorts and an int
    super(
          (short)(int)((key ^ 0x4dfd08ca7dbdL) >>> 48),
          (short)(int)((key ^ 0x4dfd08ca7dbdL) << 16 >>> 48),
          (BannerType)ReflectionHelper.findField(-6337870269178566028L, key).get(null),
          (int)((key ^ 0x4dfd08ca7dbdL) << 32 >>> 32),
          parent
    );
      long panelKey = key ^ 0x32e838a3cf75L;
      long listKey = key ^ 0x3f22f175a647L;
      long setupKey = key ^ 0x5769fae9ad97L;
      long nameKey = key ^ 0x6667c5ed586L;
      long scrollKey = key ^ 0x4eb31e8673a2L;
      long listenerKey = key ^ 0x37d8d2a19cdcL;
      this.listModel = new DefaultListModel();
      if (parent == null)
      {
         reportNull(0);
      }

      if (descriptor == null)
      {
         reportNull(1);
      }

      if (owner == null)
      {
         reportNull(2);
      }

    try
    {
      Object[] args = ReflectionHelper.packArgs(panelKey);
      Method method = ReflectionHelper.findMethod(-6333962670646210793L, key);

      JBPanel createdPanel;
      try
      {
         createdPanel = (JBPanel)method.invoke(null, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      this.panel = createdPanel;
      this.disposable = Disposer.newDisposable();
      this.owner = owner;
      this.list = new LicenseList((short)(int)(listKey >>> 48), (DefaultListModel)ReflectionHelper.findField(-6255827954038924563L, key).get(this), descriptor, (short)(int)(listKey << 16 >>> 48), (int)(listKey << 32 >>> 32));
      args = ReflectionHelper.packArgs(ReflectionHelper.findField(-6255898509631245976L, key).get(this), setupKey);
      method = ReflectionHelper.findMethod(-6332230129651295640L, key);

      try
      {
         method.invoke(null, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      ((LicenseList)ReflectionHelper.findField(-6255898509631245976L, key).get(this)).setSelectionMode(0);
      ((LicenseList)ReflectionHelper.findField(-6255898509631245976L, key).get(this)).setExpandableItemsEnabled(true);
      AccessibleContext accessibleContext = ((LicenseList)ReflectionHelper.findField(-6255898509631245976L, key).get(this)).getAccessibleContext();
      args = ReflectionHelper.packArgs(
         decryptString(612359040 - (char)-10192, -612359040 - -23978, (int)key), nameKey, new Object[0]
      );
      method = ReflectionHelper.findMethod(-6059829754403209100L, key);

      String accessibleName;
      try
      {
         accessibleName = (String)method.invoke(null, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      accessibleContext.setAccessibleName(accessibleName);
      args = ReflectionHelper.packArgs(scrollKey, ReflectionHelper.findField(-6255898509631245976L, key).get(this));
      method = ReflectionHelper.findMethod(-6307265647678921700L, key);

      JScrollPane createdPane;
      try
      {
         createdPane = (JScrollPane)method.invoke(null, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      JScrollPane scrollPane = createdPane;
      scrollPane.setHorizontalScrollBarPolicy(31);
      scrollPane.setBorder(
         JBUI.Borders.compound(
            JBUI.Borders
               .customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 1),
            JBUI.Borders.emptyTop(4)
         )
      );
      ((JPanel)ReflectionHelper.findField(-6256122892703600285L, key).get(this))
         .setBorder(
            JBUI.Borders.compound(
               JBUI.Borders.customLine(JBUI.CurrentTheme.LicenseDialog.getSeparatorColor(), 1, 0, 1, 0),
               JBUI.Borders.emptyRight(20)
            )
         );
      GroupLayout layout = new GroupLayout(this);
      this.setLayout(layout);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.ParallelGroup verticalGroup = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      horizontalGroup.addComponent(scrollPane, -2, -2, -2)
         .addComponent((JPanel)ReflectionHelper.findField(-6256122892703600285L, key).get(this));
      verticalGroup.addComponent(scrollPane).addComponent((JPanel)ReflectionHelper.findField(-6256122892703600285L, key).get(this));
      ((LicenseList)ReflectionHelper.findField(-6255898509631245976L, key).get(this))
         .getSelectionModel()
         .addListSelectionListener(
            event -> {
            try
            {
               long lambdaKey = 78489920181607L;
               Object[] selectionArgs = ReflectionHelper.packArgs(
                  lambdaKey ^ 0x4acec186f97dL, ReflectionHelper.findField(-7611203842505521507L, lambdaKey).get(null), ((LicenseList)ReflectionHelper.findField(-7581040282883879284L, lambdaKey).get(this)).getSelectedValue()
               );
               Method selectionMethod = ReflectionHelper.findMethod(-7561650404781814645L, lambdaKey);

               try
               {
                  selectionMethod.invoke(parent, selectionArgs);
               }
               catch (InvocationTargetException e)
               {
                  throw e.getTargetException();
               }
            }
            catch (Throwable thrown)
            {
               throw sneakyThrow(thrown);
            }
         });
      args = ReflectionHelper.packArgs(
         ReflectionHelper.findField(-6216645050858186707L, key).get(null),
         listenerKey,
         (Consumer<List>) items -> {
            try
            {
               long lambdaKey = 19292620952241L;
               long updateKey = lambdaKey ^ 0x61009d19e181L;
               int flag = FeatureFlags.currentFlag();

               Object[] lambdaArgs;
               resolve: {
                  try {
                     if (flag != 0) {
                        break resolve;
                     }

                     if (items != null) {
                        break resolve;
                     }
                  } catch (IllegalArgumentException e) {
                     throw unwrap(e);
                  }

                  lambdaArgs = ReflectionHelper.emptyArgs();
                  Method fallbackMethod = ReflectionHelper.findMethod(-7845254212805560842L, lambdaKey);

                  try {
                     items = (List) fallbackMethod.invoke(null, lambdaArgs);
                  } catch (InvocationTargetException e) {
                     throw e.getTargetException();
                  }
               }

               lambdaArgs = ReflectionHelper.packArgs(items, updateKey);
               Method updateMethod = ReflectionHelper.findMethod(-7989428039511308364L, lambdaKey);

               try {
                  updateMethod.invoke(this, lambdaArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            } catch (Throwable thrown) {
               throw sneakyThrow(thrown);
            }
         }
      );
      method = ReflectionHelper.findMethod(-6276878008843579375L, key);

      try
      {
         method.invoke(parent, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      args = ReflectionHelper.packArgs(
         ReflectionHelper.findField(-6216169138733057671L, key).get(null), listenerKey, (Consumer<ActionTarget>) target -> {
            try
            {
               long lambdaKey = 109975832769069L;
               long selectKey = lambdaKey ^ 0x55cec9800dd0L;
               Object[] lambdaArgs = ReflectionHelper.packArgs(
                  (short)(int)(selectKey >>> 48), (short)(int)(selectKey << 16 >>> 48), (int)(selectKey << 32 >>> 32), target
               );
               Method selectMethod = ReflectionHelper.findMethod(3575107024564558164L, lambdaKey);

               try
               {
                  selectMethod.invoke(this, lambdaArgs);
               }
               catch (InvocationTargetException e)
               {
                  throw e.getTargetException();
               }
            }
            catch (Throwable thrown)
            {
               throw sneakyThrow(thrown);
            }
         }
      );
      method = ReflectionHelper.findMethod(-6276878008843579375L, key);

      try
      {
         method.invoke(parent, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }

      args = ReflectionHelper.packArgs(
         ReflectionHelper.findField(-6216095359284997273L, key).get(null),
         listenerKey,
         (Consumer<ItemVisitor>) item -> {
            try
            {
               long lambdaKey = 59169921378290L;
               long rebuildKey = lambdaKey ^ 0x3d615cd8cd22L;
               Object[] lambdaArgs = ReflectionHelper.packArgs(
                  (short)(int)(rebuildKey >>> 48), (short)(int)(rebuildKey << 16 >>> 48), (int)(rebuildKey << 32 >>> 32), item
               );
               Method rebuildMethod = ReflectionHelper.findMethod(2620473080873458419L, lambdaKey);

               try
               {
                  rebuildMethod.invoke(this, lambdaArgs);
               }
               catch (InvocationTargetException e)
               {
                  throw e.getTargetException();
               }
            }
            catch (Throwable thrown)
            {
               throw sneakyThrow(thrown);
            }
         }
      );
      method = ReflectionHelper.findMethod(-6276878008843579375L, key);

      try
      {
         method.invoke(parent, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
   }

   @Override
   public void onItemChanged(short keyHigh, short keyMiddle, int keyLow)
   {
    try
    {
      // reassemble the call key from its three parts
      long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      long callKey = key ^ 0x6d2d627983e2L;
      LicenseHost host = (LicenseHost)ReflectionHelper.findField(1582144376808438651L, key).get(this);
      Object[] args = ReflectionHelper.packArgs(callKey);
      Method method = ReflectionHelper.findMethod(1496169074065048921L, key);

      try
      {
         method.invoke(host, args);
      }
      catch (InvocationTargetException e)
      {
         throw e.getTargetException();
      }
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
   }

   @Override
   void onReady(long key)
   {
   }

   @Override
   public void removeNotify()
   {
    try
    {
      Disposer.dispose((Disposable)ReflectionHelper.findField(7558854120915852121L, 69192797481801L).get(this));
      super.removeNotify();
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
   }

   private void updateItems(@NotNull List<? extends ActionTarget> items, long key)
   {
      try
      {
         long selectionKey = key ^ 0x5d0fa113a3a4L;
         long refreshKey = key ^ 0x1e1479f8356cL;
         int mode = FeatureFlags.currentMode();
         Object selected;
         if (mode == 0) {
            selected = items;
         } else {
            if (items == null) {
               Object[] nullArgs = ReflectionHelper.packArgs(3);
               Method nullMethod = ReflectionHelper.findMethod(8115054073443975348L, key);
               try {
                  nullMethod.invoke(null, nullArgs);
               } catch (InvocationTargetException e) {
                  throw e.getTargetException();
               }
            }

            LicenseHost host = (LicenseHost)ReflectionHelper.findField(8190024933526150951L, key).get(this);
            Object[] hostArgs = ReflectionHelper.packArgs(ReflectionHelper.findField(8072884335349932234L, key).get(null), selectionKey);
            Method hostMethod = ReflectionHelper.findMethod(8166320341459259100L, key);
            try {
               selected = hostMethod.invoke(host, hostArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         ActionTarget target = (ActionTarget) selected;
         ((DefaultListModel)ReflectionHelper.findField(8114865319228851038L, key).get(this)).clear();
         ((DefaultListModel)ReflectionHelper.findField(8114865319228851038L, key).get(this)).addAll(items);
         Object licenseList = ReflectionHelper.findField(8114795961965897947L, key).get(this);
         Object[] args = ReflectionHelper.packArgs(refreshKey);
         Method method = ReflectionHelper.findMethod(8114933247494370640L, key);

         try {
            method.invoke(licenseList, args);
         } catch (InvocationTargetException e) {
            throw e.getTargetException();
         }

         Object value = target;
         boolean keepSelection = false;
         boolean queryItems;
         if (key <= 0L) {
            keepSelection = (Boolean) value;
            queryItems = false;
         } else if (target == null) {
            queryItems = true;
         } else {
            Object[] containsArgs = ReflectionHelper.packArgs(target);
            Method containsMethod = ReflectionHelper.findMethod(8159024769359564583L, key);
            boolean contained;
            try {
               contained = (Boolean) containsMethod.invoke(items, containsArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            if (mode == 0) {
               keepSelection = contained;
               queryItems = false;
            } else if (contained) {
               ((LicenseList)ReflectionHelper.findField(8114795961965897947L, key).get(this)).setSelectedValue(target, true);
               return;
            } else {
               queryItems = true;
            }
         }

         if (queryItems) {
            Object[] queryArgs = ReflectionHelper.emptyArgs();
            Method queryMethod = ReflectionHelper.findMethod(8263167908091796899L, key);
            try {
               keepSelection = (Boolean) queryMethod.invoke(items, queryArgs);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }
         }

         if (!keepSelection) {
            ((LicenseList)ReflectionHelper.findField(8114795961965897947L, key).get(this)).setSelectedIndex(0);
         }
      } catch (Throwable thrown) {
    throw sneakyThrow(thrown);
   }
   }

   private void selectItem(
      @Nullable short keyHigh, short keyMiddle, int keyLow, @Nullable ActionTarget target
   )
   {
      try
      {
         long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
         try {
            if (target != null) {
               ((LicenseList)ReflectionHelper.findField(4346196493162128406L, key).get(this)).setSelectedValue(target, true);
            }
         } catch (IllegalArgumentException e) {
            throw unwrap(e);
         }
      } catch (Throwable thrown) {
    throw sneakyThrow(thrown);
   }
   }

   private void rebuildItemPanel(
         @Nullable short keyHigh, short keyMiddle, int keyLow, @Nullable ItemVisitor item
      )
   {
    try
    {
      long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      long componentKey = key ^ 0x5963fddebd21L;
      int componentHigh = (int)(componentKey >>> 48);
      int componentMiddle = (int)(componentKey << 16 >>> 48);
      int componentLow = (int)(componentKey << 32 >>> 32);
      ((JPanel)ReflectionHelper.findField(-1621665546434301648L, key).get(this)).removeAll();
      GroupLayout layout = new GroupLayout((JPanel)ReflectionHelper.findField(-1621665546434301648L, key).get(this));
      int mode = FeatureFlags.currentMode();
      ((JPanel)ReflectionHelper.findField(-1621665546434301648L, key).get(this)).setLayout(layout);
      GroupLayout.SequentialGroup horizontalGroup = layout.createSequentialGroup();
      GroupLayout.SequentialGroup verticalGroup = layout.createSequentialGroup();
      layout.setHorizontalGroup(horizontalGroup);
      layout.setVerticalGroup(verticalGroup);
      horizontalGroup.addGap(JBUI.scale(20));
      verticalGroup.addGap(JBUI.scale(20));
      if (mode == 0) {
         return;
      }

      Object toRepaint = item;
      if (keyMiddle > 0) {
         if (item != null) {
            Object[] args = ReflectionHelper.packArgs(
               item, (short)componentHigh, (short)componentMiddle, ReflectionHelper.findField(-1621417110495314218L, key).get(this),
               ReflectionHelper.findField(-1621498615273923904L, key).get(this), componentLow
            );
            Method method = ReflectionHelper.findMethod(-1620571794076356485L, key);
            JPanel component;
            try {
               component = (JPanel)method.invoke(null, args);
            } catch (InvocationTargetException e) {
               throw e.getTargetException();
            }

            horizontalGroup.addComponent(component);
            verticalGroup.addComponent(component);
         }

         verticalGroup.addGap(JBUI.scale(8));
         ((JPanel)ReflectionHelper.findField(-1621665546434301648L, key).get(this)).revalidate();
         toRepaint = ReflectionHelper.findField(-1621665546434301648L, key).get(this);
      }

      ((JPanel)toRepaint).repaint();
    }
    catch (Throwable thrown)
    {
      throw sneakyThrow(thrown);
    }
   }

   private static void reportNull(int index)
   {
      long key = 94869895120063L;
      int flag = FeatureFlags.currentFlag();
      String format;
      Object[] args;
      try
      {
         format = decryptString(1637457510 + 3847, -1637457510 - 3537, (int)key);
         args = new Object[3];
         if (flag == 0)
         {
            switch (index)
            {
               case 1:
                  args[0] = decryptString(1637457510 + 3849, 1637457510 - 5800, (int)key);
                  break;
               case 2:
                  args[0] = decryptString(1637457510 + 3842, -1637457510 - -6008, (int)key);
                  break;
               case 3:
                  args[0] = decryptString(1637457510 + 3843, 1637457510 + 1616, (int)key);
                  break;
               default:
                  args[0] = decryptString(1637457510 + 3848, -1637457510 - 10841, (int)key);
                  break;
            }
         }

         args[1] = decryptString(1637457510 + 3844, -1637457510 - 6281, (int)key);
         if (flag == 0)
         {
            switch (index)
            {
               case 3:
                  args[2] = decryptString(1637457510 + 3838, 1637457510 - 6336, (int)key);
                  break;
               default:
                  args[2] = decryptString(1637457510 + 3845, -1637457510 - 14171, (int)key);
                  break;
            }
         }
      }
      catch (IllegalArgumentException e)
      {
         throw unwrap(e);
      }

      throw new IllegalArgumentException(String.format(format, args));
   }

   private static IllegalArgumentException unwrap(IllegalArgumentException e)
   {
      return e;
   }

   // decodes the two packed string blobs into the encrypted string table
   static {
      String[] strings = new String[9];
      int count = 0;
      String blob = "";
      int blobLength = blob.length();
      char chunkLength = '"';
      int offset = -1;
      int key = 114;
      boolean secondBlob = false;

      while (true) {
         offset++;
         String chunk = blob.substring(offset, offset + chunkLength);
         char[] chars = chunk.toCharArray();
         int index = 0;

         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 119;
                  break;
               case 1:
                  mask = 68;
                  break;
               case 2:
                  mask = 81;
                  break;
               case 3:
                  mask = 83;
                  break;
               case 4:
                  mask = 20;
                  break;
               case 5:
                  mask = 35;
                  break;
               default:
                  mask = 68;
                  break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         strings[count++] = new String(chars).intern();
         offset += chunkLength;
         if (offset < blobLength) {
            chunkLength = blob.charAt(offset);
            continue;
         }

         if (secondBlob) {
            break;
         }

         blob = "";
         blobLength = blob.length();
         chunkLength = '\u0006';
         offset = -1;
         key = 25;
         secondBlob = true;
      }

      encryptedStrings = strings;
      decryptedStrings = new String[9];
   }

   private static String decryptString(int indexKey, int seedKey, int sharedKey) {
      int index = (indexKey ^ sharedKey ^ 0xffffa9d3) & 0xffff;
      if (decryptedStrings[index] == null) {
         char[] chars = encryptedStrings[index].toCharArray();
         int seed;
         switch (chars[0] & 0xff) {
            case 0:
               seed = 247;
               break;
            case 1:
               seed = 197;
               break;
            case 2:
               seed = 70;
               break;
            case 3:
               seed = 163;
               break;
            case 4:
               seed = 206;
               break;
            case 5:
               seed = 71;
               break;
            case 6:
               seed = 229;
               break;
            case 7:
               seed = 240;
               break;
            case 8:
               seed = 215;
               break;
            case 9:
               seed = 36;
               break;
            case 10:
               seed = 105;
               break;
            case 11:
               seed = 187;
               break;
            case 12:
               seed = 207;
               break;
            case 13:
               seed = 123;
               break;
            case 14:
               seed = 99;
               break;
            case 15:
               seed = 167;
               break;
            case 16:
               seed = 21;
               break;
            case 17:
               seed = 134;
               break;
            case 18:
               seed = 222;
               break;
            case 19:
               seed = 227;
               break;
            case 20:
               seed = 224;
               break;
            case 21:
               seed = 44;
               break;
            case 22:
               seed = 160;
               break;
            case 23:
               seed = 151;
               break;
            case 24:
               seed = 55;
               break;
            case 25:
               seed = 60;
               break;
            case 26:
               seed = 59;
               break;
            case 27:
               seed = 236;
               break;
            case 28:
               seed = 102;
               break;
            case 29:
               seed = 124;
               break;
            case 30:
               seed = 37;
               break;
            case 31:
               seed = 233;
               break;
            case 32:
               seed = 101;
               break;
            case 33:
               seed = 24;
               break;
            case 34:
               seed = 136;
               break;
            case 35:
               seed = 26;
               break;
            case 36:
               seed = 150;
               break;
            case 37:
               seed = 35;
               break;
            case 38:
               seed = 156;
               break;
            case 39:
               seed = 199;
               break;
            case 40:
               seed = 76;
               break;
            case 41:
               seed = 176;
               break;
            case 42:
               seed = 4;
               break;
            case 43:
               seed = 0;
               break;
            case 44:
               seed = 68;
               break;
            case 45:
               seed = 3;
               break;
            case 46:
               seed = 103;
               break;
            case 47:
               seed = 100;
               break;
            case 48:
               seed = 62;
               break;
            case 49:
               seed = 177;
               break;
            case 50:
               seed = 148;
               break;
            case 51:
               seed = 212;
               break;
            case 52:
               seed = 221;
               break;
            case 53:
               seed = 85;
               break;
            case 54:
               seed = 97;
               break;
            case 55:
               seed = 112;
               break;
            case 56:
               seed = 19;
               break;
            case 57:
               seed = 25;
               break;
            case 58:
               seed = 193;
               break;
            case 59:
               seed = 230;
               break;
            case 60:
               seed = 54;
               break;
            case 61:
               seed = 14;
               break;
            case 62:
               seed = 114;
               break;
            case 63:
               seed = 49;
               break;
            case 64:
               seed = 31;
               break;
            case 65:
               seed = 78;
               break;
            case 66:
               seed = 10;
               break;
            case 67:
               seed = 40;
               break;
            case 68:
               seed = 39;
               break;
            case 69:
               seed = 32;
               break;
            case 70:
               seed = 180;
               break;
            case 71:
               seed = 131;
               break;
            case 72:
               seed = 13;
               break;
            case 73:
               seed = 166;
               break;
            case 74:
               seed = 141;
               break;
            case 75:
               seed = 189;
               break;
            case 76:
               seed = 208;
               break;
            case 77:
               seed = 171;
               break;
            case 78:
               seed = 202;
               break;
            case 79:
               seed = 232;
               break;
            case 80:
               seed = 219;
               break;
            case 81:
               seed = 107;
               break;
            case 82:
               seed = 200;
               break;
            case 83:
               seed = 159;
               break;
            case 84:
               seed = 228;
               break;
            case 85:
               seed = 126;
               break;
            case 86:
               seed = 175;
               break;
            case 87:
               seed = 183;
               break;
            case 88:
               seed = 119;
               break;
            case 89:
               seed = 74;
               break;
            case 90:
               seed = 61;
               break;
            case 91:
               seed = 195;
               break;
            case 92:
               seed = 179;
               break;
            case 93:
               seed = 81;
               break;
            case 94:
               seed = 214;
               break;
            case 95:
               seed = 244;
               break;
            case 96:
               seed = 121;
               break;
            case 97:
               seed = 18;
               break;
            case 98:
               seed = 52;
               break;
            case 99:
               seed = 5;
               break;
            case 100:
               seed = 51;
               break;
            case 101:
               seed = 188;
               break;
            case 102:
               seed = 130;
               break;
            case 103:
               seed = 246;
               break;
            case 104:
               seed = 128;
               break;
            case 105:
               seed = 110;
               break;
            case 106:
               seed = 226;
               break;
            case 107:
               seed = 253;
               break;
            case 108:
               seed = 184;
               break;
            case 109:
               seed = 113;
               break;
            case 110:
               seed = 254;
               break;
            case 111:
               seed = 73;
               break;
            case 112:
               seed = 146;
               break;
            case 113:
               seed = 92;
               break;
            case 114:
               seed = 22;
               break;
            case 115:
               seed = 147;
               break;
            case 116:
               seed = 157;
               break;
            case 117:
               seed = 20;
               break;
            case 118:
               seed = 104;
               break;
            case 119:
               seed = 140;
               break;
            case 120:
               seed = 12;
               break;
            case 121:
               seed = 161;
               break;
            case 122:
               seed = 6;
               break;
            case 123:
               seed = 91;
               break;
            case 124:
               seed = 33;
               break;
            case 125:
               seed = 235;
               break;
            case 126:
               seed = 237;
               break;
            case 127:
               seed = 165;
               break;
            case 128:
               seed = 139;
               break;
            case 129:
               seed = 132;
               break;
            case 130:
               seed = 190;
               break;
            case 131:
               seed = 93;
               break;
            case 132:
               seed = 210;
               break;
            case 133:
               seed = 138;
               break;
            case 134:
               seed = 87;
               break;
            case 135:
               seed = 67;
               break;
            case 136:
               seed = 135;
               break;
            case 137:
               seed = 127;
               break;
            case 138:
               seed = 23;
               break;
            case 139:
               seed = 196;
               break;
            case 140:
               seed = 191;
               break;
            case 141:
               seed = 249;
               break;
            case 142:
               seed = 94;
               break;
            case 143:
               seed = 90;
               break;
            case 144:
               seed = 154;
               break;
            case 145:
               seed = 79;
               break;
            case 146:
               seed = 30;
               break;
            case 147:
               seed = 194;
               break;
            case 148:
               seed = 239;
               break;
            case 149:
               seed = 255;
               break;
            case 150:
               seed = 72;
               break;
            case 151:
               seed = 75;
               break;
            case 152:
               seed = 42;
               break;
            case 153:
               seed = 144;
               break;
            case 154:
               seed = 252;
               break;
            case 155:
               seed = 43;
               break;
            case 156:
               seed = 8;
               break;
            case 157:
               seed = 117;
               break;
            case 158:
               seed = 88;
               break;
            case 159:
               seed = 84;
               break;
            case 160:
               seed = 41;
               break;
            case 161:
               seed = 149;
               break;
            case 162:
               seed = 198;
               break;
            case 163:
               seed = 48;
               break;
            case 164:
               seed = 216;
               break;
            case 165:
               seed = 63;
               break;
            case 166:
               seed = 186;
               break;
            case 167:
               seed = 64;
               break;
            case 168:
               seed = 27;
               break;
            case 169:
               seed = 245;
               break;
            case 170:
               seed = 108;
               break;
            case 171:
               seed = 168;
               break;
            case 172:
               seed = 80;
               break;
            case 173:
               seed = 192;
               break;
            case 174:
               seed = 169;
               break;
            case 175:
               seed = 57;
               break;
            case 176:
               seed = 89;
               break;
            case 177:
               seed = 162;
               break;
            case 178:
               seed = 58;
               break;
            case 179:
               seed = 65;
               break;
            case 180:
               seed = 217;
               break;
            case 181:
               seed = 17;
               break;
            case 182:
               seed = 115;
               break;
            case 183:
               seed = 142;
               break;
            case 184:
               seed = 125;
               break;
            case 185:
               seed = 178;
               break;
            case 186:
               seed = 116;
               break;
            case 187:
               seed = 56;
               break;
            case 188:
               seed = 164;
               break;
            case 189:
               seed = 172;
               break;
            case 190:
               seed = 250;
               break;
            case 191:
               seed = 109;
               break;
            case 192:
               seed = 28;
               break;
            case 193:
               seed = 83;
               break;
            case 194:
               seed = 120;
               break;
            case 195:
               seed = 38;
               break;
            case 196:
               seed = 218;
               break;
            case 197:
               seed = 203;
               break;
            case 198:
               seed = 82;
               break;
            case 199:
               seed = 111;
               break;
            case 200:
               seed = 174;
               break;
            case 201:
               seed = 251;
               break;
            case 202:
               seed = 234;
               break;
            case 203:
               seed = 238;
               break;
            case 204:
               seed = 201;
               break;
            case 205:
               seed = 53;
               break;
            case 206:
               seed = 45;
               break;
            case 207:
               seed = 34;
               break;
            case 208:
               seed = 66;
               break;
            case 209:
               seed = 50;
               break;
            case 210:
               seed = 77;
               break;
            case 211:
               seed = 155;
               break;
            case 212:
               seed = 158;
               break;
            case 213:
               seed = 231;
               break;
            case 214:
               seed = 7;
               break;
            case 215:
               seed = 137;
               break;
            case 216:
               seed = 2;
               break;
            case 217:
               seed = 182;
               break;
            case 218:
               seed = 9;
               break;
            case 219:
               seed = 29;
               break;
            case 220:
               seed = 220;
               break;
            case 221:
               seed = 106;
               break;
            case 222:
               seed = 185;
               break;
            case 223:
               seed = 204;
               break;
            case 224:
               seed = 47;
               break;
            case 225:
               seed = 1;
               break;
            case 226:
               seed = 170;
               break;
            case 227:
               seed = 143;
               break;
            case 228:
               seed = 205;
               break;
            case 229:
               seed = 11;
               break;
            case 230:
               seed = 122;
               break;
            case 231:
               seed = 173;
               break;
            case 232:
               seed = 86;
               break;
            case 233:
               seed = 243;
               break;
            case 234:
               seed = 15;
               break;
            case 235:
               seed = 181;
               break;
            case 236:
               seed = 225;
               break;
            case 237:
               seed = 133;
               break;
            case 238:
               seed = 209;
               break;
            case 239:
               seed = 16;
               break;
            case 240:
               seed = 96;
               break;
            case 241:
               seed = 213;
               break;
            case 242:
               seed = 248;
               break;
            case 243:
               seed = 242;
               break;
            case 244:
               seed = 211;
               break;
            case 245:
               seed = 98;
               break;
            case 246:
               seed = 129;
               break;
            case 247:
               seed = 152;
               break;
            case 248:
               seed = 95;
               break;
            case 249:
               seed = 69;
               break;
            case 250:
               seed = 223;
               break;
            case 251:
               seed = 241;
               break;
            case 252:
               seed = 118;
               break;
            case 253:
               seed = 153;
               break;
            case 254:
               seed = 145;
               break;
            default:
               seed = 46;
         }

         int mixed = seedKey ^ sharedKey;
         int evenKey = (mixed & 0xff) - seed;
         if (evenKey < 0) {
            evenKey += 256;
         }

         int oddKey = ((mixed & 0xffff) >>> 8) - seed;
         if (oddKey < 0) {
            oddKey += 256;
         }

         for (int position = 0; position < chars.length; position++) {
            char current = chars[position];
            if (position % 2 == 0) {
               chars[position] = (char) (current ^ evenKey);
               evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[position]) & 0xff;
            } else {
               chars[position] = (char) (current ^ oddKey);
               oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[position]) & 0xff;
            }
         }

         decryptedStrings[index] = new String(chars).intern();
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
   {
      throw (T)thrown;
   }
}
