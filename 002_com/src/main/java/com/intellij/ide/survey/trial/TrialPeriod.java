package com.intellij.ide.survey.trial;

import com.intellij.common.model.ComponentHandle;
import com.intellij.ide.survey.ActionTarget;
import com.intellij.ide.survey.BannerProvider;
import com.intellij.ide.survey.ClientDescriptor;
import com.intellij.ide.access.dialog.ActionDescriptor;
import com.intellij.ide.access.dialog.BannerType;
import com.intellij.ide.access.dialog.LicenseInfo;
import com.jetbrains.codeWithMe.model.ReflectionTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

class TrialPeriod extends BaseProxy implements LicenseCheck {
  private static final String[] strings2;

  private static final String[] cache;

  // Decodes the string table that decrypt() reads from.
  static {
    String[] decoded = new String[7];
    int count = 0;
    String source = "";
    int sourceLength = source.length();
    char chunkLength = '>';
    int pos = -1;
    outer:
    while (true) {
      int key = 75;
      pos++;
      String chunk = source.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        // single-character chunks are decoded before the length check
        boolean checkFirst = length > 1;
        while (!checkFirst || index < length) {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 95;
              break;
            case 1:
              mask = 42;
              break;
            case 2:
              mask = 22;
              break;
            case 3:
              mask = 8;
              break;
            case 4:
              mask = 10;
              break;
            case 5:
              mask = 32;
              break;
            default:
              mask = 7;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
          checkFirst = true;
        }
        String value = new String(chars).intern();
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < sourceLength) {
              chunkLength = source.charAt(pos);
              continue outer;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = '\u0006';
            pos = -1;
            break;
        }
        key = 90;
        pos++;
        chunk = source.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
    strings2 = decoded;
    cache = new String[7];
  }

