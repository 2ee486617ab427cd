package com.intellij.ide.remote2;

import com.intellij.ide.licensing.PluginLicense;
import com.intellij.ide.licensing.ProjectHandle;
import com.intellij.ide.licensing.RemoteListener;
import com.intellij.ide.licensing.Settings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.common.model.ComponentHandle;
import com.jetbrains.codeWithMe.model.p;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SessionProxy {
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;
  final FeatureFlags featureFlags;
  @NotNull
  private final ProjectHandle host;
  @NotNull
  private final Collection<PluginLicense<?>> items;
  @Nullable
  private volatile PluginLicense<?> currentItem;

  // Unpacks the string table: two packed sources, each made of length-prefixed chunks.
  static {
    String[] decoded = new String[15];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    int chunkLength = '\u0003';
    int position = -1;
    int key = 54;
    boolean lastSource = false;
    while (true) {
      position++;
      char[] chars = packed.substring(position, position + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 64;
            break;
          case 1:
            mask = 90;
            break;
          case 2:
            mask = 114;
            break;
          case 3:
            mask = 39;
            break;
          case 4:
            mask = 50;
            break;
          case 5:
            mask = 106;
            break;
          default:
            mask = 85;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += chunkLength) < packedLength) {
        chunkLength = packed.charAt(position);
        continue;
      }
      if (lastSource) {
        break;
      }
      packed = "";
      packedLength = ""
          .length();
      chunkLength = '\n';
      position = -1;
      key = 72;
      lastSource = true;
    }
    encodedStrings = decoded;
    decodedStrings = new String[15];
  }

  SessionProxy(@NotNull FeatureFlags featureFlags, ProjectHandle host, long key) {
    this((short) ((key ^ 0x7cecc2600fbbL) >>> 48), (short) ((key ^ 0x7cecc2600fbbL) << 16 >>> 48), featureFlags,
        checkHost(host), (int) ((key ^ 0x7cecc2600fbbL) << 32 >>> 32),
        List.of(new TicketClient(host, (short) ((key ^ 0x4d43b37d7d68L) >>> 48),
                (short) ((key ^ 0x4d43b37d7d68L) << 16 >>> 48), featureFlags,
                (int) ((key ^ 0x4d43b37d7d68L) << 32 >>> 32)),
            new SecondaryClient(featureFlags, host, key ^ 0x3c25168dd168L),
            new AssetSyncManager(host, key ^ 0x63b9d440ca79L, featureFlags),
            new ChildPluginMarker(host, key ^ 0x2fdf86dc8917L)));
  }

  private static ProjectHandle checkHost(ProjectHandle host) {
    if (host == null) {
      failWith(0);
    }
    return host;
  }

  protected SessionProxy(@NotNull short keyHigh, @NotNull short keyMiddle, @NotNull FeatureFlags featureFlags,
      @NotNull ProjectHandle host, int keyLow, Collection collection) {
    try {
      // The three key parts are joined into one 48-bit key.
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long stateKey = key ^ 0x3974081c70e9L;
      int stateKeyHigh = (int) (stateKey >>> 48);
      int stateKeyMiddle = (int) (stateKey << 16 >>> 48);
      int stateKeyLow = (int) (stateKey << 32 >>> 32);
      long enabledKey = key ^ 0x37c8e06cdfe0L;
      long recheckKey = key ^ 0x2c87c39f080dL;
      int recheckKeyHigh = (int) (recheckKey >>> 48);
      int recheckKeyMiddle = (int) (recheckKey << 16 >>> 48);
      int recheckKeyLow = (int) (recheckKey << 32 >>> 32);
      long overrideKey = key ^ 0x427de9bf0b71L;
      boolean flowFlag = FeatureFlags.isEnabled();
      if (host == null) {
        failWith(1);
      }
      if (collection == null) {
        failWith(2);
      }
      this.featureFlags = featureFlags;
      this.host = host;
      Object[] stateArgs = p.a((short) stateKeyHigh, (short) stateKeyMiddle, stateKeyLow);
      Method stateGetter = p.d(1898303962740304011L, key);
      Object state;
      try {
        state = stateGetter.invoke(host, stateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] enabledArgs = p.a(enabledKey);
      Method enabledCheck = p.d(1944197924213236122L, key);
      boolean enabled;
      try {
        enabled = (Boolean) enabledCheck.invoke(state, enabledArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (flowFlag) {
        if (!enabled) {
          // Keeps only the items accepted by isPrimaryItem.
          Object[] streamArgs = p.d();
          Method streamMethod = p.d(1944395851218085290L, key);
          Object stream;
          try {
            stream = streamMethod.invoke(collection, streamArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] filterArgs = p.a((Predicate<PluginLicense>) SessionProxy::isPrimaryItem);
          Method filterMethod = p.d(1944259364747528692L, key);
          Object filtered;
          try {
            filtered = filterMethod.invoke(stream, filterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] toListArgs = p.d();
          Method toListMethod = p.d(1944354731281103787L, key);
          try {
            collection = (List) toListMethod.invoke(filtered, toListArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        Object[] recheckStateArgs = p.a((short) stateKeyHigh, (short) stateKeyMiddle, stateKeyLow);
        Method recheckStateGetter = p.d(1898303962740304011L, key);
        Object recheckState;
        try {
          recheckState = recheckStateGetter.invoke(host, recheckStateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] recheckArgs = p.a((short) recheckKeyHigh, (short) recheckKeyMiddle, recheckKeyLow);
        Method recheck = p.d(1943992803663011037L, key);
        try {
          enabled = (Boolean) recheck.invoke(recheckState, recheckArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      if (!enabled) {
        // Keeps only the items accepted by isSecondaryItem.
        Object[] streamArgs = p.d();
        Method streamMethod = p.d(1944395851218085290L, key);
        Object stream;
        try {
          stream = streamMethod.invoke(collection, streamArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] filterArgs = p.a((Predicate<PluginLicense>) SessionProxy::isSecondaryItem);
        Method filterMethod = p.d(1944259364747528692L, key);
        Object filtered;
        try {
          filtered = filterMethod.invoke(stream, filterArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] toListArgs = p.d();
        Method toListMethod = p.d(1944354731281103787L, key);
        try {
          collection = (List) toListMethod.invoke(filtered, toListArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Collection effectiveItems;
      try {
        Object[] overrideStateArgs = p.a((short) stateKeyHigh, (short) stateKeyMiddle, stateKeyLow);
        Method overrideStateGetter = p.d(1898303962740304011L, key);
        Object overrideState;
        try {
          overrideState = overrideStateGetter.invoke(host, overrideStateArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] overrideArgs = p.a(overrideKey, overrideState);
        Method overrideCheck = p.d(1943933261432305039L, key);
        boolean overridden;
        try {
          overridden = (Boolean) overrideCheck.invoke(null, overrideArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (overridden) {
          Object[] replacementArgs = p.d();
          Method replacementGetter = p.d(1913740699916225586L, key);
          try {
            effectiveItems = (List) replacementGetter.invoke(null, replacementArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } else {
          effectiveItems = collection;
        }
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
      this.items = effectiveItems;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public Settings getSettings(long key) {
    try {
      long settingsKey = key ^ 0x173ed414a5d8L;
      int settingsKeyHigh = (int) (settingsKey >>> 48);
      int settingsKeyMiddle = (int) (settingsKey << 16 >>> 48);
      int settingsKeyLow = (int) (settingsKey << 32 >>> 32);
      try {
        Object owner = p.c(-3475335768078142736L, key).get(this);
        Object[] args = p.a((short) settingsKeyHigh, (short) settingsKeyMiddle, settingsKeyLow);
        Method getter = p.d(-3501250538034233926L, key);
        Settings settings;
        try {
          settings = (Settings) getter.invoke(owner, args);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && settings == null) {
          // Reports the missing result.
          Object[] failArgs = p.a(3);
          Method fail = p.d(-3473475167909984547L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return settings;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public String getName(long key) {
    try {
      long sourceKey = key ^ 0x1eee6864f746L;
      long nameKey = key ^ 0x415015030d01L;
      try {
        Object[] sourceArgs = p.a(sourceKey);
        Method sourceGetter = p.d(4093453679851339437L, key);
        Object source;
        try {
          source = sourceGetter.invoke(this, sourceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] nameArgs = p.a(nameKey);
        Method nameGetter = p.d(4097823563380847259L, key);
        String name;
        try {
          name = (String) nameGetter.invoke(source, nameArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key >= 0L && name == null) {
          Object[] failArgs = p.a(4);
          Method fail = p.d(4075091713477128603L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return name;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public String getDescription() {
    try {
      long key = 97663130611617L;
      long sourceKey = key ^ 0x20f06d12e1bdL;
      long descriptionKey = key ^ 0x2753913d52a4L;
      try {
        Object[] sourceArgs = p.a(sourceKey);
        Method sourceGetter = p.d(3329814275605391446L, key);
        Object source;
        try {
          source = sourceGetter.invoke(this, sourceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] descriptionArgs = p.a(descriptionKey);
        Method descriptionGetter = p.d(3374845895998144959L, key);
        String description;
        try {
          description = (String) descriptionGetter.invoke(source, descriptionArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (description == null) {
          Object[] failArgs = p.a(5);
          Method fail = p.d(3348035225870870368L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return description;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public Date getTimestamp(long key) {
    try {
      long sourceKey = key ^ 0x7195c59a6b44L;
      long timestampKey = key ^ 0x44649e010fb9L;
      try {
        Object[] sourceArgs = p.a(sourceKey);
        Method sourceGetter = p.d(2072463373807146576L, key);
        Object source;
        try {
          source = sourceGetter.invoke(this, sourceArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] timestampArgs = p.a(timestampKey);
        Method timestampGetter = p.d(2067303780440011725L, key);
        Date timestamp;
        try {
          timestamp = (Date) timestampGetter.invoke(source, timestampArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (key > 0L && timestamp == null) {
          Object[] failArgs = p.a(6);
          Method fail = p.d(2067426289723250086L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return timestamp;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public ProjectHandle getContext(long key) {
    try {
      try {
        ProjectHandle context = (ProjectHandle) p.c(8645245390204144335L,
            key).get(this);
        if (key >= 0L && context == null) {
          Object[] failArgs = p.a(7);
          Method fail = p.d(8643684031023054562L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return context;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  public ComponentHandle findProvider(short keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long itemKey = key ^ 0x6a00564791dbL;
      boolean flowFlag = FeatureFlags.isEnabled();
      Object[] itemArgs = p.a(itemKey);
      Method itemGetter = p.d(2664972362519290533L, key);
      PluginLicense item;
      try {
        item = (PluginLicense) itemGetter.invoke(this, itemArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result = item;
      if (keyLow < 0) {
        if (flowFlag && result == null) {
          return null;
        }
        Object[] handleArgs = p.d();
        Method handleGetter = p.d(2654038739439121393L, key);
        try {
          result = handleGetter.invoke(item, handleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      return (ComponentHandle) result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @Nullable
  public PluginLicense getCachedItem(long key) {
    try {
      return (PluginLicense) p.c(-5378954677270851514L, key).get(this);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public void setCachedItem(@Nullable PluginLicense item, long key, boolean notify) {
    try {
      long listenerKey = key ^ 0x39503b702545L;
      long reporterKey = key ^ 0x6446f0dd41eaL;
      long contextKey = key ^ 0x79e1db0835fcL;
      long reportKey = key ^ 0x77ec85cb7e00L;
      long sessionKey = key ^ 0x3beb5cc9628dL;
      long assetKey = key ^ 0x656b7d68cef5L;
      long releaseKey = key ^ 0x656b7d68cef5L;
      boolean flowFlag = FeatureFlags.isActive();
      PluginLicense previous = (PluginLicense) p.c(-416532427768324316L, key)
          .get(this);
      p.c(-416532427768324316L, key).set(this, item);
      boolean notifyListener = notify;
      if (!flowFlag && notify) {
        if (key <= 0L) {
          return;
        }
        notifyListener = item instanceof RemoteListener;
      }
      if (notifyListener) {
        Object[] handleArgs = p.d();
        Method handleGetter = p.d(-401857320771179192L, key);
        ComponentHandle handle;
        try {
          handle = (ComponentHandle) handleGetter.invoke(item, handleArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        try {
          RemoteListener listener = (RemoteListener) item;
          Object[] listenerArgs = p.a(listenerKey, handle);
          Method listenerMethod = p.d(-416450903291738321L, key);
          try {
            listenerMethod.invoke(listener, listenerArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        } catch (CallbackException ex) {
          Logger logger = (Logger) p.c(-399916392396866812L, key).get(null);
          String message = ex.getMessage();
          if (!flowFlag) {
            if (message == null) {
              message = decodeString(1311748560 + 16584, -1311748560 - 13897, (int) key);
            } else {
              message = ex.getMessage();
            }
          }
          logger.error(decodeString(1311748560 + 16585, -1311748560 - 19876, (int) key) + message, ex);
          Object owner = p.c(-416376629005202121L, key).get(this);
          Object[] reporterArgs = p.a(reporterKey);
          Method reporterGetter = p.d(-404073161193407195L, key);
          Object reporter;
          try {
            reporter = reporterGetter.invoke(owner, reporterArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] contextArgs = p.a(contextKey);
          Method contextGetter = p.d(-399490641750311913L, key);
          Object context;
          try {
            context = contextGetter.invoke(this, contextArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] reportArgs = p.a(reportKey, context, ex);
          Method reportMethod = p.d(-416345170671322784L, key);
          try {
            reportMethod.invoke(reporter, reportArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
      }
      if (key >= 0L && !flowFlag && previous == item) {
        return;
      }
      // Releases the previously cached item according to its kind.
      boolean matched = previous instanceof SessionItem;
      if (key > 0L && !flowFlag) {
        if (matched) {
          SessionItem session = (SessionItem) previous;
          Object[] sessionArgs = p.a(sessionKey);
          Method sessionMethod = p.d(-416252980289059270L, key);
          try {
            sessionMethod.invoke(session, sessionArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matched = previous instanceof AssetSyncManager;
        if (matched) {
          AssetSyncManager assets = (AssetSyncManager) previous;
          Object[] assetArgs = p.a(null, assetKey);
          Method assetMethod = p.d(-418985078501165275L,
              key);
          try {
            assetMethod.invoke(assets, assetArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        matched = previous instanceof SecondaryClient;
      }
      if (!flowFlag) {
        if (matched) {
          SecondaryClient client = (SecondaryClient) previous;
          Object[] releaseArgs = p.a(null, releaseKey);
          Method releaseMethod = p.d(-413044759020970548L,
              key);
          try {
            releaseMethod.invoke(client, releaseArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          return;
        }
        if (key < 0L) {
          return;
        }
        matched = previous instanceof ChildPluginMarker;
      }
      if (!matched) {
        return;
      }
      ChildPluginMarker marker = (ChildPluginMarker) previous;
      Object[] releaseArgs = p.a(null, releaseKey);
      Method releaseMethod = p.d(-413044759020970548L, key);
      try {
        releaseMethod.invoke(marker, releaseArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  @NotNull
  public Collection getItems(short keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      try {
        Collection collection = (Collection) p.c(-8299015595748908954L, key)
            .get(this);
        if (collection == null) {
          Object[] failArgs = p.a(8);
          Method fail = p.d(-8296324233946364469L, key);
          try {
            fail.invoke(null, failArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return collection;
      } catch (IllegalArgumentException e) {
        throw wrapException(e);
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public PluginLicense findFirstOfType(short keyHigh, Class type, short keyMiddle, int keyLow) {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long itemsKey = key ^ 0x64f71e26602eL;
      int itemsKeyHigh = (int) (itemsKey >>> 48);
      int itemsKeyMiddle = (int) (itemsKey << 16 >>> 48);
      int itemsKeyLow = (int) (itemsKey << 32 >>> 32);
      boolean flowFlag = FeatureFlags.isEnabled();
      Object[] itemsArgs = p.a((short) itemsKeyHigh, (short) itemsKeyMiddle, itemsKeyLow);
      Method itemsGetter = p.d(-1393078145910310412L, key);
      Object allItems;
      try {
        allItems = itemsGetter.invoke(this, itemsArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] iteratorArgs = p.d();
      Method iteratorMethod = p.d(-1406344418291558591L, key);
      Iterator iterator;
      try {
        iterator = (Iterator) iteratorMethod.invoke(allItems, iteratorArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object result;
      while (true) {
        Object[] hasNextArgs = p.d();
        Method hasNextMethod = p.d(-1409117477818253810L, key);
        boolean hasNext;
        try {
          hasNext = (Boolean) hasNextMethod.invoke(iterator, hasNextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        if (!hasNext) {
          return null;
        }
        Object[] nextArgs = p.d();
        Method nextMethod = p.d(-1409016769062935090L, key);
        Object next;
        try {
          next = nextMethod.invoke(iterator, nextArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        PluginLicense candidate = (PluginLicense) next;
        result = type;
        if (keyHigh < 0) {
          break;
        }
        if (flowFlag) {
          boolean assignable = type.isAssignableFrom(candidate.getClass());
          if (keyMiddle < 0) {
            if (!assignable) {
              return null;
            }
            continue;
          }
          if (!assignable) {
            continue;
          }
        }
        result = type.cast(candidate);
        break;
      }
      return (PluginLicense) result;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static boolean isSecondaryItem(PluginLicense item) {
    long key = 16611949503462L;
    boolean flowFlag = FeatureFlags.isEnabled();
    boolean result = item instanceof SecondaryClient;
    if (flowFlag) {
      result = !result;
    }
    return result;
  }

  private static boolean isPrimaryItem(PluginLicense item) {
    long key = 14469316673531L;
    boolean flowFlag = FeatureFlags.isEnabled();
    boolean result = item instanceof TicketClient;
    if (flowFlag) {
      result = !result;
    }
    return result;
  }

  // Throws IllegalStateException for codes 3 to 8 and IllegalArgumentException otherwise.
  private static void failWith(int code) {
    long key = 17696363725331L;
    boolean flowFlag = FeatureFlags.isActive();
    String format;
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        format = decodeString(1098497670 - 29470, 1098497670 - 21601, (int) key);
        break;
      default:
        format = decodeString(1098497670 - 29469, -1098497670 - -31812, (int) key);
        break;
    }
    int argCount;
    if (flowFlag) {
      argCount = code;
    } else {
      switch (code) {
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          argCount = 2;
          break;
        default:
          argCount = 3;
          break;
      }
    }
    Object[] args = new Object[argCount];
    if (!flowFlag) {
      switch (code) {
        case 2:
          args[0] = decodeString(1098497670 - 29464, -1098497670 - -(char) -23824, (int) key);
          break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
          args[0] = decodeString(1098497670 - 29465, 1098497670 - 21937, (int) key);
          break;
        default:
          args[0] = decodeString(1098497670 - 29463, 1098497670 - 27967, (int) key);
          break;
      }
    }
    switch (code) {
      default:
        args[1] = decodeString(1098497670 - 29466, 1098497670 - (char) -25241, (int) key);
        if (!flowFlag) {
          break;
        }
      case 3:
        args[1] = decodeString(1098497670 - 29475, 1098497670 - (char) -25158, (int) key);
        if (!flowFlag) {
          break;
        }
      case 4:
        args[1] = decodeString(1098497670 - 29476, -1098497670 - -21239, (int) key);
        if (!flowFlag) {
          break;
        }
      case 5:
        args[1] = decodeString(1098497670 - 29477, -1098497670 - -22387, (int) key);
        if (!flowFlag) {
          break;
        }
      case 6:
        args[1] = decodeString(1098497670 - 29478, -1098497670 - -(char) -23354, (int) key);
        if (!flowFlag) {
          break;
        }
      case 7:
        args[1] = decodeString(1098497670 - 29471, -1098497670 - -18359, (int) key);
        if (!flowFlag) {
          break;
        }
      case 8:
        args[1] = decodeString(1098497670 - 29472, 1098497670 - (char) -29378, (int) key);
        break;
    }
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        break;
      default:
        args[2] = decodeString(1098497670 - 29473, 1098497670 - 28213, (int) key);
        break;
    }
    String message = String.format(format, args);
    RuntimeException failure;
    switch (code) {
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
        failure = new IllegalStateException(message);
        break;
      default:
        failure = new IllegalArgumentException(message);
        break;
    }
    throw failure;
  }

  private static Exception wrapException(Exception exception) {
    return exception;
  }

  // Decodes an entry of the string table on first use and caches it.
  private static String decodeString(int slotKey, int seed, int key) {
    int slot = (slotKey ^ key ^ 0x978) & 0xffff;
    if (decodedStrings[slot] == null) {
      char[] chars = encodedStrings[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 40;
          break;
        case 1:
          shift = 216;
          break;
        case 2:
          shift = 62;
          break;
        case 3:
          shift = 22;
          break;
        case 4:
          shift = 51;
          break;
        case 5:
          shift = 235;
          break;
        case 6:
          shift = 243;
          break;
        case 7:
          shift = 223;
          break;
        case 8:
          shift = 14;
          break;
        case 9:
          shift = 134;
          break;
        case 10:
          shift = 151;
          break;
        case 11:
          shift = 220;
          break;
        case 12:
          shift = 100;
          break;
        case 13:
          shift = 135;
          break;
        case 14:
          shift = 170;
          break;
        case 15:
          shift = 168;
          break;
        case 16:
          shift = 58;
          break;
        case 17:
          shift = 94;
          break;
        case 18:
          shift = 123;
          break;
        case 19:
          shift = 19;
          break;
        case 20:
          shift = 163;
          break;
        case 21:
          shift = 115;
          break;
        case 22:
          shift = 238;
          break;
        case 23:
          shift = 200;
          break;
        case 24:
          shift = 117;
          break;
        case 25:
          shift = 95;
          break;
        case 26:
          shift = 96;
          break;
        case 27:
          shift = 1;
          break;
        case 28:
          shift = 63;
          break;
        case 29:
          shift = 77;
          break;
        case 30:
          shift = 73;
          break;
        case 31:
          shift = 190;
          break;
        case 32:
          shift = 37;
          break;
        case 33:
          shift = 255;
          break;
        case 34:
          shift = 234;
          break;
        case 35:
          shift = 222;
          break;
        case 36:
          shift = 215;
          break;
        case 37:
          shift = 248;
          break;
        case 38:
          shift = 29;
          break;
        case 39:
          shift = 126;
          break;
        case 40:
          shift = 109;
          break;
        case 41:
          shift = 153;
          break;
        case 42:
          shift = 160;
          break;
        case 43:
          shift = 141;
          break;
        case 44:
          shift = 192;
          break;
        case 45:
          shift = 16;
          break;
        case 46:
          shift = 7;
          break;
        case 47:
          shift = 2;
          break;
        case 48:
          shift = 189;
          break;
        case 49:
          shift = 50;
          break;
        case 50:
          shift = 213;
          break;
        case 51:
          shift = 45;
          break;
        case 52:
          shift = 48;
          break;
        case 53:
          shift = 211;
          break;
        case 54:
          shift = 174;
          break;
        case 55:
          shift = 10;
          break;
        case 56:
          shift = 149;
          break;
        case 57:
          shift = 112;
          break;
        case 58:
          shift = 138;
          break;
        case 59:
          shift = 107;
          break;
        case 60:
          shift = 18;
          break;
        case 61:
          shift = 114;
          break;
        case 62:
          shift = 252;
          break;
        case 63:
          shift = 34;
          break;
        case 64:
          shift = 232;
          break;
        case 65:
          shift = 241;
          break;
        case 66:
          shift = 187;
          break;
        case 67:
          shift = 182;
          break;
        case 68:
          shift = 20;
          break;
        case 69:
          shift = 8;
          break;
        case 70:
          shift = 91;
          break;
        case 71:
          shift = 158;
          break;
        case 72:
          shift = 116;
          break;
        case 73:
          shift = 70;
          break;
        case 74:
          shift = 156;
          break;
        case 75:
          shift = 6;
          break;
        case 76:
          shift = 228;
          break;
        case 77:
          shift = 74;
          break;
        case 78:
          shift = 154;
          break;
        case 79:
          shift = 201;
          break;
        case 80:
          shift = 148;
          break;
        case 81:
          shift = 103;
          break;
        case 82:
          shift = 254;
          break;
        case 83:
          shift = 173;
          break;
        case 84:
          shift = 25;
          break;
        case 85:
          shift = 75;
          break;
        case 86:
          shift = 27;
          break;
        case 87:
          shift = 194;
          break;
        case 88:
          shift = 84;
          break;
        case 89:
          shift = 146;
          break;
        case 90:
          shift = 131;
          break;
        case 91:
          shift = 179;
          break;
        case 92:
          shift = 164;
          break;
        case 93:
          shift = 71;
          break;
        case 94:
          shift = 61;
          break;
        case 95:
          shift = 68;
          break;
        case 96:
          shift = 30;
          break;
        case 97:
          shift = 231;
          break;
        case 98:
          shift = 60;
          break;
        case 99:
          shift = 129;
          break;
        case 100:
          shift = 32;
          break;
        case 101:
          shift = 132;
          break;
        case 102:
          shift = 122;
          break;
        case 103:
          shift = 21;
          break;
        case 104:
          shift = 233;
          break;
        case 105:
          shift = 162;
          break;
        case 106:
          shift = 57;
          break;
        case 107:
          shift = 67;
          break;
        case 108:
          shift = 4;
          break;
        case 109:
          shift = 253;
          break;
        case 110:
          shift = 230;
          break;
        case 111:
          shift = 17;
          break;
        case 112:
          shift = 250;
          break;
        case 113:
          shift = 136;
          break;
        case 114:
          shift = 98;
          break;
        case 115:
          shift = 81;
          break;
        case 116:
          shift = 47;
          break;
        case 117:
          shift = 119;
          break;
        case 118:
          shift = 102;
          break;
        case 119:
          shift = 64;
          break;
        case 120:
          shift = 157;
          break;
        case 121:
          shift = 155;
          break;
        case 122:
          shift = 97;
          break;
        case 123:
          shift = 26;
          break;
        case 124:
          shift = 137;
          break;
        case 125:
          shift = 209;
          break;
        case 126:
          shift = 244;
          break;
        case 127:
          shift = 251;
          break;
        case 128:
          shift = 110;
          break;
        case 129:
          shift = 108;
          break;
        case 130:
          shift = 13;
          break;
        case 131:
          shift = 33;
          break;
        case 132:
          shift = 180;
          break;
        case 133:
          shift = 118;
          break;
        case 134:
          shift = 206;
          break;
        case 135:
          shift = 44;
          break;
        case 136:
          shift = 127;
          break;
        case 137:
          shift = 15;
          break;
        case 138:
          shift = 176;
          break;
        case 139:
          shift = 49;
          break;
        case 140:
          shift = 93;
          break;
        case 141:
          shift = 197;
          break;
        case 142:
          shift = 139;
          break;
        case 143:
          shift = 92;
          break;
        case 144:
          shift = 172;
          break;
        case 145:
          shift = 225;
          break;
        case 146:
          shift = 143;
          break;
        case 147:
          shift = 99;
          break;
        case 148:
          shift = 0;
          break;
        case 149:
          shift = 28;
          break;
        case 150:
          shift = 240;
          break;
        case 151:
          shift = 83;
          break;
        case 152:
          shift = 202;
          break;
        case 153:
          shift = 128;
          break;
        case 154:
          shift = 120;
          break;
        case 155:
          shift = 106;
          break;
        case 156:
          shift = 5;
          break;
        case 157:
          shift = 212;
          break;
        case 158:
          shift = 207;
          break;
        case 159:
          shift = 167;
          break;
        case 160:
          shift = 124;
          break;
        case 161:
          shift = 152;
          break;
        case 162:
          shift = 39;
          break;
        case 163:
          shift = 249;
          break;
        case 164:
          shift = 218;
          break;
        case 165:
          shift = 104;
          break;
        case 166:
          shift = 31;
          break;
        case 167:
          shift = 78;
          break;
        case 168:
          shift = 236;
          break;
        case 169:
          shift = 88;
          break;
        case 170:
          shift = 161;
          break;
        case 171:
          shift = 90;
          break;
        case 172:
          shift = 147;
          break;
        case 173:
          shift = 224;
          break;
        case 174:
          shift = 85;
          break;
        case 175:
          shift = 52;
          break;
        case 176:
          shift = 169;
          break;
        case 177:
          shift = 208;
          break;
        case 178:
          shift = 183;
          break;
        case 179:
          shift = 76;
          break;
        case 180:
          shift = 54;
          break;
        case 181:
          shift = 144;
          break;
        case 182:
          shift = 181;
          break;
        case 183:
          shift = 159;
          break;
        case 184:
          shift = 24;
          break;
        case 185:
          shift = 140;
          break;
        case 186:
          shift = 184;
          break;
        case 187:
          shift = 111;
          break;
        case 188:
          shift = 175;
          break;
        case 189:
          shift = 46;
          break;
        case 190:
          shift = 227;
          break;
        case 191:
          shift = 121;
          break;
        case 192:
          shift = 105;
          break;
        case 193:
          shift = 113;
          break;
        case 194:
          shift = 41;
          break;
        case 195:
          shift = 130;
          break;
        case 196:
          shift = 43;
          break;
        case 197:
          shift = 177;
          break;
        case 198:
          shift = 239;
          break;
        case 199:
          shift = 219;
          break;
        case 200:
          shift = 188;
          break;
        case 201:
          shift = 185;
          break;
        case 202:
          shift = 69;
          break;
        case 203:
          shift = 237;
          break;
        case 204:
          shift = 133;
          break;
        case 205:
          shift = 11;
          break;
        case 206:
          shift = 178;
          break;
        case 207:
          shift = 86;
          break;
        case 208:
          shift = 229;
          break;
        case 209:
          shift = 55;
          break;
        case 210:
          shift = 245;
          break;
        case 211:
          shift = 59;
          break;
        case 212:
          shift = 166;
          break;
        case 213:
          shift = 171;
          break;
        case 214:
          shift = 72;
          break;
        case 215:
          shift = 217;
          break;
        case 216:
          shift = 79;
          break;
        case 217:
          shift = 214;
          break;
        case 218:
          shift = 80;
          break;
        case 219:
          shift = 38;
          break;
        case 220:
          shift = 191;
          break;
        case 221:
          shift = 203;
          break;
        case 222:
          shift = 12;
          break;
        case 223:
          shift = 3;
          break;
        case 224:
          shift = 9;
          break;
        case 225:
          shift = 87;
          break;
        case 226:
          shift = 221;
          break;
        case 227:
          shift = 53;
          break;
        case 228:
          shift = 82;
          break;
        case 229:
          shift = 186;
          break;
        case 230:
          shift = 165;
          break;
        case 231:
          shift = 193;
          break;
        case 232:
          shift = 247;
          break;
        case 233:
          shift = 150;
          break;
        case 234:
          shift = 125;
          break;
        case 235:
          shift = 35;
          break;
        case 236:
          shift = 36;
          break;
        case 237:
          shift = 210;
          break;
        case 238:
          shift = 226;
          break;
        case 239:
          shift = 204;
          break;
        case 240:
          shift = 196;
          break;
        case 241:
          shift = 42;
          break;
        case 242:
          shift = 199;
          break;
        case 243:
          shift = 145;
          break;
        case 244:
          shift = 56;
          break;
        case 245:
          shift = 198;
          break;
        case 246:
          shift = 23;
          break;
        case 247:
          shift = 142;
          break;
        case 248:
          shift = 65;
          break;
        case 249:
          shift = 205;
          break;
        case 250:
          shift = 242;
          break;
        case 251:
          shift = 195;
          break;
        case 252:
          shift = 89;
          break;
        case 253:
          shift = 101;
          break;
        case 254:
          shift = 246;
          break;
        default:
          shift = 66;
          break;
      }
      int mixed = seed ^ key;
      int evenKey = (mixed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int index = 0; index < chars.length; index++) {
        char current = chars[index];
        if (index % 2 == 0) {
          chars[index] = (char) (current ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[index]) & 0xff;
        } else {
          chars[index] = (char) (current ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[index]) & 0xff;
        }
      }
      decodedStrings[slot] = new String(chars).intern();
    }
    return decodedStrings[slot];
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
