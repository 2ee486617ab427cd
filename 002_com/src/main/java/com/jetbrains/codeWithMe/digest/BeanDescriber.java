package com.jetbrains.codeWithMe.digest;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.jetbrains.codeWithMe.model.ReflectionHelper;
import org.jetbrains.annotations.Nullable;

public class BeanDescriber {

  private static final ConcurrentHashMap<Class, List<FieldEntry>> propertyCache = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<Class, MethodHandle> handleCache = new ConcurrentHashMap<>();

  private static Set<String> nameSet;

  private static final String[] strings;

  private static final String[] resolved;

  static {
    // unpack the encrypted string table: two packed parts, each made of length-prefixed chunks
    String[] decoded = new String[10];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = '\u0016';
    int pos = -1;
    int key = 37;
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 46; break;
          case 1: mask = 32; break;
          case 2: mask = 59; break;
          case 3: mask = 68; break;
          case 4: mask = 109; break;
          case 5: mask = 64; break;
          default: mask = 59;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      packed = "";
      packedLength = packed.length();
      chunkLength = '\u0007';
      pos = -1;
      key = 113;
      lastPart = true;
    }
    strings = decoded;
    resolved = new String[10];

    long seed = 1635940280257L;
    HashSet<String> names = new HashSet<>(Arrays.asList(new String[]{
      decode(-442230180 - 11245, 442230180 + 18189, (int) seed),
      decode(-442230180 - 11246, 442230180 + 31587, (int) seed),
      decode(-442230180 - 11247, 442230180 + 6871, (int) seed),
      decode(-442230180 - 11248, -442230180 - 16175, (int) seed),
      decode(-442230180 - 11257, -442230180 - 31506, (int) seed),
      decode(-442230180 - 11258, -442230180 - 17427, (int) seed)}));
    try {
      Field nameSetField = ReflectionHelper.getField(-6627377578030425530L, seed);
      nameSetField.set(null, names);
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  public static boolean isExcluded(long key, String key2) {
    try {
      Field nameSetField1 = ReflectionHelper.getField(-397504595300268997L, key);
      return ((Set) nameSetField1.get(null)).contains((String)key2);
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  public static List getProperties(Class cls, short classId, short imageId, int classHash) {
    long key = ((long) classHash & 0xffffffffl);
    key |= ((long) imageId << 32) & 0x0000ffff00000000l;
    key |= ((long) classId << 48) & 0xffff000000000000l;
    long propertiesKey = key ^ 0x65c0a14bd161l;
    String secret = FlowGuard.token();
    try {
      Field f = ReflectionHelper.getField(-3792002583584409239l, key);
      List<FieldEntry> fields = ((ConcurrentHashMap<Class, List<FieldEntry>>) f.get(null)).get(cls);
      if (secret == null || fields != null) {
        return fields;
      }
      Method getPropertiesMethod = ReflectionHelper.getMethod(-3791932304351693995l, key);
      List fields1;
      try {
        fields1 = (List) getPropertiesMethod.invoke(null, ReflectionHelper.args(cls, propertiesKey));
      } catch (InvocationTargetException e) {
        throw sneakyThrow(e.getTargetException());
      }
      Field field3 = ReflectionHelper.getField(-3792002583584409239l, key);
      ((ConcurrentHashMap<Class, List<FieldEntry>>) field3.get(null)).put(cls, fields1);
      return fields1;
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
  }

  private static List collectProperties(Class<?> cls, long key) {
    long exclusionKey = key ^ 0x58ec7c34e075l;
    int classHash = (int) ((key ^ 0x23a77e5b51e4l) >>> 48);
    int imageId = (int) ((key ^ 0x23a77e5b51e4l) << 16 >>> 48);
    int classId = (int) ((key ^ 0x23a77e5b51e4l) << 32 >>> 32);
    String secret = FlowGuard.token();
    try {
      List<FieldEntry> entries = new ArrayList<>();
      BeanInfo beanInfo = Introspector.getBeanInfo(cls);
      PropertyDescriptor[] descriptors = beanInfo.getPropertyDescriptors();
      int index = 0;
      while (index < descriptors.length) {
        PropertyDescriptor descriptor = descriptors[index];
        String name = descriptor.getName();
        Method isExcludedMethod = ReflectionHelper.getMethod(1874029545710176982l, key);
        boolean excluded;
        try {
          excluded = (Boolean) isExcludedMethod.invoke(null, ReflectionHelper.args(exclusionKey, name));
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }
        if (secret != null) {
          if (!excluded) {
            entries.add(new FieldEntry(
              (short) classHash,
              name,
              (short) imageId,
              descriptor.getPropertyType(),
              descriptor.getReadMethod(),
              descriptor.getWriteMethod(),
              classId
            ));
          } else if (key <= 0) {
            // checks the same property again
            continue;
          }
        }
        index++;
        if (secret == null) {
          break;
        }
      }
      return entries;
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Nullable
  private static MethodHandle findHandle(Class<?> cls, long arg) throws NoSuchMethodException, IllegalAccessException {
    String secret = FlowGuard.token();
    Field handleCacheField = ReflectionHelper.getField(-28630640521732735l, arg);
    Object o = handleCacheField.get(null);
    if (arg <= 0) {
      return (MethodHandle) o;
    }

    if (secret != null) {
      if (!((ConcurrentHashMap<Class, MethodHandle>) o).containsKey(cls)) {
        Method lookupMethod = ReflectionHelper.getMethod(-7346435965033722l, arg);
        MethodHandles.Lookup lookup;
        try {
          lookup = (MethodHandles.Lookup) lookupMethod.invoke(null, ReflectionHelper.noArgs());
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }
        try {
          String methodName = decode(-945932190 + -(char) -32148, 945932190 + (char) -30620, (int) arg);
          Method descriptorApiMethod1 = ReflectionHelper.getMethod(-28671877975573576l, arg);
          Object methodType;
          try {
            methodType = descriptorApiMethod1.invoke(null, ReflectionHelper.args(String.class, String.class, new Class[0]));
          } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
          }
          Method descriptorApiMethod = ReflectionHelper.getMethod(-28488970789731112l, arg);
          MethodHandle methodHandle;
          try {
            methodHandle = (MethodHandle) descriptorApiMethod.invoke(lookup, ReflectionHelper.args(cls, methodName, methodType));
          } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
          }
          Field nameSetField7 = ReflectionHelper.getField(-28630640521732735l, arg);
          ((ConcurrentHashMap<Class, MethodHandle>) nameSetField7.get(null)).put(cls, methodHandle);
          return methodHandle;
        } catch (ReflectiveOperationException e) {
          return null;
        }
      }
      Field nameSetField = ReflectionHelper.getField(-28630640521732735l, arg);
      o = nameSetField.get(null);
    }
    return ((ConcurrentHashMap<Class, MethodHandle>) o).get(cls);
  }

  public static String describe(Object instance, long key) {
    int classHash = (int) ((key ^ 0x7b78d9275e75l) >>> 48);
    int imageId = (int) ((key ^ 0x7b78d9275e75l) << 16 >>> 48);
    int classId = (int) ((key ^ 0x7b78d9275e75l) << 32 >>> 32);
    String secret = FlowGuard.token();
    StringBuilder sb = new StringBuilder();
    Class<?> cls = instance.getClass();
    sb.append(cls.getSimpleName()).append("");
    boolean first = true;
    Method getPropertiesMethod = ReflectionHelper.getMethod(-7781628256429032499l, key);
    List properties;
    try {
      properties = (List) getPropertiesMethod.invoke(null, ReflectionHelper.args(cls, (short) classHash, (short) imageId, classId));
    } catch (InvocationTargetException e) {
      throw sneakyThrow(e.getTargetException());
    } catch (IllegalAccessException e) {
      throw sneakyThrow(e);
    }
    Iterator iterator = properties.iterator();
    while (iterator.hasNext()) {
      FieldEntry entry = (FieldEntry) iterator.next();
      try {
        Method getNameFieldMethod = ReflectionHelper.getMethod(-7781419828098362065l, key);
        String name;
        try {
          name = (String) getNameFieldMethod.invoke(entry, ReflectionHelper.args(key ^ 0x3e960df40b90l));
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }

        Method getReadMethodMethod = ReflectionHelper.getMethod(-7781490059627902722l, key);
        Method readMethod;
        try {
          readMethod = (Method) getReadMethodMethod.invoke(entry, ReflectionHelper.args(key ^ 0x693888f649cbl));
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }

        Method readMethodMethod = ReflectionHelper.getMethod(-7723646267630574623l, key);
        Object value;
        try {
          value = readMethodMethod.invoke(readMethod, ReflectionHelper.args(instance, new Object[0]));
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }

        if (key <= 0) {
          return secret;
        }
        if (secret == null) {
          return sb.toString();
        }

        Method getAnnotationMethod = ReflectionHelper.getMethod(-7702356082461437388l, key);
        Annotation annotation1;
        try {
          annotation1 = (Annotation) getAnnotationMethod.invoke(readMethod, ReflectionHelper.args(Masked.class));
        } catch (InvocationTargetException e) {
          throw sneakyThrow(e.getTargetException());
        }

        String descriptions;
        if (annotation1 != null) {
          if (value == null) {
            descriptions = "";
          } else {
            descriptions = value.toString();
            if (!descriptions.isEmpty()) {
              descriptions = decode(476701590 + (char) -1056, -476701590 + -(char) -11152, (int) key);
            } else {
              descriptions = "";
            }
          }
        } else {
          Method getInstanceFieldMethod1 = ReflectionHelper.getMethod(-7702766275633486823l, key);
          MethodHandle instanceFieldMethod1;
          try {
            instanceFieldMethod1 = (MethodHandle) getInstanceFieldMethod1.invoke(null, ReflectionHelper.args(cls, key ^ 0x29addbf76a81l));
          } catch (InvocationTargetException e) {
            throw sneakyThrow(e.getTargetException());
          }
          if (instanceFieldMethod1 != null) {
            Method getDescriptionMethod = ReflectionHelper.getMethod(-7702841670533292245l, key);
            Object o;
            try {
              o = getDescriptionMethod.invoke(instanceFieldMethod1, ReflectionHelper.args(instance));
            } catch (InvocationTargetException e) {
              throw sneakyThrow(e.getTargetException());
            }
            Method getIdMethod = ReflectionHelper.getMethod(-7702578723658129066l, key);
            try {
              descriptions = (String) getIdMethod.invoke(o, ReflectionHelper.args(Arrays.asList(name, value)));
            } catch (InvocationTargetException e) {
              throw sneakyThrow(e.getTargetException());
            }
          } else {
            descriptions = String.valueOf(value);
          }
        }

        if (first) {
          first = false;
        } else {
          sb.append(decode(476701590 + (char) -1057, 476701590 + (char) -7156, (int) key));
        }
        sb.append(name).append(decode((476701590 +(char) -1058), (476832660 -(char) -5357), (int)key))
                .append(descriptions)
                .append("");
      } catch (ReflectiveOperationException e) {
        e.printStackTrace();
      } catch (Throwable e) {
        throw new RuntimeException(e);
      }
    }
    sb.append("");
    return sb.toString();
  }

  private
  static Exception passThrough(Exception e) {
    return e;
  }

  // throws the given throwable unchanged, also where it is a checked exception
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  private static String decode(int x, int y, int h) {
    int sid = (x ^ h ^ 0x49aa) & 0xffff;
    if (resolved[sid] == null) {
      char[] cstr = strings[sid].toCharArray();
      int r;
      switch (cstr[0] & 0xFF) {
        case 0: r = 136; break;
        case 1: r = 179; break;
        case 2: r = 99; break;
        case 3: r = 231; break;
        case 4: r = 108; break;
        case 5: r = 255; break;
        case 6: r = 253; break;
        case 7: r = 54; break;
        case 8: r = 48; break;
        case 9: r = 138; break;
        case 10: r = 10; break;
        case 11: r = 111; break;
        case 12: r = 19; break;
        case 13: r = 147; break;
        case 14: r = 181; break;
        case 15: r = 73; break;
        case 16: r = 126; break;
        case 17: r = 95; break;
        case 18: r = 12; break;
        case 19: r = 59; break;
        case 20: r = 58; break;
        case 21: r = 46; break;
        case 22: r = 161; break;
        case 23: r = 128; break;
        case 24: r = 105; break;
        case 25: r = 207; break;
        case 26: r = 31; break;
        case 27: r = 155; break;
        case 28: r = 77; break;
        case 29: r = 131; break;
        case 30: r = 186; break;
        case 31: r = 165; break;
        case 32: r = 123; break;
        case 33: r = 64; break;
        case 34: r = 88; break;
        case 35: r = 237; break;
        case 36: r = 242; break;
        case 37: r = 76; break;
        case 38: r = 21; break;
        case 39: r = 194; break;
        case 40: r = 52; break;
        case 41: r = 189; break;
        case 42: r = 37; break;
        case 43: r = 74; break;
        case 44: r = 6; break;
        case 45: r = 120; break;
        case 46: r = 125; break;
        case 47: r = 150; break;
        case 48: r = 145; break;
        case 49: r = 33; break;
        case 50: r = 140; break;
        case 51: r = 17; break;
        case 52: r = 127; break;
        case 53: r = 39; break;
        case 54: r = 168; break;
        case 55: r = 60; break;
        case 56: r = 219; break;
        case 57: r = 187; break;
        case 58: r = 232; break;
        case 59: r = 121; break;
        case 60: r = 66; break;
        case 61: r = 63; break;
        case 62: r = 30; break;
        case 63: r = 4; break;
        case 64: r = 252; break;
        case 65: r = 206; break;
        case 66: r = 97; break;
        case 67: r = 42; break;
        case 68: r = 174; break;
        case 69: r = 139; break;
        case 70: r = 32; break;
        case 71: r = 100; break;
        case 72: r = 212; break;
        case 73: r = 201; break;
        case 74: r = 182; break;
        case 75: r = 190; break;
        case 76: r = 1; break;
        case 77: r = 209; break;
        case 78: r = 80; break;
        case 79: r = 144; break;
        case 80: r = 34; break;
        case 81: r = 239; break;
        case 82: r = 197; break;
        case 83: r = 218; break;
        case 84: r = 233; break;
        case 85: r = 142; break;
        case 86: r = 109; break;
        case 87: r = 0; break;
        case 88: r = 43; break;
        case 89: r = 247; break;
        case 90: r = 230; break;
        case 91: r = 116; break;
        case 92: r = 160; break;
        case 93: r = 250; break;
        case 94: r = 119; break;
        case 95: r = 133; break;
        case 96: r = 110; break;
        case 97: r = 229; break;
        case 98: r = 40; break;
        case 99: r = 92; break;
        case 100: r = 245; break;
        case 101: r = 211; break;
        case 102: r = 5; break;
        case 103: r = 178; break;
        case 104: r = 134; break;
        case 105: r = 184; break;
        case 106: r = 223; break;
        case 107: r = 118; break;
        case 108: r = 41; break;
        case 109: r = 248; break;
        case 110: r = 129; break;
        case 111: r = 23; break;
        case 112: r = 62; break;
        case 113: r = 93; break;
        case 114: r = 83; break;
        case 115: r = 90; break;
        case 116: r = 44; break;
        case 117: r = 235; break;
        case 118: r = 156; break;
        case 119: r = 91; break;
        case 120: r = 106; break;
        case 121: r = 149; break;
        case 122: r = 28; break;
        case 123: r = 224; break;
        case 124: r = 238; break;
        case 125: r = 177; break;
        case 126: r = 102; break;
        case 127: r = 164; break;
        case 128: r = 47; break;
        case 129: r = 198; break;
        case 130: r = 225; break;
        case 131: r = 202; break;
        case 132: r = 236; break;
        case 133: r = 56; break;
        case 134: r = 191; break;
        case 135: r = 154; break;
        case 136: r = 13; break;
        case 137: r = 143; break;
        case 138: r = 221; break;
        case 139: r = 157; break;
        case 140: r = 169; break;
        case 141: r = 89; break;
        case 142: r = 193; break;
        case 143: r = 148; break;
        case 144: r = 85; break;
        case 145: r = 84; break;
        case 146: r = 188; break;
        case 147: r = 75; break;
        case 148: r = 38; break;
        case 149: r = 115; break;
        case 150: r = 36; break;
        case 151: r = 24; break;
        case 152: r = 213; break;
        case 153: r = 153; break;
        case 154: r = 226; break;
        case 155: r = 78; break;
        case 156: r = 234; break;
        case 157: r = 135; break;
        case 158: r = 151; break;
        case 159: r = 69; break;
        case 160: r = 81; break;
        case 161: r = 87; break;
        case 162: r = 152; break;
        case 163: r = 243; break;
        case 164: r = 53; break;
        case 165: r = 57; break;
        case 166: r = 101; break;
        case 167: r = 210; break;
        case 168: r = 171; break;
        case 169: r = 117; break;
        case 170: r = 146; break;
        case 171: r = 216; break;
        case 172: r = 50; break;
        case 173: r = 220; break;
        case 174: r = 203; break;
        case 175: r = 35; break;
        case 176: r = 113; break;
        case 177: r = 185; break;
        case 178: r = 25; break;
        case 179: r = 199; break;
        case 180: r = 18; break;
        case 181: r = 176; break;
        case 182: r = 208; break;
        case 183: r = 2; break;
        case 184: r = 51; break;
        case 185: r = 170; break;
        case 186: r = 20; break;
        case 187: r = 7; break;
        case 188: r = 158; break;
        case 189: r = 241; break;
        case 190: r = 183; break;
        case 191: r = 8; break;
        case 192: r = 222; break;
        case 193: r = 27; break;
        case 194: r = 29; break;
        case 195: r = 103; break;
        case 196: r = 65; break;
        case 197: r = 11; break;
        case 198: r = 122; break;
        case 199: r = 227; break;
        case 200: r = 246; break;
        case 201: r = 72; break;
        case 202: r = 71; break;
        case 203: r = 15; break;
        case 204: r = 215; break;
        case 205: r = 244; break;
        case 206: r = 70; break;
        case 207: r = 107; break;
        case 208: r = 112; break;
        case 209: r = 124; break;
        case 210: r = 192; break;
        case 211: r = 98; break;
        case 212: r = 86; break;
        case 213: r = 163; break;
        case 214: r = 162; break;
        case 215: r = 166; break;
        case 216: r = 104; break;
        case 217: r = 26; break;
        case 218: r = 67; break;
        case 219: r = 96; break;
        case 220: r = 200; break;
        case 221: r = 214; break;
        case 222: r = 180; break;
        case 223: r = 3; break;
        case 224: r = 175; break;
        case 225: r = 137; break;
        case 226: r = 94; break;
        case 227: r = 9; break;
        case 228: r = 61; break;
        case 229: r = 49; break;
        case 230: r = 251; break;
        case 231: r = 16; break;
        case 232: r = 82; break;
        case 233: r = 173; break;
        case 234: r = 45; break;
        case 235: r = 205; break;
        case 236: r = 114; break;
        case 237: r = 79; break;
        case 238: r = 195; break;
        case 239: r = 217; break;
        case 240: r = 254; break;
        case 241: r = 132; break;
        case 242: r = 240; break;
        case 243: r = 196; break;
        case 244: r = 55; break;
        case 245: r = 249; break;
        case 246: r = 159; break;
        case 247: r = 22; break;
        case 248: r = 130; break;
        case 249: r = 204; break;
        case 250: r = 172; break;
        case 251: r = 14; break;
        case 252: r = 167; break;
        case 253: r = 68; break;
        case 254: r = 228; break;
        default: r = 141;
      }
      int n = r;
      int kl = (h ^ y) & 0xFF;
      kl -= n;
      if (kl < 0) kl += 0x100;
      int kh = ((h ^ y) & 0xFFFF) >>> 8;
      kh -= n;
      if (kh < 0) kh += 0x100;
      for (int i = 0; i < cstr.length; i++) {
        if (i % 2 == 0) {
          cstr[i] ^= kl;
          kl = (((kl << 5) | (kl >>> 3)) ^ cstr[i]) & 0xFF;
        } else {
          cstr[i] ^= kh;
          kh = (((kh << 5) | (kh >>> 3)) ^ cstr[i]) & 0xFF;
        }
      }
      resolved[sid] = new String(cstr).intern();
    }
    return resolved[sid];
  }
}