  TrialPeriod(@NotNull ClientDescriptor descriptor,
                     @NotNull ActionTarget target,
                     @NotNull ActionDescriptor actionDescriptor,
                     long magic)
    throws IllegalAccessException
  {
    super(checkParameters(descriptor, target, actionDescriptor),
      (short) ((magic ^ 0x7826d7f099bdL) >>> 48),
      (short) ((magic ^ 0x7826d7f099bdL) << 16 >>> 48),
      target,
      (int) ((magic ^ 0x7826d7f099bdL) << 32 >>> 32),
      actionDescriptor,
      (BannerType) ReflectionTable.field(534073360384505206L, magic).get(null));
    long checkKey = magic ^ 0x3a6ab748e7cL;
    int checkHigh = (int) (checkKey >>> 48);
    int checkMiddle = (int) (checkKey << 16 >>> 48);
    int checkLow = (int) (checkKey << 32 >>> 32);
    long resultKey = magic ^ 0x25bb1a6c690cL;
    try {
      Object state = ReflectionTable.field(443923388929447140L, magic).get(null);
      Object[] checkArgs = ReflectionTable.args((short) checkHigh, (short) checkMiddle, target, checkLow, actionDescriptor);
      Method check = ReflectionTable.method(81344622911237009L, magic);
      Object result;
      try {
        result = check.invoke(null, checkArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] applyArgs = ReflectionTable.args(resultKey, state, result);
      Method apply = ReflectionTable.method(515300993192843713L, magic);
      try {
        apply.invoke(this, applyArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Runs the parameter checks before the superclass constructor.
  private static ClientDescriptor checkParameters(ClientDescriptor descriptor,
                                                  ActionTarget target,
                                                  ActionDescriptor actionDescriptor)
  {
    if (descriptor == null) {
      fail(0);
    }
    if (target == null) {
      fail(1);
    }
    if (actionDescriptor == null) {
      fail(2);
    }
    return descriptor;
  }

  private static PageItem checkTrial(@NotNull short keyHigh,
                                     @NotNull short keyMiddle,
                                     @NotNull ActionTarget target,
                                     int keyLow,
                                     @NotNull ActionDescriptor actionDescriptor)
  {
    try {
      long key = (long) keyHigh << 48 | (long) keyMiddle << 48 >>> 16 | (long) keyLow << 32 >>> 32;
      long licenseKey = key ^ 0x5b57a3fbe1d1L;
      long providerKey = key ^ 0x5f06810c5859L;
      long availabilityKey = key ^ 0x6b52f892d167L;
      long componentKey = key ^ 0x7faf046eb577L;
      int componentHigh = (int) (componentKey >>> 48);
      int componentMiddle = (int) (componentKey << 16 >>> 48);
      int componentLow = (int) (componentKey << 32 >>> 32);
      long expiryCheckKey = key ^ 0x3cedb07b88b2L;
      long dateKey = key ^ 0x6ce42415116eL;
      int dateHigh = (int) (dateKey >>> 48);
      int dateMiddle = (int) (dateKey << 16 >>> 48);
      int dateLow = (int) (dateKey << 32 >>> 32);
      long referenceDateKey = key ^ 0x3bfd8216cbdeL;
      ClientDescriptor[] descriptors = DescriptorRegistry.all();

      if (target == null) {
        Object[] reportArgs = ReflectionTable.args(3);
        Method reportMethod = ReflectionTable.method(-8116434640886416191L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      if (keyLow <= 0 && descriptors != null && actionDescriptor == null) {
        Object[] reportArgs = ReflectionTable.args(4);
        Method reportMethod = ReflectionTable.method(-8116434640886416191L, key);
        try {
          reportMethod.invoke(null, reportArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }

      Object[] providerArgs = descriptors;
      if (keyLow <= 0) {
        if (descriptors != null) {
          Object[] licenseArgs = ReflectionTable.args(licenseKey);
          Method licenseMethod = ReflectionTable.method(-8510511045474851941L, key);
          LicenseInfo licenseInfo;
          try {
            licenseInfo = (LicenseInfo) licenseMethod.invoke(actionDescriptor, licenseArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (licenseInfo == (LicenseInfo) ReflectionTable.field(-8435260099073545628L, key).get(null)) {
            return new Expired();
          }
        }
        providerArgs = ReflectionTable.args(target, providerKey);
      }
      Method providerMethod = ReflectionTable.method(-8543227416050939813L, key);
      BannerProvider bannerProvider;
      try {
        bannerProvider = (BannerProvider) providerMethod.invoke(actionDescriptor, providerArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (keyMiddle > 0 && descriptors != null && bannerProvider == null) {
        return new Unavailable();
      }
      Object[] componentArgs = descriptors;
      if (keyLow < 0) {
        if (descriptors != null) {
          Object[] availabilityArgs = ReflectionTable.args(availabilityKey);
          Method availabilityMethod = ReflectionTable.method(-8435516728659734856L, key);
          boolean available;
          try {
            available = (Boolean) availabilityMethod.invoke(bannerProvider, availabilityArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (!available) {
            return new Unavailable();
          }
        }
        componentArgs = ReflectionTable.args((short) componentHigh, (short) componentMiddle, componentLow);
      }
      Method componentMethod = ReflectionTable.method(-8498263656818241495L, key);
      ComponentHandle component;
      try {
        component = (ComponentHandle) componentMethod.invoke(bannerProvider, componentArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (keyHigh >= 0 && descriptors != null && component == null) {
        return new Expired();
      }
      Object[] dateArgs = descriptors;
      if (keyHigh >= 0) {
        if (descriptors != null) {
          Object[] expiredArgs = ReflectionTable.args(expiryCheckKey);
          Method expiredMethod = ReflectionTable.method(-8497967725066889872L, key);
          boolean expired;
          try {
            expired = (Boolean) expiredMethod.invoke(component, expiredArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (expired) {
            return new Expired();
          }
        }
        dateArgs = ReflectionTable.args((short) dateHigh, (short) dateMiddle, dateLow);
      }
      Method dateMethod = ReflectionTable.method(-8545826749456989460L, key);
      Date trialStartDate;
      try {
        trialStartDate = (Date) dateMethod.invoke(component, dateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      if (keyHigh >= 0 && descriptors != null && trialStartDate == null) {
        return new Expired();
      }
      Object[] instantArgs = descriptors;
      if (keyHigh >= 0) {
        instantArgs = ReflectionTable.noArgs();
      }
      Method toInstant = ReflectionTable.method(-8643928226349608077L, key);
      Instant trialStart;
      try {
        trialStart = (Instant) toInstant.invoke(trialStartDate, instantArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Instant trialExpiredDate = trialStart.plus(1L, ChronoUnit.DAYS);
      Instant now = Instant.now();

      int daysLeft = now.isAfter(trialExpiredDate) ? 1 : 0;
      if (descriptors != null) {
        if (daysLeft != 0) {
          return new Expired();
        }
        daysLeft = (int) ChronoUnit.DAYS.between(now, trialExpiredDate);
      }

      ChronoUnit unit = ChronoUnit.DAYS;
      Object[] referenceArgs = ReflectionTable.args(referenceDateKey);
      Method referenceMethod = ReflectionTable.method(-8444482703425479181L, key);
      Object referenceDate;
      try {
        referenceDate = referenceMethod.invoke(component, referenceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] referenceInstantArgs = ReflectionTable.noArgs();
      Method referenceToInstant = ReflectionTable.method(-8643928226349608077L, key);
      Instant referenceInstant;
      try {
        referenceInstant = (Instant) referenceToInstant.invoke(referenceDate, referenceInstantArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      int daysPassed = Math.min(Math.max((int) unit.between(referenceInstant, trialExpiredDate), 0), daysLeft + 1);
      return new Active(daysPassed);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  private static void fail(int reason)
  {
    long seed = 99699266891297L;
    ClientDescriptor[] descriptors = DescriptorRegistry.all();
    String format = decrypt(191100060 - (char) -4847, 191100060 - (char) -18984, (int) seed);
    Object[] args = new Object[3];
    if (descriptors != null) {
      switch (reason) {
        case 1:
        case 3:
          args[0] = decrypt(191100060 - (char) -4845, -191100060 - -(char) -5512, (int) seed);
          break;
        case 2:
        case 4:
          args[0] = decrypt(191100060 - (char) -4844, 191100060 - (char) -15490, (int) seed);
          break;
        default:
          args[0] = decrypt(191100060 - (char) -4846, -191100060 - -(char) -18748, (int) seed);
          break;
      }
    }
    args[1] = decrypt(191100060 - (char) -4851, -191100060 - -(char) -24033, (int) seed);
    if (descriptors != null) {
      switch (reason) {
        case 3:
        case 4:
          args[2] = decrypt(191100060 - (char) -4849, -191100060 - -32374, (int) seed);
          break;
        default:
          args[2] = decrypt(191100060 - (char) -4850, -191100060 - -30105, (int) seed);
          break;
      }
    }
    String message = String.format(format, args);
    throw new IllegalArgumentException(message);
  }

  private static String decrypt(int index, int key, int seed)
  {
    int slot = (index ^ seed ^ 0x29aa) & 0xffff;
    if (cache[slot] == null) {
      char[] chars = strings2[slot].toCharArray();
      int offset;
      switch (chars[0] & 0xff) {
        case 0:
          offset = 99;
          break;
        case 1:
          offset = 108;
          break;
        case 2:
          offset = 29;
          break;
        case 3:
          offset = 195;
          break;
        case 4:
          offset = 242;
          break;
        case 5:
          offset = 160;
          break;
        case 6:
          offset = 227;
          break;
        case 7:
          offset = 78;
          break;
        case 8:
          offset = 14;
          break;
        case 9:
          offset = 59;
          break;
        case 10:
          offset = 124;
          break;
        case 11:
          offset = 30;
          break;
        case 12:
          offset = 34;
          break;
        case 13:
          offset = 10;
          break;
        case 14:
          offset = 41;
          break;
        case 15:
          offset = 33;
          break;
        case 16:
          offset = 84;
          break;
        case 17:
          offset = 218;
          break;
        case 18:
          offset = 215;
          break;
        case 19:
          offset = 130;
          break;
        case 20:
          offset = 203;
          break;
        case 21:
          offset = 77;
          break;
        case 22:
          offset = 241;
          break;
        case 23:
          offset = 162;
          break;
        case 24:
          offset = 121;
          break;
        case 25:
          offset = 188;
          break;
        case 26:
          offset = 219;
          break;
        case 27:
          offset = 115;
          break;
        case 28:
          offset = 230;
          break;
        case 29:
          offset = 205;
          break;
        case 30:
          offset = 65;
          break;
        case 31:
          offset = 150;
          break;
        case 32:
          offset = 140;
          break;
        case 33:
          offset = 96;
          break;
        case 34:
          offset = 12;
          break;
        case 35:
          offset = 165;
          break;
        case 36:
          offset = 105;
          break;
        case 37:
          offset = 16;
          break;
        case 38:
          offset = 43;
          break;
        case 39:
          offset = 21;
          break;
        case 40:
          offset = 139;
          break;
        case 41:
          offset = 39;
          break;
        case 42:
          offset = 63;
          break;
        case 43:
          offset = 47;
          break;
        case 44:
          offset = 246;
          break;
        case 45:
          offset = 168;
          break;
        case 46:
          offset = 255;
          break;
        case 47:
          offset = 250;
          break;
        case 48:
          offset = 137;
          break;
        case 49:
          offset = 117;
          break;
        case 50:
          offset = 156;
          break;
        case 51:
          offset = 229;
          break;
        case 52:
          offset = 249;
          break;
        case 53:
          offset = 125;
          break;
        case 54:
          offset = 35;
          break;
        case 55:
          offset = 232;
          break;
        case 56:
          offset = 68;
          break;
        case 57:
          offset = 45;
          break;
        case 58:
          offset = 69;
          break;
        case 59:
          offset = 57;
          break;
        case 60:
          offset = 40;
          break;
        case 61:
          offset = 238;
          break;
        case 62:
          offset = 17;
          break;
        case 63:
          offset = 46;
          break;
        case 64:
          offset = 204;
          break;
        case 65:
          offset = 153;
          break;
        case 66:
          offset = 175;
          break;
        case 67:
          offset = 244;
          break;
        case 68:
          offset = 2;
          break;
        case 69:
          offset = 225;
          break;
        case 70:
          offset = 247;
          break;
        case 71:
          offset = 61;
          break;
        case 72:
          offset = 111;
          break;
        case 73:
          offset = 4;
          break;
        case 74:
          offset = 169;
          break;
        case 75:
          offset = 87;
          break;
        case 76:
          offset = 201;
          break;
        case 77:
          offset = 122;
          break;
        case 78:
          offset = 213;
          break;
        case 79:
          offset = 1;
          break;
        case 80:
          offset = 80;
          break;
        case 81:
          offset = 171;
          break;
        case 82:
          offset = 62;
          break;
        case 83:
          offset = 66;
          break;
        case 84:
          offset = 8;
          break;
        case 85:
          offset = 82;
          break;
        case 86:
          offset = 155;
          break;
        case 87:
          offset = 5;
          break;
        case 88:
          offset = 207;
          break;
        case 89:
          offset = 95;
          break;
        case 90:
          offset = 102;
          break;
        case 91:
          offset = 60;
          break;
        case 92:
          offset = 251;
          break;
        case 93:
          offset = 52;
          break;
        case 94:
          offset = 186;
          break;
        case 95:
          offset = 81;
          break;
        case 96:
          offset = 199;
          break;
        case 97:
          offset = 56;
          break;
        case 98:
          offset = 233;
          break;
        case 99:
          offset = 73;
          break;
        case 100:
          offset = 248;
          break;
        case 101:
          offset = 221;
          break;
        case 102:
          offset = 104;
          break;
        case 103:
          offset = 97;
          break;
        case 104:
          offset = 20;
          break;
        case 105:
          offset = 231;
          break;
        case 106:
          offset = 154;
          break;
        case 107:
          offset = 119;
          break;
        case 108:
          offset = 179;
          break;
        case 109:
          offset = 176;
          break;
        case 110:
          offset = 223;
          break;
        case 111:
          offset = 178;
          break;
        case 112:
          offset = 13;
          break;
        case 113:
          offset = 49;
          break;
        case 114:
          offset = 19;
          break;
        case 115:
          offset = 92;
          break;
        case 116:
          offset = 181;
          break;
        case 117:
          offset = 27;
          break;
        case 118:
          offset = 163;
          break;
        case 119:
          offset = 184;
          break;
        case 120:
          offset = 70;
          break;
        case 121:
          offset = 143;
          break;
        case 122:
          offset = 157;
          break;
        case 123:
          offset = 158;
          break;
        case 124:
          offset = 240;
          break;
        case 125:
          offset = 136;
          break;
        case 126:
          offset = 239;
          break;
        case 127:
          offset = 226;
          break;
        case 128:
          offset = 101;
          break;
        case 129:
          offset = 90;
          break;
        case 130:
          offset = 23;
          break;
        case 131:
          offset = 166;
          break;
        case 132:
          offset = 64;
          break;
        case 133:
          offset = 253;
          break;
        case 134:
          offset = 209;
          break;
        case 135:
          offset = 193;
          break;
        case 136:
          offset = 133;
          break;
        case 137:
          offset = 167;
          break;
        case 138:
          offset = 147;
          break;
        case 139:
          offset = 50;
          break;
        case 140:
          offset = 71;
          break;
        case 141:
          offset = 228;
          break;
        case 142:
          offset = 237;
          break;
        case 143:
          offset = 118;
          break;
        case 144:
          offset = 24;
          break;
        case 145:
          offset = 208;
          break;
        case 146:
          offset = 138;
          break;
        case 147:
          offset = 107;
          break;
        case 148:
          offset = 174;
          break;
        case 149:
          offset = 192;
          break;
        case 150:
          offset = 127;
          break;
        case 151:
          offset = 123;
          break;
        case 152:
          offset = 58;
          break;
        case 153:
          offset = 9;
          break;
        case 154:
          offset = 182;
          break;
        case 155:
          offset = 7;
          break;
        case 156:
          offset = 141;
          break;
        case 157:
          offset = 172;
          break;
        case 158:
          offset = 161;
          break;
        case 159:
          offset = 202;
          break;
        case 160:
          offset = 48;
          break;
        case 161:
          offset = 135;
          break;
        case 162:
          offset = 18;
          break;
        case 163:
          offset = 79;
          break;
        case 164:
          offset = 128;
          break;
        case 165:
          offset = 100;
          break;
        case 166:
          offset = 142;
          break;
        case 167:
          offset = 114;
          break;
        case 168:
          offset = 22;
          break;
        case 169:
          offset = 85;
          break;
        case 170:
          offset = 0;
          break;
        case 171:
          offset = 134;
          break;
        case 172:
          offset = 28;
          break;
        case 173:
          offset = 31;
          break;
        case 174:
          offset = 54;
          break;
        case 175:
          offset = 206;
          break;
        case 176:
          offset = 148;
          break;
        case 177:
          offset = 83;
          break;
        case 178:
          offset = 89;
          break;
        case 179:
          offset = 180;
          break;
        case 180:
          offset = 198;
          break;
        case 181:
          offset = 86;
          break;
        case 182:
          offset = 164;
          break;
        case 183:
          offset = 88;
          break;
        case 184:
          offset = 234;
          break;
        case 185:
          offset = 145;
          break;
        case 186:
          offset = 220;
          break;
        case 187:
          offset = 183;
          break;
        case 188:
          offset = 173;
          break;
        case 189:
          offset = 36;
          break;
        case 190:
          offset = 187;
          break;
        case 191:
          offset = 200;
          break;
        case 192:
          offset = 72;
          break;
        case 193:
          offset = 217;
          break;
        case 194:
          offset = 252;
          break;
        case 195:
          offset = 109;
          break;
        case 196:
          offset = 177;
          break;
        case 197:
          offset = 51;
          break;
        case 198:
          offset = 112;
          break;
        case 199:
          offset = 53;
          break;
        case 200:
          offset = 75;
          break;
        case 201:
          offset = 55;
          break;
        case 202:
          offset = 38;
          break;
        case 203:
          offset = 210;
          break;
        case 204:
          offset = 194;
          break;
        case 205:
          offset = 224;
          break;
        case 206:
          offset = 3;
          break;
        case 207:
          offset = 11;
          break;
        case 208:
          offset = 211;
          break;
        case 209:
          offset = 190;
          break;
        case 210:
          offset = 25;
          break;
        case 211:
          offset = 98;
          break;
        case 212:
          offset = 131;
          break;
        case 213:
          offset = 93;
          break;
        case 214:
          offset = 196;
          break;
        case 215:
          offset = 149;
          break;
        case 216:
          offset = 120;
          break;
        case 217:
          offset = 15;
          break;
        case 218:
          offset = 197;
          break;
        case 219:
          offset = 245;
          break;
        case 220:
          offset = 132;
          break;
        case 221:
          offset = 74;
          break;
        case 222:
          offset = 94;
          break;
        case 223:
          offset = 243;
          break;
        case 224:
          offset = 91;
          break;
        case 225:
          offset = 235;
          break;
        case 226:
          offset = 212;
          break;
        case 227:
          offset = 170;
          break;
        case 228:
          offset = 42;
          break;
        case 229:
          offset = 67;
          break;
        case 230:
          offset = 185;
          break;
        case 231:
          offset = 189;
          break;
        case 232:
          offset = 129;
          break;
        case 233:
          offset = 103;
          break;
        case 234:
          offset = 144;
          break;
        case 235:
          offset = 110;
          break;
        case 236:
          offset = 126;
          break;
        case 237:
          offset = 216;
          break;
        case 238:
          offset = 214;
          break;
        case 239:
          offset = 44;
          break;
        case 240:
          offset = 6;
          break;
        case 241:
          offset = 26;
          break;
        case 242:
          offset = 37;
          break;
        case 243:
          offset = 146;
          break;
        case 244:
          offset = 113;
          break;
        case 245:
          offset = 191;
          break;
        case 246:
          offset = 76;
          break;
        case 247:
          offset = 236;
          break;
        case 248:
          offset = 106;
          break;
        case 249:
          offset = 152;
          break;
        case 250:
          offset = 32;
          break;
        case 251:
          offset = 116;
          break;
        case 252:
          offset = 151;
          break;
        case 253:
          offset = 254;
          break;
        case 254:
          offset = 222;
          break;
        default:
          offset = 159;
          break;
      }
      int mixed = key ^ seed;
      int evenKey = (mixed & 0xff) - offset;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((mixed & 0xffff) >>> 8) - offset;
      if (oddKey < 0) {
        oddKey += 256;
      }
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        } else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      cache[slot] = new String(chars).intern();
    }
    return cache[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
