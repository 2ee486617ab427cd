package com.intellij.ide.remote2;

import com.intellij.ide.access.dialog.Connection;
import com.jetbrains.codeWithMe.model.ReflectionHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionParams {
  private static final ConfigKey<String> idKey;
  private static final ConfigKey<String> tokenKey;
  private static final ConfigKey<String> userKey;
  private static final ConfigKey<Number> ttlKey;
  private static final ConfigKey<String> hostKey;
  private static final ConfigKey<String> portKey;
  private static final ConfigKey<String> nameKey;
  private static final ConfigKey<String> pathKey;
  private static final ConfigKey<String> secretKey;

  private final long timeout;
  private final @NotNull Map<String, String> headers;
  private final String token;
  private final String path;
  private final String name;
  private final long ttlSeconds;
  private final String host;

  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;

  ConnectionParams(short keyHigh,
                   long timeout,
                   @Nullable String header,
                   @Nullable String token,
                   short keyMiddle,
                   String path,
                   int keyLow,
                   String name,
                   String host,
                   long ttlSeconds) {
    // The three key parts are packed into one long: high 16 bits, middle 16 bits, low 32 bits.
    this(timeout, header == null ? Collections.emptyMap()
                  : Map.of(decryptString(711972240 - (char)-11474, -711972240 - -(char)-18877,
                                         (int)((long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32)), header),
         token, path, name, host, ttlSeconds,
         ((long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32) ^ 0x7fcef3349326L);
  }

  ConnectionParams(@NotNull Map headers, long key) {
    this(0L, Map.copyOf(headers), null, null, null, null,
         3600L, key ^ 0x5221e670a9a9L);
  }

  private ConnectionParams(long timeout,
                           @NotNull Map headers,
                           @Nullable String token,
                           String path,
                           String name,
                           String host,
                           long ttlSeconds,
                           long key) {
    this.timeout = Math.max(timeout, 0L);
    this.headers = headers;
    this.token = token;
    this.path = path;
    this.name = name;
    this.host = host;
    this.ttlSeconds = ttlSeconds;
  }

  public boolean isEmpty(long key) {
    try {
      boolean flag = FeatureFlags.isPrimaryEnabled();
      Object value = this;
      if (key >= 0L) {
        if (!flag) {
          Object checkedValue = ReflectionHelper.field(1342416285205123137L, key).get(this);
          Object[] args = ReflectionHelper.noArgs();
          Method method = ReflectionHelper.method(1191850231057387159L, key);
          boolean result;
          try {
            result = (Boolean)method.invoke(checkedValue, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          if (result) return false;
        }
        value = ReflectionHelper.field(1342493178242934239L, key).get(this);
      }
      // A negative key leaves the instance itself here, so the cast fails.
      String current = (String)value;
      if (key > 0L && !flag) {
        if (current != null) return false;
        current = (String)ReflectionHelper.field(1342544465454036031L, key).get(this);
      }
      if (key >= 0L && !flag) {
        if (current != null) return false;
        current = (String)ReflectionHelper.field(1342617277558354341L, key).get(this);
      }
      if (key != 0L && !flag) {
        if (current != null) return false;
        current = (String)ReflectionHelper.field(1343804252115730206L, key).get(this);
      }
      return current == null;
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public @NotNull Map getHeaders(long key) {
    try {
      return (Map)ReflectionHelper.field(-3614701198310568138L, key).get(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public String lookupString(short keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      Object target = ReflectionHelper.field(-4792293541734350946L, key).get(this);
      Object[] args = ReflectionHelper.args(decryptString(-1826067240 + -(char)-32221, -1826067240 + -(char)-31985, (int)key));
      Method method = ReflectionHelper.method(-4659472852862371806L, key);
      Object result;
      try {
        result = method.invoke(target, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return (String)result;
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public @Nullable String getToken(long key) {
    try {
      return (String)ReflectionHelper.field(384802681208189481L, key).get(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public String getPath(long key) {
    try {
      return (String)ReflectionHelper.field(7195321884453340484L, key).get(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public String getName(long key) {
    try {
      return (String)ReflectionHelper.field(4756883689564446983L, key).get(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public String getHost(short keyHigh, short keyMiddle, int keyLow) {
    try {
      return (String)ReflectionHelper.field(-473623898604399403L,
                                            (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32).get(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public long getTtlSeconds(long key) {
    try {
      return ReflectionHelper.field(7235932629537322818L, key).getLong(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public long getElapsedTime(short keyHigh, short keyMiddle, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      TimeUnit unit = TimeUnit.NANOSECONDS;
      Object[] args = ReflectionHelper.noArgs();
      Method method = ReflectionHelper.method(3500789335304232752L, key);
      long now;
      try {
        now = (Long)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object[] unitArgs = ReflectionHelper.args(now - ReflectionHelper.field(3641114874987798151L, key).getLong(this));
      Method convert = ReflectionHelper.method(3500529837207891966L, key);
      try {
        return (Long)convert.invoke(unit, unitArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public @Nullable Connection getCredentials(long key) {
    try {
      Object[] args = ReflectionHelper.args(ReflectionHelper.field(8854378164832521631L, key).get(this), key ^ 0x103586b46f0L);
      Method method = ReflectionHelper.method(8828881198254735822L, key);
      try {
        return (Connection)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public static @Nullable Connection parseCredentials(String value, long key) {
    long parseKey = key ^ 0x5eb99f36846L;
    long claimKey = key ^ 0x7902b83596c5L;
    try {
      if (value == null) return null;
      String[] parts = value.split(decryptString(-506716620 - -19877, 506716620 - 24195, (int)key));
      if (parts.length != 3) return null;

      Object[] decoderArgs = ReflectionHelper.noArgs();
      Method decoderMethod = ReflectionHelper.method(4479524401889258688L, key);
      Object decoder;
      try {
        decoder = decoderMethod.invoke(null, decoderArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] decodeArgs = ReflectionHelper.args(parts[1].getBytes(StandardCharsets.UTF_8));
      Method decodeMethod = ReflectionHelper.method(4482657455125716746L, key);
      byte[] decoded;
      try {
        decoded = (byte[])decodeMethod.invoke(decoder, decodeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] parseArgs = ReflectionHelper.args(parseKey, new String(decoded, StandardCharsets.UTF_8));
      Method parseMethod = ReflectionHelper.method(4479435677539930487L, key);
      Payload payload;
      try {
        payload = (Payload)parseMethod.invoke(null, parseArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(4329008559760106531L, key).get(null), claimKey);
      Method firstMethod = ReflectionHelper.method(4479580141564864983L, key);
      Object firstResult;
      try {
        firstResult = firstMethod.invoke(payload, firstArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String firstClaim = (String)firstResult;

      Object secondResult = firstClaim;
      if (key >= 0L) {
        if (secondResult == null) return null;
        Object[] secondArgs = ReflectionHelper.args(ReflectionHelper.field(4328042127066009855L, key).get(null), claimKey);
        Method secondMethod = ReflectionHelper.method(4479580141564864983L, key);
        try {
          secondResult = secondMethod.invoke(payload, secondArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String secondClaim = (String)secondResult;

      Object[] thirdArgs = ReflectionHelper.args(ReflectionHelper.field(4328028484942033887L, key).get(null), claimKey);
      Method thirdMethod = ReflectionHelper.method(4479580141564864983L, key);
      Object thirdResult;
      try {
        thirdResult = thirdMethod.invoke(payload, thirdArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String thirdClaim = (String)thirdResult;

      Object[] fourthArgs = ReflectionHelper.args(ReflectionHelper.field(4328221727919278737L, key).get(null), claimKey);
      Method fourthMethod = ReflectionHelper.method(4479580141564864983L, key);
      Object fourthResult;
      try {
        fourthResult = fourthMethod.invoke(payload, fourthArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String fourthClaim = (String)fourthResult;

      Object[] fifthArgs = ReflectionHelper.args(ReflectionHelper.field(4328112469597269184L, key).get(null), claimKey);
      Method fifthMethod = ReflectionHelper.method(4479580141564864983L, key);
      Object fifthResult;
      try {
        fifthResult = fifthMethod.invoke(payload, fifthArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String fifthClaim = (String)fifthResult;

      return new ParsedConnection(firstClaim, value, thirdClaim, fourthClaim, secondClaim, fifthClaim);
    }
    catch (Throwable e) {
      return null;
    }
  }

  public ConnectionParams copyWith(String header, String path, long key, Number ttl) {
    try {
      long lookupKey = key ^ 0x7f632bf8fdc4L;
      int lookupHigh = (int)(lookupKey >>> 48);
      int lookupMiddle = (int)(lookupKey << 16 >>> 48);
      int lookupLow = (int)(lookupKey << 32 >>> 32);
      long constructorKey = key ^ 0x448792b01512L;
      int constructorHigh = (int)(constructorKey >>> 48);
      int constructorMiddle = (int)(constructorKey << 16 >>> 48);
      int constructorLow = (int)(constructorKey << 32 >>> 32);

      long timeout;
      if (header != null) {
        Object[] args = ReflectionHelper.noArgs();
        Method method = ReflectionHelper.method(4805087595549928714L, key);
        try {
          timeout = (Long)method.invoke(null, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      else {
        timeout = ReflectionHelper.field(4665028002111990973L, key).getLong(this);
      }

      String newHeader;
      if (header != null) {
        newHeader = header;
      }
      else {
        Object[] args = ReflectionHelper.args((short)lookupHigh, (short)lookupMiddle, lookupLow);
        Method method = ReflectionHelper.method(4793691876579033269L, key);
        try {
          newHeader = (String)method.invoke(this, args);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      String currentToken = (String)ReflectionHelper.field(4664149319977891780L, key).get(this);
      String newPath = path != null ? path : (String)ReflectionHelper.field(4664234301341738532L, key).get(this);
      String currentName = (String)ReflectionHelper.field(4664306696696210366L, key).get(this);
      String currentHost = (String)ReflectionHelper.field(4664950409568398597L, key).get(this);
      long newTtl = ttl != null ? ttl.longValue()
                                : ReflectionHelper.field(4665001169200534420L, key).getLong(this);
      return new ConnectionParams((short)constructorHigh, timeout, newHeader, currentToken, (short)constructorMiddle, newPath,
                                  constructorLow, currentName, currentHost, newTtl);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public static ConnectionParams withToken(ConnectionParams params, long key, String token) {
    try {
      long parseKey = key ^ 0x5ad18999da70L;
      long claimKey = key ^ 0x2638a85f24f3L;
      long copyKey = key ^ 0x2f264979ce9dL;

      Object[] parseArgs = ReflectionHelper.args(parseKey, token);
      Method parseMethod = ReflectionHelper.method(-8350667401073777855L, key);
      Payload payload;
      try {
        payload = (Payload)parseMethod.invoke(null, parseArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] headerArgs = ReflectionHelper.args(ReflectionHelper.field(-8205306724723121042L, key).get(null), claimKey);
      Method headerMethod = ReflectionHelper.method(-8350529826172134431L, key);
      Object headerResult;
      try {
        headerResult = headerMethod.invoke(payload, headerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String header = (String)headerResult;

      Object[] pathArgs = ReflectionHelper.args(ReflectionHelper.field(-8205218526264564531L, key).get(null), claimKey);
      Method pathMethod = ReflectionHelper.method(-8350529826172134431L, key);
      Object pathResult;
      try {
        pathResult = pathMethod.invoke(payload, pathArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String path = (String)pathResult;

      Object[] ttlArgs = ReflectionHelper.args(ReflectionHelper.field(-8205143837039850781L, key).get(null), claimKey);
      Method ttlMethod = ReflectionHelper.method(-8350529826172134431L, key);
      Object ttlResult;
      try {
        ttlResult = ttlMethod.invoke(payload, ttlArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] copyArgs = ReflectionHelper.args(header, path, copyKey, (Number)ttlResult);
      Method copyMethod = ReflectionHelper.method(-8205134362839846119L, key);
      try {
        return (ConnectionParams)copyMethod.invoke(params, copyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  public static ConnectionParams create(String token, short keyHigh, short keyMiddle, String name, String host, int keyLow) {
    try {
      long key = (long)keyHigh << 48 | (long)keyMiddle << 48 >>> 16 | (long)keyLow << 32 >>> 32;
      long parseKey = key ^ 0x4127834c04a6L;
      long claimKey = key ^ 0x3dcea28afa25L;
      long constructorKey = key ^ 0x7057d11c0559L;
      int constructorHigh = (int)(constructorKey >>> 48);
      int constructorMiddle = (int)(constructorKey << 16 >>> 48);
      int constructorLow = (int)(constructorKey << 32 >>> 32);
      boolean flag = FeatureFlags.isPrimaryEnabled();

      Object[] timeArgs = ReflectionHelper.noArgs();
      Method timeMethod = ReflectionHelper.method(5972948921588104513L, key);
      long timeout;
      try {
        timeout = (Long)timeMethod.invoke(null, timeArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] parseArgs = ReflectionHelper.args(parseKey, token);
      Method parseMethod = ReflectionHelper.method(5965690367507824023L, key);
      Payload payload;
      try {
        payload = (Payload)parseMethod.invoke(null, parseArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }

      Object[] headerArgs = ReflectionHelper.args(ReflectionHelper.field(5834130708093008568L, key).get(null), claimKey);
      Method headerMethod = ReflectionHelper.method(5965843077605180727L, key);
      Object headerResult;
      try {
        headerResult = headerMethod.invoke(payload, headerArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String header = (String)headerResult;

      String path = header;
      if (!flag) {
        if (header == null) return null;
        Object[] pathArgs = ReflectionHelper.args(ReflectionHelper.field(5834183309938014747L, key).get(null), claimKey);
        Method pathMethod = ReflectionHelper.method(5965843077605180727L, key);
        Object pathResult;
        try {
          pathResult = pathMethod.invoke(payload, pathArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        path = (String)pathResult;
      }

      Object ttlResult = path;
      if (!flag) {
        if (path == null) return null;
        Object[] ttlArgs = ReflectionHelper.args(ReflectionHelper.field(5834240492817404981L, key).get(null), claimKey);
        Method ttlMethod = ReflectionHelper.method(5965843077605180727L, key);
        try {
          ttlResult = ttlMethod.invoke(payload, ttlArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      Number ttl = (Number)ttlResult;

      Object[] tokenArgs = ReflectionHelper.args(ReflectionHelper.field(5834371239251665913L, key).get(null), claimKey);
      Method tokenMethod = ReflectionHelper.method(5965843077605180727L, key);
      Object tokenResult;
      try {
        tokenResult = tokenMethod.invoke(payload, tokenArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String tokenClaim = (String)tokenResult;
      long ttlSeconds = ttl != null ? ttl.longValue() : 3600L;
      return new ConnectionParams((short)constructorHigh, timeout, header, tokenClaim, (short)constructorMiddle, path,
                                  constructorLow, name, host, ttlSeconds);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public String toString() {
    try {
      long key = 94011054784302L;
      long lookupKey = key ^ 0x311f34a1c11bL;
      Object[] args = ReflectionHelper.args((short)(int)(lookupKey >>> 48), (short)(int)(lookupKey << 16 >>> 48),
                                            (int)(lookupKey << 32 >>> 32));
      Method method = ReflectionHelper.method(9104540260484938858L, key);
      String header;
      try {
        header = (String)method.invoke(this, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      return header + "" + (String)ReflectionHelper.field(8963620542413294363L, key).get(this) + ""
             + (String)ReflectionHelper.field(8963850040702638843L, key).get(this) + ""
             + (String)ReflectionHelper.field(8963777644253716321L, key).get(this) + ""
             + (String)ReflectionHelper.field(8962855754943566298L, key).get(this) + ""
             + ReflectionHelper.field(8962769796997574475L, key).getLong(this);
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public boolean equals(Object that) {
    try {
      long key = 35508952097809L;
      boolean flag = FeatureFlags.isSecondaryEnabled();
      Object candidate = this;
      if (flag) {
        if (this == that) return true;
        candidate = that;
      }
      if (candidate == null) return false;
      Object compared = getClass();
      if (flag) {
        if (compared != that.getClass()) return false;
        compared = that;
      }
      // Without the flag the class object reaches this cast, which fails.
      ConnectionParams other = (ConnectionParams)compared;

      long ownTimeout = ReflectionHelper.field(-1775172037319560076L, key).getLong(this);
      long otherTimeout = ReflectionHelper.field(-1775172037319560076L, key).getLong(other);
      if (Long.compare(ownTimeout, otherTimeout) != 0) return false;

      if (!((Map)ReflectionHelper.field(-1776073301234801222L, key).get(this))
        .equals((Map)ReflectionHelper.field(-1776073301234801222L, key).get(other))) {
        return false;
      }

      Object[] firstArgs = ReflectionHelper.args(ReflectionHelper.field(-1776009592555188188L, key).get(this),
                                                 ReflectionHelper.field(-1776009592555188188L, key).get(other));
      Method firstMethod = ReflectionHelper.method(-1898879286697964879L, key);
      boolean equal;
      try {
        equal = (Boolean)firstMethod.invoke(null, firstArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!equal) return false;

      Object[] secondArgs = ReflectionHelper.args(ReflectionHelper.field(-1775953353381248572L, key).get(this),
                                                  ReflectionHelper.field(-1775953353381248572L, key).get(other));
      Method secondMethod = ReflectionHelper.method(-1898879286697964879L, key);
      try {
        equal = (Boolean)secondMethod.invoke(null, secondArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!equal) return false;

      Object[] thirdArgs = ReflectionHelper.args(ReflectionHelper.field(-1775885494296837026L, key).get(this),
                                                 ReflectionHelper.field(-1775885494296837026L, key).get(other));
      Method thirdMethod = ReflectionHelper.method(-1898879286697964879L, key);
      try {
        equal = (Boolean)thirdMethod.invoke(null, thirdArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      if (!equal) return false;

      Object[] fourthArgs = ReflectionHelper.args(ReflectionHelper.field(-1775262569338664219L, key).get(this),
                                                  ReflectionHelper.field(-1775262569338664219L, key).get(other));
      Method fourthMethod = ReflectionHelper.method(-1898879286697964879L, key);
      try {
        return (Boolean)fourthMethod.invoke(null, fourthArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @Override
  public int hashCode() {
    try {
      long key = 102834921614565L;
      Object[] args = ReflectionHelper.args(new Object[]{});
      Method method = ReflectionHelper.method(3434894050957861017L, key);
      try {
        return (Integer)method.invoke(null, args);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  private static String decryptString(int offset1, int offset2, int offset3) {
    int tableIndex = (offset1 ^ offset3 ^ '\u5481') & 0xffff;
    if (decryptedStrings[tableIndex] == null) {
      char[] buffer = encryptedStrings[tableIndex].toCharArray();
      int key = 0;
      switch (buffer[0] & 0xff) {
        case 0:
          key = 145;
          break;
        case 1:
          key = 243;
          break;
        case 2:
          key = 137;
          break;
        case 3:
          key = 141;
          break;
        case 4:
          key = 97;
          break;
        case 5:
          key = 166;
          break;
        case 6:
          key = 126;
          break;
        case 7:
          key = 178;
          break;
        case 8:
          key = 231;
          break;
        case 9:
          key = 234;
          break;
        case 10:
          key = 157;
          break;
        case 11:
          key = 140;
          break;
        case 12:
          key = 218;
          break;
        case 13:
          key = 212;
          break;
        case 14:
          key = 103;
          break;
        case 15:
          key = 130;
          break;
        case 16:
          key = 121;
          break;
        case 17:
          key = 144;
          break;
        case 18:
          key = 170;
          break;
        case 19:
          key = 129;
          break;
        case 20:
          key = 73;
          break;
        case 21:
          key = 123;
          break;
        case 22:
          key = 188;
          break;
        case 23:
          key = 116;
          break;
        case 24:
          key = 247;
          break;
        case 25:
          key = 221;
          break;
        case 26:
          key = 107;
          break;
        case 27:
          key = 10;
          break;
        case 28:
          key = 205;
          break;
        case 29:
          key = 249;
          break;
        case 30:
          key = 95;
          break;
        case 31:
          key = 242;
          break;
        case 32:
          key = 134;
          break;
        case 33:
          key = 127;
          break;
        case 34:
          key = 16;
          break;
        case 35:
          key = 21;
          break;
        case 36:
          key = 155;
          break;
        case 37:
          key = 254;
          break;
        case 38:
          key = 180;
          break;
        case 39:
          key = 251;
          break;
        case 40:
          key = 194;
          break;
        case 41:
          key = 59;
          break;
        case 42:
          key = 124;
          break;
        case 43:
          key = 79;
          break;
        case 44:
          key = 25;
          break;
        case 45:
          key = 225;
          break;
        case 46:
          key = 19;
          break;
        case 47:
          key = 115;
          break;
        case 48:
          key = 203;
          break;
        case 49:
          key = 191;
          break;
        case 50:
          key = 3;
          break;
        case 51:
          key = 113;
          break;
        case 52:
          key = 71;
          break;
        case 53:
          key = 214;
          break;
        case 54:
          key = 240;
          break;
        case 55:
          key = 211;
          break;
        case 56:
          key = 76;
          break;
        case 57:
          key = 92;
          break;
        case 58:
          key = 39;
          break;
        case 59:
          key = 229;
          break;
        case 60:
          key = 184;
          break;
        case 61:
          key = 167;
          break;
        case 62:
          key = 41;
          break;
        case 63:
          key = 54;
          break;
        case 64:
          key = 250;
          break;
        case 65:
          key = 176;
          break;
        case 66:
          key = 133;
          break;
        case 67:
          key = 182;
          break;
        case 68:
          key = 42;
          break;
        case 69:
          key = 169;
          break;
        case 70:
          key = 159;
          break;
        case 71:
          key = 78;
          break;
        case 72:
          key = 122;
          break;
        case 73:
          key = 86;
          break;
        case 74:
          key = 238;
          break;
        case 75:
          key = 168;
          break;
        case 76:
          key = 244;
          break;
        case 77:
          key = 109;
          break;
        case 78:
          key = 72;
          break;
        case 79:
          key = 253;
          break;
        case 80:
          key = 6;
          break;
        case 81:
          key = 199;
          break;
        case 82:
          key = 70;
          break;
        case 83:
          key = 190;
          break;
        case 84:
          key = 216;
          break;
        case 85:
          key = 20;
          break;
        case 86:
          key = 105;
          break;
        case 87:
          key = 61;
          break;
        case 88:
          key = 206;
          break;
        case 89:
          key = 125;
          break;
        case 90:
          key = 222;
          break;
        case 91:
          key = 235;
          break;
        case 92:
          key = 50;
          break;
        case 93:
          key = 143;
          break;
        case 94:
          key = 96;
          break;
        case 95:
          key = 55;
          break;
        case 96:
          key = 27;
          break;
        case 97:
          key = 84;
          break;
        case 98:
          key = 1;
          break;
        case 99:
          key = 67;
          break;
        case 100:
          key = 173;
          break;
        case 101:
          key = 193;
          break;
        case 102:
          key = 87;
          break;
        case 103:
          key = 106;
          break;
        case 104:
          key = 136;
          break;
        case 105:
          key = 102;
          break;
        case 106:
          key = 38;
          break;
        case 107:
          key = 2;
          break;
        case 108:
          key = 58;
          break;
        case 109:
          key = 172;
          break;
        case 110:
          key = 135;
          break;
        case 111:
          key = 217;
          break;
        case 112:
          key = 230;
          break;
        case 113:
          key = 255;
          break;
        case 114:
          key = 227;
          break;
        case 115:
          key = 187;
          break;
        case 116:
          key = 28;
          break;
        case 117:
          key = 94;
          break;
        case 118:
          key = 197;
          break;
        case 119:
          key = 49;
          break;
        case 120:
          key = 248;
          break;
        case 121:
          key = 33;
          break;
        case 122:
          key = 165;
          break;
        case 123:
          key = 64;
          break;
        case 124:
          key = 239;
          break;
        case 125:
          key = 119;
          break;
        case 126:
          key = 91;
          break;
        case 127:
          key = 150;
          break;
        case 128:
          key = 13;
          break;
        case 129:
          key = 43;
          break;
        case 130:
          key = 93;
          break;
        case 131:
          key = 51;
          break;
        case 132:
          key = 147;
          break;
        case 133:
          key = 4;
          break;
        case 134:
          key = 14;
          break;
        case 135:
          key = 209;
          break;
        case 136:
          key = 131;
          break;
        case 137:
          key = 83;
          break;
        case 138:
          key = 22;
          break;
        case 139:
          key = 183;
          break;
        case 140:
          key = 63;
          break;
        case 141:
          key = 162;
          break;
        case 142:
          key = 57;
          break;
        case 143:
          key = 31;
          break;
        case 144:
          key = 104;
          break;
        case 145:
          key = 208;
          break;
        case 146:
          key = 210;
          break;
        case 147:
          key = 158;
          break;
        case 148:
          key = 82;
          break;
        case 149:
          key = 226;
          break;
        case 150:
          key = 89;
          break;
        case 151:
          key = 174;
          break;
        case 152:
          key = 36;
          break;
        case 153:
          key = 198;
          break;
        case 154:
          key = 177;
          break;
        case 155:
          key = 66;
          break;
        case 156:
          key = 179;
          break;
        case 157:
          key = 37;
          break;
        case 158:
          key = 154;
          break;
        case 159:
          key = 152;
          break;
        case 160:
          key = 213;
          break;
        case 161:
          key = 98;
          break;
        case 162:
          key = 112;
          break;
        case 163:
          key = 202;
          break;
        case 164:
          key = 68;
          break;
        case 165:
          key = 7;
          break;
        case 166:
          key = 149;
          break;
        case 167:
          key = 232;
          break;
        case 168:
          key = 56;
          break;
        case 169:
          key = 139;
          break;
        case 170:
          key = 101;
          break;
        case 171:
          key = 161;
          break;
        case 172:
          key = 47;
          break;
        case 173:
          key = 30;
          break;
        case 174:
          key = 48;
          break;
        case 175:
          key = 114;
          break;
        case 176:
          key = 207;
          break;
        case 177:
          key = 74;
          break;
        case 178:
          key = 53;
          break;
        case 179:
          key = 69;
          break;
        case 180:
          key = 18;
          break;
        case 181:
          key = 196;
          break;
        case 182:
          key = 204;
          break;
        case 183:
          key = 46;
          break;
        case 184:
          key = 35;
          break;
        case 185:
          key = 15;
          break;
        case 186:
          key = 52;
          break;
        case 187:
          key = 77;
          break;
        case 188:
          key = 153;
          break;
        case 189:
          key = 8;
          break;
        case 190:
          key = 108;
          break;
        case 191:
          key = 118;
          break;
        case 192:
          key = 9;
          break;
        case 193:
          key = 40;
          break;
        case 194:
          key = 117;
          break;
        case 195:
          key = 11;
          break;
        case 196:
          key = 62;
          break;
        case 197:
          key = 189;
          break;
        case 198:
          key = 90;
          break;
        case 199:
          key = 80;
          break;
        case 200:
          key = 181;
          break;
        case 201:
          key = 195;
          break;
        case 202:
          key = 111;
          break;
        case 203:
          key = 151;
          break;
        case 204:
          key = 156;
          break;
        case 205:
          key = 228;
          break;
        case 206:
          key = 246;
          break;
        case 207:
          key = 45;
          break;
        case 208:
          key = 132;
          break;
        case 209:
          key = 65;
          break;
        case 210:
          key = 146;
          break;
        case 211:
          key = 220;
          break;
        case 212:
          key = 12;
          break;
        case 213:
          key = 26;
          break;
        case 214:
          key = 175;
          break;
        case 215:
          key = 215;
          break;
        case 216:
          key = 186;
          break;
        case 217:
          key = 24;
          break;
        case 218:
          key = 138;
          break;
        case 219:
          key = 148;
          break;
        case 220:
          key = 233;
          break;
        case 221:
          key = 99;
          break;
        case 222:
          key = 120;
          break;
        case 223:
          key = 34;
          break;
        case 224:
          key = 32;
          break;
        case 225:
          key = 23;
          break;
        case 226:
          key = 241;
          break;
        case 227:
          key = 163;
          break;
        case 228:
          key = 185;
          break;
        case 229:
          key = 100;
          break;
        case 230:
          key = 201;
          break;
        case 231:
          key = 237;
          break;
        case 232:
          key = 142;
          break;
        case 233:
          key = 17;
          break;
        case 234:
          key = 81;
          break;
        case 235:
          key = 245;
          break;
        case 236:
          key = 236;
          break;
        case 237:
          key = 164;
          break;
        case 238:
          key = 60;
          break;
        case 239:
          key = 29;
          break;
        case 240:
          key = 128;
          break;
        case 241:
          key = 224;
          break;
        case 242:
          key = 85;
          break;
        case 243:
          key = 110;
          break;
        case 244:
          key = 75;
          break;
        case 245:
          key = 223;
          break;
        case 246:
          key = 0;
          break;
        case 247:
          key = 200;
          break;
        case 248:
          key = 192;
          break;
        case 249:
          key = 252;
          break;
        case 250:
          key = 160;
          break;
        case 251:
          key = 44;
          break;
        case 252:
          key = 219;
          break;
        case 253:
          key = 171;
          break;
        case 254:
          key = 88;
          break;
        case 255:
          key = 5;
          break;
      } 

      int posKey = key;
      int value = offset2 ^ offset3;
      int positiveKeyValue = (value & 0xff) - posKey;
      if (positiveKeyValue < 0)
        positiveKeyValue += 256; 
      int keyValue = ((value & 0xffff) >>> 8) - posKey;
      if (keyValue < 0)
        keyValue += 256; 
      for (int i = 0; i < buffer.length; i++) {
        switch (i % 2) {
          case 0:
            buffer[i] = (char)(buffer[i] ^ positiveKeyValue);
            positiveKeyValue = ((positiveKeyValue >>> 3 | positiveKeyValue << 5) ^ buffer[i]) & 0xff;
            break;
          default:
            buffer[i] = (char)(buffer[i] ^ keyValue);
            keyValue = ((keyValue >>> 3 | keyValue << 5) ^ buffer[i]) & 0xff;
            break;
        } 
      } 
      decryptedStrings[tableIndex] = (new String(buffer)).intern();
    } 
    return decryptedStrings[tableIndex];
  }

  static {
    try {
      long staticKey = 90863709469336L;
      String[] stringData = new String[19];
      int intKey = 0;
      String input = "";
      int inputLength = ""
        .length();
      char ch = '\r';
      int offset = -1;
      int mask = 61;
      boolean lastBlock = false;
      // Each block is a run of segments, each followed by the length of the next one;
      // every segment is decoded with the block's mask.
      while (true) {
        offset++;
        char[] next = input.substring(offset, offset + ch).toCharArray();
        int index = 0;
        do {
          int salt;
          switch (index % 7) {
            case 0:
              salt = 46;
              break;
            case 1:
              salt = 4;
              break;
            case 2:
              salt = 66;
              break;
            case 3:
              salt = 123;
              break;
            case 4:
              salt = 32;
              break;
            case 5:
              salt = 40;
              break;
            default:
              salt = 29;
              break;
          }
          next[index] = (char)(next[index] ^ (mask ^ salt));
          index++;
        }
        while (index < next.length);
        stringData[intKey++] = new String(next).intern();
        if ((offset += ch) < inputLength) {
          ch = input.charAt(offset);
          continue;
        }
        if (lastBlock) {
          break;
        }
        input = "";
        inputLength = ""
          .length();
        ch = '\u000e';
        offset = -1;
        mask = 103;
        lastBlock = true;
      }
      encryptedStrings = stringData;
      decryptedStrings = new String[19];

      Object[] keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18746, -618650400 - -21813, (int)staticKey), String.class);
      Method factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        idKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18749, -618650400 - 764, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        tokenKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18748, 618650400 - 2023, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        userKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18751, -618650400 - 3663, (int)staticKey), Number.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        ttlKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18750, -618650400 - -12247, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        hostKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18737, -618650400 - 1934, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        portKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18736, 618650400 - 12838, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        nameKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18739, -618650400 - -1091, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        pathKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      keyArgs = ReflectionHelper.args(decryptString(-618650400 - -18738, 618650400 - 8384, (int)staticKey), String.class);
      factory = ReflectionHelper.method(4314742763883893621L, staticKey);
      try {
        secretKey = (ConfigKey)factory.invoke(null, keyArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    }
    catch (Throwable t) {
      throw rethrowUnchecked(t);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
    throw (T)throwable;
  }
}
