package com.intellij.ide.remote2;

import com.intellij.common.model.ComponentHandle;
import com.intellij.ide.access.ActionTarget;
import com.intellij.ide.access.Descriptor;
import com.intellij.ide.access.MessageEntry;
import com.intellij.ide.access.PluginLicense;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.access.dialog.ExitHandler;
import com.intellij.ide.access.dialog.LicenseInfo;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.platform.ide.bootstrap.StartupUtil;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Predicate;

import kotlinx.coroutines.CompletableDeferred;

import org.jetbrains.annotations.NotNull;

public class RemoteSessionProxy extends AbstractProxy implements ActionDescriptor {
  @NlsSafe
  private final String clientName;
  private final ActionTarget parent;
  @NotNull
  private final ExitHandler project;
  @NotNull
  private final LicenseInfo settings;
  private final Descriptor description;
  private final ActionTarget rootEntity;
  private final Map<ActionTarget, ItemHandle> entries = new HashMap<>();
  final SessionHost host;

  RemoteSessionProxy(SessionHost host,
                     String clientName,
                     @NotNull ActionTarget parent,
                     @NotNull ExitHandler project,
                     LicenseInfo settings,
                     @NlsContexts.DetailedDescription Descriptor description,
                     long key,
                     String name) {
    super(host, name);
    this.host = host;
    try {
      final long ownerKey = key ^ 0x65d97f954769L;
      final long rootKey = key ^ 0x15f50f1bff9dL;
      final long entryKey = key ^ 0x3692ffeacad2L;
      final boolean flag = FeatureFlags.isStrict();

      this.clientName = clientName;
      this.parent = parent;
      this.project = project;
      this.settings = settings;
      this.description = description;

      Object owner = ReflectionHelper.method(390813798516422493L, key).invoke(host, ReflectionHelper.arguments(ownerKey));
      rootEntity = (ActionTarget)ReflectionHelper.method(411150648081606147L, key).invoke(owner, ReflectionHelper.arguments(rootKey));
      Object items = ReflectionHelper.field(384890361046727618L, key).get(host);
      Iterator iterator = (Iterator)ReflectionHelper.method(403315078838492883L, key).invoke(items, ReflectionHelper.noArguments());
      do {
        boolean hasNext = (Boolean)ReflectionHelper.method(404102233230792676L, key).invoke(iterator, ReflectionHelper.noArguments());
        if (!hasNext) {
          return;
        }
        ItemHandle item = (ItemHandle)ReflectionHelper.method(403157374675684388L, key).invoke(iterator, ReflectionHelper.noArguments());
        Object map = ReflectionHelper.field(389231089997026459L, key).get(this);
        Object target = ReflectionHelper.method(385891282167513913L, key).invoke(item, ReflectionHelper.arguments(entryKey));
        ReflectionHelper.method(403217694253985381L, key).invoke(map, ReflectionHelper.arguments(target, item));
      }
      while (!flag);
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public ActionTarget getPrimaryEntity(short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      final long rootKey = key ^ 0x36ccb4eefb40L;
      final boolean flag = FeatureFlags.isEnabled();
      ActionTarget primary = (ActionTarget)ReflectionHelper.field(6057080009384977394L, key).get(this);
      if (!flag || primary != null) {
        return primary;
      }
      return (ActionTarget)ReflectionHelper.method(6055977361329551513L, key).invoke(this, ReflectionHelper.arguments(rootKey));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  @NotNull
  public ExitHandler getProject(long key) {
    try {
      return (ExitHandler)ReflectionHelper.field(-5980891368565747803L, key).get(this);
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  @NotNull
  public LicenseInfo getSettings(long key) {
    try {
      return (LicenseInfo)ReflectionHelper.field(7716248672938751292L, key).get(this);
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public ActionTarget getRootEntity(long key) {
    try {
      return (ActionTarget)ReflectionHelper.field(-5814596762197582343L, key).get(this);
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public Collection listChildren(short keyHigh, short keyMid, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      Object source = ReflectionHelper.field(2616545836866581938L, key).get(this);
      Object values = ReflectionHelper.method(2615219358095731707L, key).invoke(source, ReflectionHelper.noArguments());
      return (Collection)ReflectionHelper.method(2615412658993596480L, key).invoke(null, ReflectionHelper.arguments(values));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public MessageEntry findEntry(ActionTarget actionTarget, long key) {
    try {
      final long rootKey = key ^ 0x3da202f47dd2L;
      final long primaryKey = key ^ 0x5fde3f059094L;
      final long licenseKey = key ^ 0x45ba975a67b1L;
      final long stateKey = key ^ 0x1336579c1b12L;
      final int stateHigh = (int)(stateKey >>> 48);
      final int stateMid = (int)(stateKey << 16 >>> 48);
      final int stateLow = (int)(stateKey << 32 >>> 32);
      final long checkKey = key ^ 0x730e36a785c6L;
      final int checkHigh = (int)(checkKey >>> 48);
      final int checkMid = (int)(checkKey << 16 >>> 48);
      final int checkLow = (int)(checkKey << 32 >>> 32);
      final long entryKey = key ^ 0x2e4c0eacdebcL;
      final boolean flag = FeatureFlags.isStrict();

      Object found = actionTarget;
      if (!flag) {
        ActionTarget root = (ActionTarget)ReflectionHelper.method(-3271535016827388405L, key).invoke(this, ReflectionHelper.arguments(rootKey));
        if (actionTarget.equals(root)) {
          Object primary = ReflectionHelper.field(-3271214106132939847L, key).get(this);
          return (MessageEntry)ReflectionHelper.method(-3273755108144013152L, key).invoke(primary, ReflectionHelper.arguments(primaryKey));
        }
        Object map = ReflectionHelper.field(-3270763854734343322L, key).get(this);
        found = ReflectionHelper.method(-3292085112988658396L, key).invoke(map, ReflectionHelper.arguments(actionTarget));
      }
      ItemHandle foundEntry = (ItemHandle)found;
      if (foundEntry != null) {
        PluginLicense pluginLicense =
          (PluginLicense)ReflectionHelper.method(-3273609484128234289L, key).invoke(foundEntry, ReflectionHelper.arguments(licenseKey));
        Object state = ReflectionHelper.method(-3271332176472378559L, key)
          .invoke(foundEntry, ReflectionHelper.arguments((short)stateHigh, (short)stateMid, stateLow));
        boolean checked = (Boolean)ReflectionHelper.method(-3271505078194035090L, key)
          .invoke(state, ReflectionHelper.arguments((short)checkHigh, (short)checkMid, checkLow));
        return new MessageEntry(actionTarget, pluginLicense, entryKey, true, checked);
      }
      return null;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public boolean isAttached(long key, ActionTarget actionTarget) {
    try {
      final long activeKey = key ^ 0x21a1e82aa64fL;
      final boolean flag = FeatureFlags.isStrict();
      Object map = ReflectionHelper.field(4685122122009858297L, key).get(this);
      ItemHandle found = (ItemHandle)ReflectionHelper.method(4742050907763639995L, key).invoke(map, ReflectionHelper.arguments(actionTarget));
      Object result = found;
      if (key > 0L) {
        if (!flag && found == null) {
          return false;
        }
        result = ReflectionHelper.method(4685592510960943465L, key).invoke(found, ReflectionHelper.arguments(activeKey));
      }
      return (Boolean)result;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  @NotNull
  public Collection collectChildren(ActionTarget actionTarget, long key) {
    try {
      final long rootKey = key ^ 0x2c4c1b15fd66L;
      final long childrenKey = key ^ 0x28d7f027de8dL;
      final int childrenHigh = (int)(childrenKey >>> 48);
      final int childrenMid = (int)(childrenKey << 16 >>> 48);
      final int childrenLow = (int)(childrenKey << 32 >>> 32);
      final boolean flag = FeatureFlags.isEnabled();

      Object holder = actionTarget;
      if (flag) {
        ActionTarget root = (ActionTarget)ReflectionHelper.method(5921457058592456383L, key).invoke(this, ReflectionHelper.arguments(rootKey));
        if (actionTarget.equals(root)) {
          Object owner = ReflectionHelper.field(5921743077245156109L, key).get(this);
          holder = ReflectionHelper.field(5912817400305424942L, key).get(owner);
        }
        else {
          Object map = ReflectionHelper.field(5922225213990159314L, key).get(this);
          holder = ReflectionHelper.method(5972964865702368656L, key).invoke(map, ReflectionHelper.arguments(actionTarget));
        }
      }
      SessionProxy proxy = (SessionProxy)holder;

      Collection children;
      if (key > 0L && flag && proxy == null) {
        children = (List)ReflectionHelper.method(5919078150127846552L, key).invoke(null, ReflectionHelper.noArguments());
      }
      else {
        short first = key <= 0L ? (short)(flag ? 1 : 0) : (short)childrenHigh;
        children = (Collection)ReflectionHelper.method(5911404343980345175L, key)
          .invoke(proxy, ReflectionHelper.arguments(first, (short)childrenMid, childrenLow));
      }
      return children;
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public MessageEntry resolveEntry(ActionTarget actionTarget,
                                   short keyHigh,
                                   short keyMid,
                                   int keyLow,
                                   PluginLicense pluginLicense) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMid << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      final long rootKey = key ^ 0x7f49d9acffeeL;
      final long availabilityKey = key ^ 0x2a5eac931218L;
      final int availabilityHigh = (int)(availabilityKey >>> 48);
      final int availabilityMid = (int)(availabilityKey << 16 >>> 48);
      final int availabilityLow = (int)(availabilityKey << 32 >>> 32);
      final long idKey = key ^ 0x49dd980d2c0aL;
      final long buildDateKey = key ^ 0x14f6da88b3c8L;
      final long refreshKey = key ^ 0x1a309975ab3bL;
      final long itemCheckKey = key ^ 0x3d4ab69bc0f2L;
      final long proxyKey = key ^ 0x7a16ef6f272cL;
      final long licenseCheckKey = key ^ 0x6e01caf4777L;
      final long resultKey = key ^ 0x3699414a4549L;
      final long recordKey = key ^ 0x41b312bd5fbaL;
      final long registerKey = key ^ 0x379fbf2aaaefL;
      final long updateKey = key ^ 0xc1d33e4ea12L;
      final long findKey = key ^ 0x42ebdb58823cL;
      final boolean flag = FeatureFlags.isStrict();

      ActionTarget root = (ActionTarget)ReflectionHelper.method(5811172766314462263L, key).invoke(this, ReflectionHelper.arguments(rootKey));
      boolean isRoot = actionTarget.equals(root);
      SessionProxy proxy;
      if (isRoot) {
        Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
        proxy = (SessionProxy)ReflectionHelper.field(5802570484961581222L, key).get(owner);
      }
      else {
        Object map = ReflectionHelper.field(5811802348867535194L, key).get(this);
        proxy = (SessionProxy)ReflectionHelper.method(5795122148824389400L, key).invoke(map, ReflectionHelper.arguments(actionTarget));
      }

      check:
      {
        boolean itemBound;
        evaluate:
        {
          if (keyLow < 0 && proxy == null) {
            break check;
          }
          itemBound = pluginLicense instanceof ItemBoundLicense;
          if (keyLow > 0 || flag || keyMid <= 0) {
            break evaluate;
          }
          if (itemBound) {
            Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
            boolean available = (Boolean)ReflectionHelper.method(5802498945522610081L, key)
              .invoke(owner, ReflectionHelper.arguments((short)availabilityHigh, (short)availabilityMid, availabilityLow));
            if (!available) {
              break check;
            }
            boolean passed = isRoot;
            if (keyLow < 0) {
              if (!passed) {
                Object checker = ReflectionHelper.field(5811353199640738181L, key).get(this);
                Object targetId = ReflectionHelper.method(5799425724391096081L, key).invoke(actionTarget, ReflectionHelper.arguments(idKey));
                boolean accepted = (Boolean)ReflectionHelper.method(5801853064217295448L, key)
                  .invoke(checker, ReflectionHelper.arguments(targetId));
                if (!accepted) {
                  break check;
                }
              }
              if (keyHigh < 0) {
                return (MessageEntry)(Object)this;
              }
              Object checker = ReflectionHelper.field(5811353199640738181L, key).get(this);
              passed = (Boolean)ReflectionHelper.method(5808672935906590607L, key)
                .invoke(checker, ReflectionHelper.arguments(proxy,
                                                            new Date(ApplicationInfoImpl.getShadowInstance()
                                                                       .getBuildTime().toInstant()
                                                                       .toEpochMilli()),
                                                            buildDateKey));
            }
            if (passed) {
              Object refresher = ReflectionHelper.field(5811353199640738181L, key).get(this);
              ReflectionHelper.method(5811825959079437673L, key).invoke(refresher, ReflectionHelper.arguments(refreshKey));
            }
            break check;
          }
          itemBound = proxy instanceof ItemHandle;
        }

        CheckResult result;
        if (itemBound) {
          Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
          result = (CheckResult)ReflectionHelper.method(5810889009851053896L, key)
            .invoke(owner, ReflectionHelper.arguments((ItemHandle)proxy, pluginLicense, null, itemCheckKey));
        }
        else {
          Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
          Object proxyValue = ReflectionHelper.method(5812693523479992888L, key).invoke(proxy, ReflectionHelper.arguments(proxyKey));
          result = (CheckResult)ReflectionHelper.method(5800754387318059289L, key)
            .invoke(owner, ReflectionHelper.arguments(proxyValue, licenseCheckKey, pluginLicense));
        }

        boolean valid = (Boolean)ReflectionHelper.method(5802218903020404225L, key).invoke(result, ReflectionHelper.arguments(resultKey));
        if (valid) {
          ComponentHandle componentHandle =
            (ComponentHandle)ReflectionHelper.method(5801594522527958951L, key).invoke(pluginLicense, ReflectionHelper.noArguments());
          beforeRefresh:
          {
            beforeUpdate:
            {
              beforeRegister:
              {
                boolean record = flag;
                if (keyMid > 0) {
                  if (record) {
                    break beforeRefresh;
                  }
                  record = isRoot;
                }
                if (!record) {
                  break beforeRegister;
                }
                if (keyMid < 0) {
                  break beforeUpdate;
                }
                if (result != (CheckResult)ReflectionHelper.field(5806067884782346132L, key).get(null)) {
                  break beforeRegister;
                }
                if (keyHigh < 0) {
                  break beforeUpdate;
                }
                if (componentHandle == null) {
                  break beforeRegister;
                }
                Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
                Object recorder = ReflectionHelper.field(5806658800050930064L, key).get(owner);
                Object targetId = ReflectionHelper.method(5799425724391096081L, key).invoke(actionTarget, ReflectionHelper.arguments(idKey));
                ReflectionHelper.method(5796194208848897739L, key)
                  .invoke(recorder, ReflectionHelper.arguments(targetId, componentHandle, recordKey, new Date()));
              }
              ReflectionHelper.method(5800778175120038606L, key).invoke(proxy, ReflectionHelper.arguments(pluginLicense, registerKey, true));
            }
            Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
            ReflectionHelper.method(5806579282320623122L, key).invoke(owner, ReflectionHelper.arguments(true, updateKey, null));
          }
          Object owner = ReflectionHelper.field(5811353199640738181L, key).get(this);
          ReflectionHelper.method(5811825959079437673L, key).invoke(owner, ReflectionHelper.arguments(refreshKey));
        }
      }
      return (MessageEntry)ReflectionHelper.method(5810938608521295629L, key).invoke(this, ReflectionHelper.arguments(actionTarget, findKey));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public String getLabel(ActionTarget actionTarget) {
    try {
      final long key = 140322922218355L;
      final long rootKey = key ^ 0x368a51476d92L;
      final long stateKey = key ^ 0x181e042f0b52L;
      final int stateHigh = (int)(stateKey >>> 48);
      final int stateMid = (int)(stateKey << 16 >>> 48);
      final int stateLow = (int)(stateKey << 32 >>> 32);
      final long labelKey = key ^ 0x5561e687dc14L;
      final long nameKey = key ^ 0x580391aef728L;
      final boolean flag = FeatureFlags.isStrict();

      String label = null;
      resolve:
      {
        Object found = actionTarget;
        if (!flag) {
          ActionTarget root = (ActionTarget)ReflectionHelper.method(-4406447793142272437L, key).invoke(this, ReflectionHelper.arguments(rootKey));
          if (actionTarget.equals(root)) {
            label = (String)ReflectionHelper.field(-4404686909844873972L, key).get(this);
            break resolve;
          }
          Object map = ReflectionHelper.field(-4405678555683597530L, key).get(this);
          found = ReflectionHelper.method(-4463030807282940572L, key).invoke(map, ReflectionHelper.arguments(actionTarget));
        }
        ItemHandle item = (ItemHandle)found;
        if (!flag && item == null) {
          break resolve;
        }
        Object state = ReflectionHelper.method(-4406227290254613759L, key)
          .invoke(item, ReflectionHelper.arguments((short)stateHigh, (short)stateMid, stateLow));
        label = (String)ReflectionHelper.method(-4406561296209080470L, key).invoke(state, ReflectionHelper.arguments(labelKey));
      }
      if (flag || label != null) {
        return label;
      }
      return (String)ReflectionHelper.method(-4397908512409679694L, key).invoke(actionTarget, ReflectionHelper.arguments(nameKey));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public void disposeChildren(ActionTarget actionTarget, long key) {
    try {
      final long collectKey = key ^ 0x3329b6ed5bf2L;
      final long prepareKey = key ^ 0x7e8b8f8bf9b8L;
      final int prepareHigh = (int)(prepareKey >>> 48);
      final int prepareMid = (int)(prepareKey << 16 >>> 48);
      final int prepareLow = (int)(prepareKey << 32 >>> 32);
      final long disposeKey = key ^ 0x6a9b5bbc0056L;
      final int disposeHigh = (int)(disposeKey >>> 48);
      final int disposeMid = (int)(disposeKey << 16 >>> 48);
      final int disposeLow = (int)(disposeKey << 32 >>> 32);
      final long handleKey = key ^ 0x412c9e7b0badL;
      final long resolveKey = key ^ 0x602c7454597aL;
      final int resolveHigh = (int)(resolveKey >>> 48);
      final int resolveMid = (int)(resolveKey << 16 >>> 48);
      final int resolveLow = (int)(resolveKey << 32 >>> 32);
      final long cleanupKey = key ^ 0x7a1ced21f241L;
      final boolean flag = FeatureFlags.isStrict();

      try {
        Collection licenses = (Collection)ReflectionHelper.method(710444164244782270L, key)
          .invoke(this, ReflectionHelper.arguments(actionTarget, collectKey));
        Object iterator = (Iterator)ReflectionHelper.method(660575843097784848L, key).invoke(licenses, ReflectionHelper.noArguments());
        // The first pass prepares each license, the second pass walks a fresh iterator and resolves.
        scan:
        while (true) {
          boolean hasNext = (Boolean)ReflectionHelper.method(657719162708548447L, key).invoke(iterator, ReflectionHelper.noArguments());
          Object current = null;
          boolean restart;
          if (hasNext) {
            current = ReflectionHelper.method(658464253203939487L, key).invoke(iterator, ReflectionHelper.noArguments());
            restart = false;
          }
          else {
            restart = true;
          }
          while (true) {
            boolean pending = false;
            boolean process;
            select:
            {
              if (!restart) {
                PluginLicense pluginLicense = (PluginLicense)current;
                prepare:
                {
                  try {
                    ReflectionHelper.method(710658025767433496L, key)
                      .invoke(pluginLicense, ReflectionHelper.arguments((short)prepareHigh, (short)prepareMid, prepareLow));
                  }
                  catch (Throwable ignored) {
                    break prepare;
                  }
                  pending = flag;
                  if (key < 0L) {
                    process = true;
                    break select;
                  }
                  if (pending) {
                    process = false;
                    break select;
                  }
                }
                if (flag) {
                  restart = true;
                  continue;
                }
                continue scan;
              }
              current = (Iterator)ReflectionHelper.method(660575843097784848L, key).invoke(licenses, ReflectionHelper.noArguments());
              if (key < 0L) {
                restart = false;
                continue;
              }
              iterator = current;
              process = false;
            }
            while (true) {
              if (process) {
                if (pending) {
                  PluginLicense pluginLicense =
                    (PluginLicense)ReflectionHelper.method(658464253203939487L, key).invoke(iterator, ReflectionHelper.noArguments());
                  ReflectionHelper.method(718962157898721950L, key)
                    .invoke(pluginLicense, ReflectionHelper.arguments((short)disposeHigh, (short)disposeMid, disposeLow));
                  ComponentHandle componentHandle =
                    (ComponentHandle)ReflectionHelper.method(718613683948084957L, key).invoke(pluginLicense, ReflectionHelper.noArguments());
                  if (flag) {
                    return;
                  }
                  Object checked = componentHandle;
                  if (key >= 0L) {
                    if (componentHandle == null) {
                      process = false;
                      continue;
                    }
                    checked = ReflectionHelper.method(652558647790392943L, key).invoke(componentHandle, ReflectionHelper.arguments(handleKey));
                  }
                  if (!(Boolean)checked) {
                    ReflectionHelper.method(710632085778010102L, key)
                      .invoke(this, ReflectionHelper.arguments(actionTarget, (short)resolveHigh, (short)resolveMid, resolveLow, pluginLicense));
                    break;
                  }
                  process = false;
                  continue;
                }
                break;
              }
              pending = (Boolean)ReflectionHelper.method(657719162708548447L, key).invoke(iterator, ReflectionHelper.noArguments());
              process = true;
            }
            break scan;
          }
        }
      }
      catch (Throwable e) {
        Object owner = ReflectionHelper.field(710569137092305151L, key).get(this);
        ReflectionHelper.method(710901091394829331L, key).invoke(owner, ReflectionHelper.arguments(cleanupKey));
        throw e;
      }
      Object owner = ReflectionHelper.field(710569137092305151L, key).get(this);
      ReflectionHelper.method(710901091394829331L, key).invoke(owner, ReflectionHelper.arguments(cleanupKey));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  @Override
  public void startAsync(long key, boolean skip) {
    try {
      final boolean flag = FeatureFlags.isEnabled();
      CompletableDeferred isInitialStart = StartupUtil.isInitialStart;
      boolean proceed = flag;
      if (key >= 0L) {
        if (!proceed) {
          return;
        }
        proceed = skip;
      }
      if (proceed && !(key >= 0L && flag && isInitialStart == null)) {
        boolean completed = isInitialStart.isCompleted();
        if (flag && !completed) {
          isInitialStart.complete(false);
        }
      }
      ExecutorService appExecutorService = AppExecutorUtil.getAppExecutorService();
      ReflectionHelper.method(-7340771607529438008L, key)
        .invoke(appExecutorService, ReflectionHelper.arguments((Runnable)() -> initialize(skip)));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private void initialize(boolean skip) {
    try {
      final long key = 47529874544749L;
      final long ownerKey = key ^ 0x27fef139a50L;
      final long prepareKey = key ^ 0x4894f454a825L;
      final long fallbackKey = key ^ 0x6dd8a8e03b3fL;
      final int fallbackHigh = (int)(fallbackKey >>> 48);
      final int fallbackMid = (int)(fallbackKey << 16 >>> 48);
      final int fallbackLow = (int)(fallbackKey << 32 >>> 32);
      final long entryKey = key ^ 0x537c119bcaL;
      final long handleKey = key ^ 0x7f24c676e670L;
      final int handleHigh = (int)(handleKey >>> 48);
      final int handleMid = (int)(handleKey << 16 >>> 48);
      final int handleLow = (int)(handleKey << 32 >>> 32);
      final long activeKey = key ^ 0x3c667263dbb5L;
      final long licenseKey = key ^ 0x707f0c9f233eL;
      final long licenseIdKey = key ^ 0x54bb0041a568L;
      final long verifyKey = key ^ 0x2086fbdc5d12L;
      final int verifyHigh = (int)(verifyKey >>> 48);
      final int verifyMid = (int)(verifyKey << 16 >>> 48);
      final int verifyLow = (int)(verifyKey << 32 >>> 32);
      final long filterKey = key ^ 0x117baba86370L;
      final long applyKey = key ^ 0x44958b5f3f2cL;
      final long failureKey = key ^ 0x3d1cf9e9c307L;
      final long finishKey = key ^ 0x129f2010159eL;
      final boolean flag = FeatureFlags.isEnabled();

      Object owner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
      Object ownerState = ReflectionHelper.method(-2756199100404187612L, key).invoke(owner, ReflectionHelper.arguments(ownerKey));
      ReflectionHelper.method(-2756114002373647690L, key).invoke(ownerState, ReflectionHelper.arguments(prepareKey));
      if (flag && skip) {
        Object fallbackOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
        ReflectionHelper.method(-2804656763704408696L, key)
          .invoke(fallbackOwner, ReflectionHelper.arguments((short)fallbackHigh, (short)fallbackMid, fallbackLow));
        return;
      }

      Predicate predicate = (Predicate<ComponentHandle>)RemoteSessionProxy::isRemoteItem;
      Object entryOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
      MessageEntry messageEntry = (MessageEntry)ReflectionHelper.method(-2751955978325808130L, key)
        .invoke(entryOwner, ReflectionHelper.arguments(entryKey));
      ComponentHandle componentHandle = (ComponentHandle)ReflectionHelper.method(-2803742895140191442L, key)
        .invoke(messageEntry, ReflectionHelper.arguments((short)handleHigh, (short)handleMid, handleLow));

      if (flag) {
        boolean proceed = false;
        if (componentHandle != null) {
          boolean remote = (Boolean)ReflectionHelper.method(-2755658045452617189L, key)
            .invoke(predicate, ReflectionHelper.arguments(componentHandle));
          if (remote) {
            boolean active = (Boolean)ReflectionHelper.method(-2804009827439802761L, key)
              .invoke(componentHandle, ReflectionHelper.arguments(activeKey));
            if (active) {
              Object verifyOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
              Object verifier = ReflectionHelper.field(-2740589840320821006L, key).get(verifyOwner);
              Object license = ReflectionHelper.method(-2803536002439202144L, key).invoke(messageEntry, ReflectionHelper.arguments(licenseKey));
              Object licenseId = ReflectionHelper.method(-2803016197172660621L, key).invoke(license, ReflectionHelper.arguments(licenseIdKey));
              proceed = (Boolean)ReflectionHelper.method(-2756000850942314198L, key)
                .invoke(verifier, ReflectionHelper.arguments((short)verifyHigh, licenseId, componentHandle, (short)verifyMid, verifyLow));
            }
            else {
              proceed = true;
            }
          }
        }
        if (!proceed) {
          Object fallbackOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
          ReflectionHelper.method(-2804656763704408696L, key)
            .invoke(fallbackOwner, ReflectionHelper.arguments((short)fallbackHigh, (short)fallbackMid, fallbackLow));
          return;
        }
      }

      SessionHost sessionHost;
      try {
        sessionHost = (SessionHost)ReflectionHelper.field(-2755059929207869209L, key).get(this);
        if (flag) {
          Object filterOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
          Object filtered = ReflectionHelper.method(-2740721362320388240L, key)
            .invoke(filterOwner, ReflectionHelper.arguments(false, filterKey, predicate));
          Object applied = ReflectionHelper.method(-2752781338286689028L, key)
            .invoke(sessionHost, ReflectionHelper.arguments(applyKey, filtered));
          boolean succeeded = (Boolean)ReflectionHelper.method(-2804764489512075815L, key).invoke(applied, ReflectionHelper.noArguments());
          if (!succeeded) {
            Object failureOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
            ReflectionHelper.method(-2755989946889365851L, key).invoke(failureOwner, ReflectionHelper.arguments(failureKey));
          }
        }
      }
      catch (Throwable e) {
        Object finishOwner = ReflectionHelper.field(-2755059929207869209L, key).get(this);
        ReflectionHelper.method(-2739945594551789379L, key)
          .invoke(finishOwner, ReflectionHelper.arguments(finishKey, ReflectionHelper.field(-2755336982548923079L, key).get(this)));
        throw e;
      }
      if (flag) {
        sessionHost = (SessionHost)ReflectionHelper.field(-2755059929207869209L, key).get(this);
      }
      ReflectionHelper.method(-2739945594551789379L, key)
        .invoke(sessionHost, ReflectionHelper.arguments(finishKey, ReflectionHelper.field(-2755336982548923079L, key).get(this)));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  private static boolean isRemoteItem(ComponentHandle componentHandle) {
    try {
      final long key = 111024184481246L;
      final long recordKey = key ^ 0x69ba0efd1c0fL;
      final int recordHigh = (int)(recordKey >>> 48);
      final int recordMid = (int)(recordKey << 16 >>> 48);
      final int recordLow = (int)(recordKey << 32 >>> 32);
      final boolean flag = FeatureFlags.isStrict();

      boolean isBuildRecord = componentHandle instanceof BuildRecord;
      if (flag) {
        return isBuildRecord;
      }
      if (!isBuildRecord) {
        return true;
      }
      BuildRecord buildRecord = (BuildRecord)componentHandle;
      return (Boolean)ReflectionHelper.method(-3149582146095922993L, key)
        .invoke(buildRecord, ReflectionHelper.arguments((short)recordHigh, (short)recordMid, recordLow));
    }
    catch (InvocationTargetException e) {
      throw rethrow(e.getTargetException());
    }
    catch (Throwable e) {
      throw rethrow(e);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
