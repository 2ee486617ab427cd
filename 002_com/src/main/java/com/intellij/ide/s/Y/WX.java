package com.intellij.ide.s.Y;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.EnvironmentUtil;
import com.jetbrains.ls.responses.EncodedAsset;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.StringTokenizer;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WX implements sh {
  private static final Logger p_2;
  @NotNull
  private final com.intellij.ide.s.Z M;
  private final Date s;
  private final Date y;
  private final String W;
  private final String X;
  private final String Y;
  private static final String[] a;
  private static final String[] b;

  static {
    long seed = 17178611598376L;
    String[] decoded = new String[20];
    int count = 0;
    String blob = "";
    int blobLength = ""
      .length();
    char chunkLength = '\u0004';
    int offset = -1;
    decode:
    while (true) {
      int mask = 26;
      offset++;
      String chunk = blob.substring(offset, offset + chunkLength);
      int phase = -1;
      while (true) {
        int mode = phase;
        int modeCopy = phase;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        char[] buffer = chars;
        int activeMask = mask;
        int pending;
        if (charCount <= 1) {
          pending = 0;
        }
        else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            int remaining = limit;
            char[] target = buffer;
            int targetMask = activeMask;
            limit = remaining;
            if (remaining <= index) {
              String value = new String(buffer).intern();
              int end = limit;
              switch (mode) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(offset);
                    break;
                  }
                  a = decoded;
                  b = new String[20];
                  p_2 = Logger.getInstance(a(-1257616650 - -18281, -1257616650 - -15559, (int)seed));
                  break decode;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(offset);
                    continue decode;
                  }
                  blob = "";
                  blobLength = ""
                    .length();
                  chunkLength = '\u0017';
                  offset = -1;
                  break;
              }
              mask = 95;
              offset++;
              chunk = blob.substring(offset, offset + chunkLength);
              phase = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int xorMask = activeMask;
          char[] target = buffer;
          int position = index;
          while (true) {
            char[] output = target;
            int slot = position;
            int currentMask = xorMask;
            char ch = target[position];
            int salt;
            switch (index % 7) {
              case 0:
                salt = 120;
                break;
              case 1:
                salt = 54;
                break;
              case 2:
                salt = 58;
                break;
              case 3:
                salt = 105;
                break;
              case 4:
                salt = 53;
                break;
              case 5:
                salt = 26;
                break;
              default:
                salt = 116;
                break;
            }
            output[slot] = (char)(ch ^ (currentMask ^ salt));
            index++;
            if (activeMask != 0) {
              pending = 1;
              break;
            }
            xorMask = activeMask;
            target = buffer;
            position = activeMask;
          }
        }
      }
    }
  }

  public WX(@NotNull com.intellij.ide.s.Z owner,
            Date createdAt,
            Date modifiedAt,
            @Nullable long key,
            @Nullable @NonNls String remotePath,
            @NonNls String localPath,
            @NonNls String digest) {
    if (owner == null) {
      s(0);
    }
    M = owner;
    X = localPath;
    Y = digest;
    s = createdAt;
    this.y = modifiedAt;
    W = remotePath;
  }

  @Override
  public boolean W(long key) {
    try {
      return new File((String)com.jetbrains.codeWithMe.model.p.c(-2144689360357975901L, key).get(this)).exists();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean s_3(long key) {
    try {
      return FileUtil.delete(new File((String)com.jetbrains.codeWithMe.model.p.c(-2381279329939315604L, key)
        .get(this)));
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public void s(com.intellij.s.X.s entry, long key) throws h {
    try {
      long displayKey = key ^ 0x36e334924195L;
      long writeKey = key ^ 0x272c48256623L;
      long serializeKey = key ^ 0x14a75ea6604bL;
      long requestKey = key ^ 0xf41ce60e762L;
      boolean flag = Z.G();
      try {
        try (OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(
          (String)com.jetbrains.codeWithMe.model.p.c(6150432922157461445L, key).get(this)))) {
          boolean matches;
          recordDone:
          {
            Throwable e;
            recordFailed:
            {
              notRecord:
              {
                Throwable e1;
                try {
                  // two marker bytes precede the stored text
                  outputStream.write(255);
                  outputStream.write(255);
                  matches = entry instanceof Wk;
                  if (!flag) {
                    break recordDone;
                  }
                  try {
                    if (matches) {
                      try {
                        Wk record = (Wk)entry;
                        Object[] nameArgs = com.jetbrains.codeWithMe.model.p.a(displayKey);
                        Method nameMethod = com.jetbrains.codeWithMe.model.p.d(6312628504105370597L, key);
                        String name;
                        try {
                          name = (String)nameMethod.invoke(record, nameArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        Object[] writeArgs = com.jetbrains.codeWithMe.model.p.a(writeKey, outputStream,
                          a(-1858441530 - 28341, 1858441530 + 12022, (int)key) + name);
                        Method writeMethod = com.jetbrains.codeWithMe.model.p.d(6151161135879948048L, key);
                        try {
                          writeMethod.invoke(null, writeArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        if (flag) {
                          return;
                        }
                      }
                      catch (Throwable e2) {
                        e = e2;
                        break recordFailed;
                      }
                    }
                    break notRecord;
                  }
                  catch (Throwable e2) {
                    e1 = e2;
                  }
                }
                catch (Throwable e2) {
                  try {
                    throw a(e2);
                  }
                  catch (Throwable e3) {
                    e1 = e3;
                  }
                }
                try {
                  throw a(e1);
                }
                catch (Throwable e2) {
                  e = e2;
                  break recordFailed;
                }
              }
              try {
                matches = entry instanceof sF;
                break recordDone;
              }
              catch (Throwable e1) {
                e = e1;
              }
            }
            throw a(e);
          }
          assetDone:
          {
            Throwable e;
            assetFailed:
            {
              notAsset:
              {
                Throwable e1;
                try {
                  if (key <= 0L || !flag) {
                    break assetDone;
                  }
                  try {
                    if (matches) {
                      try {
                        Object[] prefixArgs = com.jetbrains.codeWithMe.model.p.a(writeKey, outputStream,
                          a(-1858441530 - 28342, 1858441530 + 10248, (int)key));
                        Method prefixMethod = com.jetbrains.codeWithMe.model.p.d(6151161135879948048L, key);
                        try {
                          prefixMethod.invoke(null, prefixArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        Object[] encoderArgs = com.jetbrains.codeWithMe.model.p.d();
                        Method encoderMethod = com.jetbrains.codeWithMe.model.p.d(6142934324260319170L, key);
                        Object encoder;
                        try {
                          encoder = encoderMethod.invoke(null, encoderArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        Object[] serializeArgs = com.jetbrains.codeWithMe.model.p.a((sF)entry, serializeKey);
                        Method serializeMethod = com.jetbrains.codeWithMe.model.p.d(6151133120341103999L, key);
                        byte[] bytes;
                        try {
                          bytes = (byte[])serializeMethod.invoke(null, serializeArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        Object[] encodeArgs = com.jetbrains.codeWithMe.model.p.a(bytes);
                        Method encodeMethod = com.jetbrains.codeWithMe.model.p.d(6150487217802661964L, key);
                        Object encoded;
                        try {
                          encoded = encodeMethod.invoke(encoder, encodeArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        Object[] writeArgs = com.jetbrains.codeWithMe.model.p.a(writeKey, outputStream, encoded);
                        Method writeMethod = com.jetbrains.codeWithMe.model.p.d(6151161135879948048L, key);
                        try {
                          writeMethod.invoke(null, writeArgs);
                        }
                        catch (InvocationTargetException e2) {
                          throw e2.getTargetException();
                        }
                        if (flag) {
                          return;
                        }
                      }
                      catch (Throwable e2) {
                        e = e2;
                        break assetFailed;
                      }
                    }
                    break notAsset;
                  }
                  catch (Throwable e2) {
                    e1 = e2;
                  }
                }
                catch (Throwable e2) {
                  try {
                    throw a(e2);
                  }
                  catch (Throwable e3) {
                    e1 = e3;
                  }
                }
                try {
                  throw a(e1);
                }
                catch (Throwable e2) {
                  e = e2;
                  break assetFailed;
                }
              }
              try {
                matches = entry instanceof WI;
                break assetDone;
              }
              catch (Throwable e1) {
                e = e1;
              }
            }
            throw a(e);
          }
          try {
            if (matches) {
              Object[] prefixArgs = com.jetbrains.codeWithMe.model.p.a(writeKey, outputStream,
                a(-1858441530 - 28339, 1858441530 + 10191, (int)key));
              Method prefixMethod = com.jetbrains.codeWithMe.model.p.d(6151161135879948048L, key);
              try {
                prefixMethod.invoke(null, prefixArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] requestArgs = com.jetbrains.codeWithMe.model.p.a(requestKey);
              Method requestMethod = com.jetbrains.codeWithMe.model.p.d(6074976452489360324L, key);
              Object request;
              try {
                request = requestMethod.invoke(entry, requestArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] writeArgs = com.jetbrains.codeWithMe.model.p.a(writeKey, outputStream, request);
              Method writeMethod = com.jetbrains.codeWithMe.model.p.d(6151161135879948048L, key);
              try {
                writeMethod.invoke(null, writeArgs);
              }
              catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
          }
          catch (Throwable e) {
            throw a(e);
          }
        }
        return;
      }
      catch (Throwable e) {
        Logger logger = (Logger)com.jetbrains.codeWithMe.model.p.c(6149920546856790469L, key).get(null);
        String message = e.getMessage();
        logger.info(a(-1858441530 - 28340, 1858441530 + 25598, (int)key) + message);
        throw new l(this, e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static byte[] s(sF asset, long key) throws IOException {
    try {
      long firstKey = key ^ 0x22f2d6958d1fL;
      long secondKey = key ^ 0x37b4372ea31dL;
      long ownerKey = key ^ 0x2377d041fbceL;
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      boolean flag = Z.G();
      DataOutputStream output = new DataOutputStream(bytes);
      boolean replaceNull = flag;
      try {
        Object[] firstArgs = com.jetbrains.codeWithMe.model.p.a(firstKey);
        Method firstMethod = com.jetbrains.codeWithMe.model.p.d(4030151709849665528L, key);
        String first;
        try {
          first = (String)firstMethod.invoke(asset, firstArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        output.writeUTF(first);
        Object[] secondArgs = com.jetbrains.codeWithMe.model.p.a(secondKey);
        Method secondMethod = com.jetbrains.codeWithMe.model.p.d(4030032840690553027L, key);
        String second;
        try {
          second = (String)secondMethod.invoke(asset, secondArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String secondOrEmpty;
        try {
          secondOrEmpty = second;
          if (replaceNull) {
            secondOrEmpty = secondOrEmpty != null ? second : "";
          }
        }
        catch (Throwable e) {
          throw a(e);
        }
        output.writeUTF(secondOrEmpty);
        Object[] ownerArgs = com.jetbrains.codeWithMe.model.p.a(ownerKey);
        Method ownerMethod = com.jetbrains.codeWithMe.model.p.d(4031357790868047374L, key);
        Object owner;
        try {
          owner = ownerMethod.invoke(asset, ownerArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] nameArgs = com.jetbrains.codeWithMe.model.p.d();
        Method nameMethod = com.jetbrains.codeWithMe.model.p.d(3825460439037838726L, key);
        String name;
        try {
          name = (String)nameMethod.invoke(owner, nameArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String nameOrEmpty;
        try {
          nameOrEmpty = name;
          if (replaceNull) {
            nameOrEmpty = nameOrEmpty != null ? name : "";
          }
        }
        catch (Throwable e) {
          throw a(e);
        }
        output.writeUTF(nameOrEmpty);
      }
      catch (Throwable e) {
        try {
          output.close();
        }
        catch (Throwable e1) {
          e.addSuppressed(e1);
        }
        throw e;
      }
      output.close();
      return bytes.toByteArray();
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  private com.intellij.s.X.s s(short high, short middle, String text, int low) {
    try {
      long key = (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32;
      long derived = key ^ 0x7bbdab19a99L;
      int keyHigh = (int)(derived >>> 48);
      int keyMiddle = (int)(derived << 16 >>> 48);
      int keyLow = (int)(derived << 32 >>> 32);
      long entryKey = key ^ 0x2738d08a4c5fL;
      boolean flag = Z.B();
      boolean startsWith;
      prefixChecked:
      {
        notFirstPrefix:
        {
          IllegalArgumentException e;
          try {
            startsWith = text.startsWith(a(1162984110 + 4235, -1162984110 - 12432, (int)key));
            if (flag) {
              break prefixChecked;
            }
            if (!startsWith) {
              break notFirstPrefix;
            }
          }
          catch (IllegalArgumentException e1) {
            try {
              throw a(e1);
            }
            catch (IllegalArgumentException e2) {
              e = e2;
              throw a(e);
            }
          }
          try {
            Object[] args = com.jetbrains.codeWithMe.model.p.a(text.substring(a(1162984110 + 4235,
                                                                                -1162984110 - 12432, (int)key).length()),
                                                               (short)keyHigh, (short)keyMiddle,
                                                               com.jetbrains.codeWithMe.model.p.c(-7030061440114335801L, key).get(this),
                                                               com.jetbrains.codeWithMe.model.p.c(-7029984309193868012L, key).get(this),
                                                               keyLow);
            Method method = com.jetbrains.codeWithMe.model.p.d(-7029933151037575158L, key);
            try {
              return (sF)method.invoke(this, args);
            }
            catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
          }
          catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw a(e);
        }
        startsWith = text.startsWith(a(1162984110 + 4234, 1162984110 + 17435, (int)key));
      }
      try {
        if (startsWith) {
          Object[] args = com.jetbrains.codeWithMe.model.p.a(text.substring(a(1162984110 + 4234,
                                                                              1162984110 + 17435, (int)key).length()),
                                                             com.jetbrains.codeWithMe.model.p.c(-7030061440114335801L, key).get(this),
                                                             com.jetbrains.codeWithMe.model.p.c(-7029984309193868012L, key).get(this),
                                                             entryKey);
          Method method = com.jetbrains.codeWithMe.model.p.d(-7029907410538867549L, key);
          try {
            return (s_)method.invoke(this, args);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return null;
      }
      catch (IllegalArgumentException e) {
        throw a(e);
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // writes each char as two bytes, low byte first
  private static void s(long key, OutputStream outputStream, String text) throws IOException {
    boolean flag = Z.B();
    int index = 0;
    boolean stopEarly = flag;
    while (index < text.length()) {
      char ch = text.charAt(index);
      byte lowByte = (byte)(ch & 0xff);
      byte highByte = (byte)(ch >> 8 & 0xff);
      outputStream.write(lowByte);
      outputStream.write(highByte);
      index++;
      if (stopEarly) {
        break;
      }
    }
  }

  @Override
  @Nullable
  public com.intellij.s.X.s s_4(long key) {
    try {
      long readKey = key ^ 0xee578b21bdL;
      long parseKey = key ^ 0x1718d27941b3L;
      int keyHigh = (int)(parseKey >>> 48);
      int keyMiddle = (int)(parseKey << 16 >>> 48);
      int keyLow = (int)(parseKey << 32 >>> 32);
      try {
        Object[] readArgs = com.jetbrains.codeWithMe.model.p.a(readKey);
        Method readMethod = com.jetbrains.codeWithMe.model.p.d(-2322591136402625118L, key);
        Object content;
        try {
          content = readMethod.invoke(this, readArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a((short)keyHigh, (short)keyMiddle, content, keyLow);
        Method parseMethod = com.jetbrains.codeWithMe.model.p.d(-2323051998270738724L, key);
        try {
          return (com.intellij.s.X.s)parseMethod.invoke(this, parseArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (FileNotFoundException e) {
        // nothing stored yet
      }
      catch (Throwable e) {
        ((Logger)com.jetbrains.codeWithMe.model.p.c(-2321677293626006694L, key).get(null)).info(e.getMessage());
      }
      return null;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  @Nullable
  public Wk s(long key) {
    try {
      long readKey = key ^ 0xe579aa1e246L;
      long parseKey = key ^ 0x4abe352341fdL;
      long normalizeKey = key ^ 0x3f02031df195L;
      int keyHigh = (int)(normalizeKey >>> 48);
      int keyMiddle = (int)(normalizeKey << 16 >>> 48);
      int keyLow = (int)(normalizeKey << 32 >>> 32);
      long lookupKey = key ^ 0x44d22f1f1e5aL;
      boolean flag = Z.B();
      try {
        Object[] readArgs = com.jetbrains.codeWithMe.model.p.a(readKey);
        Method readMethod = com.jetbrains.codeWithMe.model.p.d(2035469883171073625L, key);
        Object content;
        try {
          content = readMethod.invoke(this, readArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a(content, parseKey);
        Method parseMethod = com.jetbrains.codeWithMe.model.p.d(2035490496493626769L, key);
        try {
          return (Wk)parseMethod.invoke(null, parseArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
      }
      catch (IOException e) {
        // no readable file: fall back to the configured value, then the environment, then a default
        Object[] args = com.jetbrains.codeWithMe.model.p.a((short)keyHigh, (short)keyMiddle,
                                                           com.jetbrains.codeWithMe.model.p.c(2035607043978011251L, key).get(this), keyLow);
        Method method = com.jetbrains.codeWithMe.model.p.d(2035122419417957711L, key);
        String value;
        try {
          value = (String)method.invoke(null, args);
        }
        catch (InvocationTargetException e1) {
          throw e1.getTargetException();
        }
        Object result;
        InvocationTargetException e1;
        done:
        {
          lookup:
          {
            found:
            {
              try {
                if (false) {
                  throw (IOException)null;
                }
                result = value;
                if (flag) {
                  break lookup;
                }
                if (result != null) {
                  break found;
                }
              }
              catch (IOException e2) {
                throw a(e2);
              }
              Object[] envArgs = com.jetbrains.codeWithMe.model.p.a((short)keyHigh, (short)keyMiddle,
                                                                    EnvironmentUtil.getValue(a(1510057470 + (char)-23691, 1510057470 + (char)-32450,
                                                                                               (int)key)), keyLow);
              Method envMethod = com.jetbrains.codeWithMe.model.p.d(2035122419417957711L, key);
              try {
                value = (String)envMethod.invoke(null, envArgs);
              }
              catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
              try {
                if (false) {
                  throw (IOException)null;
                }
                result = value;
                if (key <= 0L) {
                  break done;
                }
                if (flag) {
                  break lookup;
                }
                if (result != null) {
                  break found;
                }
              }
              catch (IOException e2) {
                throw a(e2);
              }
              Object[] defaultArgs = com.jetbrains.codeWithMe.model.p.a(a(1510057470 + (char)-23692,
                                                                          1510057470 + (char)-11495, (int)key), null);
              Method defaultMethod = com.jetbrains.codeWithMe.model.p.d(2210755525400876450L, key);
              Object fallback;
              try {
                fallback = defaultMethod.invoke(null, defaultArgs);
              }
              catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
              Object[] fallbackArgs = com.jetbrains.codeWithMe.model.p.a((short)keyHigh, (short)keyMiddle, fallback, keyLow);
              Method fallbackMethod = com.jetbrains.codeWithMe.model.p.d(2035122419417957711L, key);
              try {
                value = (String)fallbackMethod.invoke(null, fallbackArgs);
              }
              catch (InvocationTargetException e2) {
                throw e2.getTargetException();
              }
            }
            result = value;
          }
          Object[] lookupArgs = com.jetbrains.codeWithMe.model.p.a(lookupKey, result);
          Method lookupMethod = com.jetbrains.codeWithMe.model.p.d(2035200790892472523L, key);
          try {
            result = lookupMethod.invoke(null, lookupArgs);
          }
          catch (InvocationTargetException e2) {
            e1 = e2;
            throw e1.getTargetException();
          }
        }
        try {
          if (false) {
            throw (InvocationTargetException)null;
          }
          return (Wk)result;
        }
        catch (InvocationTargetException e2) {
          e1 = e2;
        }
        throw e1.getTargetException();
      }
      catch (Throwable e) {
        return null;
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static String s_5(short high, short middle, String value, int low) {
    try {
      long key = (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32;
      int flag = Z.B() ? 1 : 0;
      String stripped;
      strip:
      {
        IllegalArgumentException e;
        try {
          stripped = value;
          if (flag != 0) {
            break strip;
          }
          if (stripped == null) {
            return null;
          }
        }
        catch (IllegalArgumentException e1) {
          try {
            throw a(e1);
          }
          catch (IllegalArgumentException e2) {
            e = e2;
            throw a(e);
          }
        }
        try {
          stripped = value.strip();
          break strip;
        }
        catch (IllegalArgumentException e1) {
          e = e1;
        }
        throw a(e);
      }
      String candidate = stripped;
      IllegalArgumentException e;
      matched:
      {
        IllegalArgumentException e1;
        outerFailure:
        {
          IllegalArgumentException e2;
          innerFailure:
          {
            String current;
            try {
              current = candidate;
              int selector = flag;
              if (low >= 0) {
                if (selector != 0) {
                  return current;
                }
                selector = 1495246560 + 4616;
              }
              if (StringUtilRt.startsWithIgnoreCase(current, a(selector, 1495246560 - 4555, (int)key))) {
                break matched;
              }
            }
            catch (IllegalArgumentException e3) {
              try {
                throw a(e3);
              }
              catch (IllegalArgumentException e4) {
                e2 = e4;
                break innerFailure;
              }
            }
            try {
              try {
                current = candidate;
                if (flag != 0) {
                  return current;
                }
              }
              catch (IllegalArgumentException e3) {
                e2 = e3;
                break innerFailure;
              }
              if (StringUtilRt.startsWithIgnoreCase(current,
                                                    a(1495246560 + 4617, 1495246560 + 18040, (int)key))) {
                break matched;
              }
              return null;
            }
            catch (IllegalArgumentException e3) {
              e1 = e3;
              break outerFailure;
            }
          }
          try {
            throw a(e2);
          }
          catch (IllegalArgumentException e3) {
            e1 = e3;
          }
        }
        try {
          throw a(e1);
        }
        catch (IllegalArgumentException e2) {
          e = e2;
          throw a(e);
        }
      }
      try {
        return candidate;
      }
      catch (IllegalArgumentException e1) {
        e = e1;
      }
      throw a(e);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Nullable
  private static Wk s(String text, long key) {
    try {
      long parseKey = key ^ 0xe6c1a3c5fa7L;
      int flag = Z.G() ? 1 : 0;
      StringTokenizer tokenizer = new StringTokenizer(text,
                                                      a(1864470750 - (char)-30628, 1864470750 - 29945, (int)key));
      int checks = flag;
      StringTokenizer activeTokenizer;
      hasToken:
      {
        tokenPresent:
        {
          IllegalArgumentException e;
          try {
            activeTokenizer = tokenizer;
            if (checks == 0) {
              break hasToken;
            }
            Object[] hasMoreArgs = com.jetbrains.codeWithMe.model.p.d();
            Method hasMoreMethod = com.jetbrains.codeWithMe.model.p.d(6757175019805062080L, key);
            StringTokenizer target = activeTokenizer;
            boolean hasMore;
            try {
              hasMore = (Boolean)hasMoreMethod.invoke(target, hasMoreArgs);
            }
            catch (InvocationTargetException e1) {
              throw e1.getTargetException();
            }
            if (hasMore) {
              break tokenPresent;
            }
          }
          catch (IllegalArgumentException e1) {
            try {
              throw a(e1);
            }
            catch (IllegalArgumentException e2) {
              e = e2;
              throw a(e);
            }
          }
          try {
            return null;
          }
          catch (IllegalArgumentException e1) {
            e = e1;
          }
          throw a(e);
        }
        activeTokenizer = tokenizer;
      }
      Object[] nextArgs = com.jetbrains.codeWithMe.model.p.d();
      Method nextMethod = com.jetbrains.codeWithMe.model.p.d(6757155464618095729L, key);
      StringTokenizer target = activeTokenizer;
      String token;
      try {
        token = (String)nextMethod.invoke(target, nextArgs);
      }
      catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      IllegalArgumentException e;
      IllegalArgumentException e1;
      failed:
      {
        String current;
        int start;
        prepared:
        {
          try {
            current = token;
            start = checks;
            if (key <= 0L) {
              break prepared;
            }
            if (start != 0) {
              if (current == null) {
                return null;
              }
              current = token;
            }
          }
          catch (IllegalArgumentException e2) {
            throw a(e2);
          }
          try {
            start = 1864470750 - (char)-30629;
          }
          catch (IllegalArgumentException e2) {
            e = e2;
            break failed;
          }
        }
        measured:
        {
          String prefix;
          prefixReady:
          {
            try {
              if (key <= 0L) {
                break measured;
              }
              prefix = a(start, 1864470750 - 7681, (int)key);
              if (checks == 0) {
                break prefixReady;
              }
              if (!current.startsWith(prefix)) {
                return null;
              }
            }
            catch (IllegalArgumentException e2) {
              e = e2;
              break failed;
            }
            try {
              current = token;
              prefix = a(1864470750 - (char)-30629, 1864470750 - 7681, (int)key);
            }
            catch (IllegalArgumentException e2) {
              e1 = e2;
              throw a(e1);
            }
          }
          start = prefix.length();
        }
        Object[] parseArgs = com.jetbrains.codeWithMe.model.p.a(parseKey, current.substring(start));
        Method parseMethod = com.jetbrains.codeWithMe.model.p.d(6756304236828305718L, key);
        try {
          return (Wk)parseMethod.invoke(null, parseArgs);
        }
        catch (InvocationTargetException e2) {
          throw e2.getTargetException();
        }
      }
      try {
        throw a(e);
      }
      catch (IllegalArgumentException e2) {
        e1 = e2;
      }
      throw a(e1);
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // skips the two marker bytes, then reads chars stored low byte first
  private String s_6(long key) throws IOException {
    try {
      boolean flag = Z.G();
      InputStream inputStream = new BufferedInputStream(new FileInputStream(
        (String)com.jetbrains.codeWithMe.model.p.c(-108747020288821469L, key).get(this)));
      boolean keepReading = flag;
      String result;
      read:
      {
        try {
          inputStream.read();
          inputStream.read();
          StringBuilder builder = new StringBuilder();
          while (true) {
            int low = inputStream.read();
            finished:
            {
              if (low != -1) {
                int high = inputStream.read();
                boolean more;
                checked:
                {
                  skipped:
                  {
                    append:
                    {
                      Throwable e;
                      try {
                        more = keepReading;
                        if (key < 0L) {
                          break checked;
                        }
                        if (!more) {
                          break skipped;
                        }
                        try {
                          if (high == -1) {
                            break finished;
                          }
                          break append;
                        }
                        catch (Throwable e1) {
                          e = e1;
                        }
                      }
                      catch (Throwable e1) {
                        try {
                          throw a(e1);
                        }
                        catch (Throwable e2) {
                          e = e2;
                        }
                      }
                      throw a(e);
                    }
                    builder.append((char)((high << 8) + low));
                  }
                  more = keepReading;
                }
                if (more) {
                  continue;
                }
              }
            }
            result = builder.toString();
            break read;
          }
        }
        catch (Throwable e) {
          try {
            inputStream.close();
          }
          catch (Throwable e1) {
            e.addSuppressed(e1);
          }
          throw e;
        }
      }
      inputStream.close();
      return result;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private s_ s(String name, Date date, Date date2, long key) {
    try {
      long ownerKey = key ^ 0x7a8efcd3ac1fL;
      long entryKey = key ^ 0x63245eb5a875L;
      long detailKey = key ^ 0x5a053af56074L;
      boolean flag = Z.B();
      try {
        Object owner = com.jetbrains.codeWithMe.model.p.c(-3302305124844297223L, key).get(this);
        Object[] ownerArgs = com.jetbrains.codeWithMe.model.p.a(ownerKey);
        Method ownerMethod = com.jetbrains.codeWithMe.model.p.d(-3427659693344325884L, key);
        String ownerValue;
        try {
          ownerValue = (String)ownerMethod.invoke(owner, ownerArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        return new s_(name, ownerValue, entryKey, date, date2);
      }
      catch (com.intellij.ide.s.B failure) {
        Object[] detailArgs = com.jetbrains.codeWithMe.model.p.a(detailKey);
        Method detailMethod = com.jetbrains.codeWithMe.model.p.d(-3412738341069783959L, key);
        String detailValue;
        try {
          detailValue = (String)detailMethod.invoke(failure, detailArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String detail = detailValue;
        StringBuilder builder = new StringBuilder(failure.getMessage());
        Object target;
        resolved:
        {
          noDetail:
          {
            com.intellij.ide.s.B pending;
            try {
              if (false) {
                throw (com.intellij.ide.s.B)null;
              }
              if (flag) {
                return null;
              }
              target = detail;
              if (key <= 0L) {
                break resolved;
              }
              if (target == null) {
                break noDetail;
              }
            }
            catch (com.intellij.ide.s.B caught) {
              try {
                throw a(caught);
              }
              catch (com.intellij.ide.s.B rethrown) {
                pending = rethrown;
                throw a(pending);
              }
            }
            try {
              if (false) {
                throw (com.intellij.ide.s.B)null;
              }
              builder.append(a(-1780717020 + -(char)-7498, -1780717020 + -(char)-29685, (int)key))
                .append(detail);
              break noDetail;
            }
            catch (com.intellij.ide.s.B caught) {
              pending = caught;
            }
            throw a(pending);
          }
          target = com.jetbrains.codeWithMe.model.p.c(-3302388751633224010L, key).get(null);
        }
        ((Logger)target).info(builder.toString());
        return null;
      }
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private sF s(String encoded, short high, short middle, Date date, Date date2, int low) {
    try {
      long key = (long)high << 48 | (long)middle << 48 >>> 16 | (long)low << 32 >>> 32;
      long derived = key ^ 0x57c4d7be6538L;
      int keyHigh = (int)(derived >>> 48);
      int keyMiddle = (int)(derived << 16 >>> 48);
      int keyLow = (int)(derived << 32 >>> 32);
      long detailKey = key ^ 0x7a8630ceb6b2L;
      boolean flag = Z.G();
      try {
        Object[] decoderArgs = com.jetbrains.codeWithMe.model.p.d();
        Method decoderMethod = com.jetbrains.codeWithMe.model.p.d(365853964597778295L, key);
        Object decoder;
        try {
          decoder = decoderMethod.invoke(null, decoderArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        Object[] decodeArgs = com.jetbrains.codeWithMe.model.p.a(encoded);
        Method decodeMethod = com.jetbrains.codeWithMe.model.p.d(355226870828126412L, key);
        byte[] bytes;
        try {
          bytes = (byte[])decodeMethod.invoke(decoder, decodeArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        sF asset;
        try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes))) {
          String first = input.readUTF();
          String second = input.readUTF();
          String third = input.readUTF();
          Object[] createArgs = com.jetbrains.codeWithMe.model.p.a(second, (short)keyHigh, first,
                                                                   (com.intellij.ide.s.Z)com.jetbrains.codeWithMe.model.p.c(355215369932109119L, key).get(this),
                                                                   (short)keyMiddle, date, date2, keyLow, new EncodedAsset(third));
          Method createMethod = com.jetbrains.codeWithMe.model.p.d(387945126221996378L, key);
          try {
            asset = (sF)createMethod.invoke(null, createArgs);
          }
          catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }
        return asset;
      }
      catch (com.intellij.ide.s.B failure) {
        Object[] detailArgs = com.jetbrains.codeWithMe.model.p.a(detailKey);
        Method detailMethod = com.jetbrains.codeWithMe.model.p.d(460954910051412655L, key);
        String detailValue;
        try {
          detailValue = (String)detailMethod.invoke(failure, detailArgs);
        }
        catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        String detail = detailValue;
        StringBuilder builder = new StringBuilder(failure.getMessage());
        Object target;
        resolved:
        {
          noDetail:
          {
            Throwable e;
            try {
              if (!flag) {
                return null;
              }
              target = detail;
              if (low > 0) {
                break resolved;
              }
              if (target == null) {
                break noDetail;
              }
            }
            catch (Throwable e1) {
              try {
                throw a(e1);
              }
              catch (Throwable e2) {
                e = e2;
                throw a(e);
              }
            }
            try {
              builder.append(a(-1612685280 - 3703, -1612685280 - 18947, (int)key)).append(detail);
              break noDetail;
            }
            catch (Throwable e1) {
              e = e1;
            }
            throw a(e);
          }
          target = com.jetbrains.codeWithMe.model.p.c(355131734554851440L, key).get(null);
        }
        ((Logger)target).info(builder.toString());
      }
      catch (Throwable e) {
        ((Logger)com.jetbrains.codeWithMe.model.p.c(355131734554851440L, key).get(null))
          .info(a(-1612685280 - 3702, 1612685280 - 4202, (int)key));
      }
      return null;
    }
    catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  private static void s(int parameterIndex) {
    long key = 99659394838872L;
    String message = String.format(a(-1026278100 + -(char)-27140, -1026278100 + -(char)-30091, (int)key),
                                   a(-1026278100 + -(char)-27141, -1026278100 + -(char)-29338, (int)key),
                                   a(-1026278100 + -(char)-27142, 1026278100 + 31929, (int)key),
                                   a(-1026278100 + -(char)-27143, -1026278100 + -(char)-26838, (int)key));
    throw new IllegalArgumentException(message);
  }

  private static Throwable a(Throwable e) {
    return e;
  }

  private static String a(int index, int salt, int key) {
    int slot = (index ^ key ^ 0x5678) & 0xffff;
    if (b[slot] == null) {
      char[] chars = a[slot].toCharArray();
      int shift;
      switch (chars[0] & 0xff) {
        case 0:
          shift = 66;
          break;
        case 1:
          shift = 201;
          break;
        case 2:
          shift = 60;
          break;
        case 3:
          shift = 43;
          break;
        case 4:
          shift = 67;
          break;
        case 5:
          shift = 196;
          break;
        case 6:
          shift = 3;
          break;
        case 7:
          shift = 143;
          break;
        case 8:
          shift = 226;
          break;
        case 9:
          shift = 29;
          break;
        case 10:
          shift = 128;
          break;
        case 11:
          shift = 221;
          break;
        case 12:
          shift = 61;
          break;
        case 13:
          shift = 144;
          break;
        case 14:
          shift = 87;
          break;
        case 15:
          shift = 199;
          break;
        case 16:
          shift = 156;
          break;
        case 17:
          shift = 101;
          break;
        case 18:
          shift = 118;
          break;
        case 19:
          shift = 20;
          break;
        case 20:
          shift = 85;
          break;
        case 21:
          shift = 46;
          break;
        case 22:
          shift = 162;
          break;
        case 23:
          shift = 115;
          break;
        case 24:
          shift = 154;
          break;
        case 25:
          shift = 65;
          break;
        case 26:
          shift = 158;
          break;
        case 27:
          shift = 209;
          break;
        case 28:
          shift = 208;
          break;
        case 29:
          shift = 107;
          break;
        case 30:
          shift = 110;
          break;
        case 31:
          shift = 168;
          break;
        case 32:
          shift = 30;
          break;
        case 33:
          shift = 174;
          break;
        case 34:
          shift = 7;
          break;
        case 35:
          shift = 78;
          break;
        case 36:
          shift = 224;
          break;
        case 37:
          shift = 109;
          break;
        case 38:
          shift = 84;
          break;
        case 39:
          shift = 230;
          break;
        case 40:
          shift = 192;
          break;
        case 41:
          shift = 92;
          break;
        case 42:
          shift = 26;
          break;
        case 43:
          shift = 74;
          break;
        case 44:
          shift = 44;
          break;
        case 45:
          shift = 100;
          break;
        case 46:
          shift = 206;
          break;
        case 47:
          shift = 25;
          break;
        case 48:
          shift = 176;
          break;
        case 49:
          shift = 165;
          break;
        case 50:
          shift = 2;
          break;
        case 51:
          shift = 71;
          break;
        case 52:
          shift = 187;
          break;
        case 53:
          shift = 49;
          break;
        case 54:
          shift = 202;
          break;
        case 55:
          shift = 190;
          break;
        case 56:
          shift = 10;
          break;
        case 57:
          shift = 37;
          break;
        case 58:
          shift = 253;
          break;
        case 59:
          shift = 164;
          break;
        case 60:
          shift = 63;
          break;
        case 61:
          shift = 83;
          break;
        case 62:
          shift = 130;
          break;
        case 63:
          shift = 246;
          break;
        case 64:
          shift = 239;
          break;
        case 65:
          shift = 79;
          break;
        case 66:
          shift = 197;
          break;
        case 67:
          shift = 96;
          break;
        case 68:
          shift = 149;
          break;
        case 69:
          shift = 19;
          break;
        case 70:
          shift = 88;
          break;
        case 71:
          shift = 112;
          break;
        case 72:
          shift = 166;
          break;
        case 73:
          shift = 235;
          break;
        case 74:
          shift = 212;
          break;
        case 75:
          shift = 171;
          break;
        case 76:
          shift = 31;
          break;
        case 77:
          shift = 104;
          break;
        case 78:
          shift = 131;
          break;
        case 79:
          shift = 242;
          break;
        case 80:
          shift = 247;
          break;
        case 81:
          shift = 62;
          break;
        case 82:
          shift = 36;
          break;
        case 83:
          shift = 21;
          break;
        case 84:
          shift = 244;
          break;
        case 85:
          shift = 228;
          break;
        case 86:
          shift = 82;
          break;
        case 87:
          shift = 114;
          break;
        case 88:
          shift = 218;
          break;
        case 89:
          shift = 210;
          break;
        case 90:
          shift = 97;
          break;
        case 91:
          shift = 229;
          break;
        case 92:
          shift = 185;
          break;
        case 93:
          shift = 198;
          break;
        case 94:
          shift = 254;
          break;
        case 95:
          shift = 90;
          break;
        case 96:
          shift = 141;
          break;
        case 97:
          shift = 23;
          break;
        case 98:
          shift = 194;
          break;
        case 99:
          shift = 126;
          break;
        case 100:
          shift = 48;
          break;
        case 101:
          shift = 225;
          break;
        case 102:
          shift = 214;
          break;
        case 103:
          shift = 255;
          break;
        case 104:
          shift = 38;
          break;
        case 105:
          shift = 177;
          break;
        case 106:
          shift = 80;
          break;
        case 107:
          shift = 102;
          break;
        case 108:
          shift = 245;
          break;
        case 109:
          shift = 163;
          break;
        case 110:
          shift = 148;
          break;
        case 111:
          shift = 132;
          break;
        case 112:
          shift = 86;
          break;
        case 113:
          shift = 133;
          break;
        case 114:
          shift = 121;
          break;
        case 115:
          shift = 142;
          break;
        case 116:
          shift = 98;
          break;
        case 117:
          shift = 106;
          break;
        case 118:
          shift = 180;
          break;
        case 119:
          shift = 223;
          break;
        case 120:
          shift = 135;
          break;
        case 121:
          shift = 9;
          break;
        case 122:
          shift = 203;
          break;
        case 123:
          shift = 70;
          break;
        case 124:
          shift = 129;
          break;
        case 125:
          shift = 236;
          break;
        case 126:
          shift = 127;
          break;
        case 127:
          shift = 160;
          break;
        case 128:
          shift = 227;
          break;
        case 129:
          shift = 217;
          break;
        case 130:
          shift = 232;
          break;
        case 131:
          shift = 138;
          break;
        case 132:
          shift = 24;
          break;
        case 133:
          shift = 103;
          break;
        case 134:
          shift = 55;
          break;
        case 135:
          shift = 159;
          break;
        case 136:
          shift = 183;
          break;
        case 137:
          shift = 27;
          break;
        case 138:
          shift = 161;
          break;
        case 139:
          shift = 69;
          break;
        case 140:
          shift = 211;
          break;
        case 141:
          shift = 35;
          break;
        case 142:
          shift = 184;
          break;
        case 143:
          shift = 238;
          break;
        case 144:
          shift = 11;
          break;
        case 145:
          shift = 241;
          break;
        case 146:
          shift = 22;
          break;
        case 147:
          shift = 5;
          break;
        case 148:
          shift = 94;
          break;
        case 149:
          shift = 181;
          break;
        case 150:
          shift = 91;
          break;
        case 151:
          shift = 151;
          break;
        case 152:
          shift = 145;
          break;
        case 153:
          shift = 33;
          break;
        case 154:
          shift = 99;
          break;
        case 155:
          shift = 216;
          break;
        case 156:
          shift = 117;
          break;
        case 157:
          shift = 240;
          break;
        case 158:
          shift = 250;
          break;
        case 159:
          shift = 0;
          break;
        case 160:
          shift = 77;
          break;
        case 161:
          shift = 18;
          break;
        case 162:
          shift = 32;
          break;
        case 163:
          shift = 169;
          break;
        case 164:
          shift = 134;
          break;
        case 165:
          shift = 215;
          break;
        case 166:
          shift = 167;
          break;
        case 167:
          shift = 45;
          break;
        case 168:
          shift = 72;
          break;
        case 169:
          shift = 52;
          break;
        case 170:
          shift = 81;
          break;
        case 171:
          shift = 57;
          break;
        case 172:
          shift = 249;
          break;
        case 173:
          shift = 186;
          break;
        case 174:
          shift = 136;
          break;
        case 175:
          shift = 34;
          break;
        case 176:
          shift = 116;
          break;
        case 177:
          shift = 89;
          break;
        case 178:
          shift = 8;
          break;
        case 179:
          shift = 12;
          break;
        case 180:
          shift = 14;
          break;
        case 181:
          shift = 195;
          break;
        case 182:
          shift = 75;
          break;
        case 183:
          shift = 179;
          break;
        case 184:
          shift = 182;
          break;
        case 185:
          shift = 173;
          break;
        case 186:
          shift = 205;
          break;
        case 187:
          shift = 237;
          break;
        case 188:
          shift = 155;
          break;
        case 189:
          shift = 58;
          break;
        case 190:
          shift = 157;
          break;
        case 191:
          shift = 64;
          break;
        case 192:
          shift = 120;
          break;
        case 193:
          shift = 59;
          break;
        case 194:
          shift = 251;
          break;
        case 195:
          shift = 73;
          break;
        case 196:
          shift = 139;
          break;
        case 197:
          shift = 170;
          break;
        case 198:
          shift = 222;
          break;
        case 199:
          shift = 248;
          break;
        case 200:
          shift = 41;
          break;
        case 201:
          shift = 40;
          break;
        case 202:
          shift = 220;
          break;
        case 203:
          shift = 231;
          break;
        case 204:
          shift = 189;
          break;
        case 205:
          shift = 125;
          break;
        case 206:
          shift = 147;
          break;
        case 207:
          shift = 172;
          break;
        case 208:
          shift = 150;
          break;
        case 209:
          shift = 56;
          break;
        case 210:
          shift = 105;
          break;
        case 211:
          shift = 213;
          break;
        case 212:
          shift = 188;
          break;
        case 213:
          shift = 42;
          break;
        case 214:
          shift = 51;
          break;
        case 215:
          shift = 68;
          break;
        case 216:
          shift = 207;
          break;
        case 217:
          shift = 39;
          break;
        case 218:
          shift = 28;
          break;
        case 219:
          shift = 243;
          break;
        case 220:
          shift = 53;
          break;
        case 221:
          shift = 95;
          break;
        case 222:
          shift = 76;
          break;
        case 223:
          shift = 152;
          break;
        case 224:
          shift = 108;
          break;
        case 225:
          shift = 204;
          break;
        case 226:
          shift = 137;
          break;
        case 227:
          shift = 4;
          break;
        case 228:
          shift = 252;
          break;
        case 229:
          shift = 234;
          break;
        case 230:
          shift = 191;
          break;
        case 231:
          shift = 123;
          break;
        case 232:
          shift = 193;
          break;
        case 233:
          shift = 54;
          break;
        case 234:
          shift = 47;
          break;
        case 235:
          shift = 13;
          break;
        case 236:
          shift = 175;
          break;
        case 237:
          shift = 17;
          break;
        case 238:
          shift = 200;
          break;
        case 239:
          shift = 6;
          break;
        case 240:
          shift = 113;
          break;
        case 241:
          shift = 219;
          break;
        case 242:
          shift = 1;
          break;
        case 243:
          shift = 93;
          break;
        case 244:
          shift = 119;
          break;
        case 245:
          shift = 233;
          break;
        case 246:
          shift = 122;
          break;
        case 247:
          shift = 15;
          break;
        case 248:
          shift = 178;
          break;
        case 249:
          shift = 16;
          break;
        case 250:
          shift = 140;
          break;
        case 251:
          shift = 124;
          break;
        case 252:
          shift = 50;
          break;
        case 253:
          shift = 153;
          break;
        case 254:
          shift = 111;
          break;
        default:
          shift = 146;
          break;
      }
      int base = shift;
      int mixed;
      int evenMask = ((mixed = salt ^ key) & 0xff) - base;
      if (evenMask < 0) {
        evenMask += 256;
      }
      int oddMask = ((mixed & 0xffff) >>> 8) - base;
      if (oddMask < 0) {
        oddMask += 256;
      }
      for (int pos = 0; pos < chars.length; pos++) {
        int parity = pos % 2;
        int at = pos;
        char current = chars[at];
        if (parity == 0) {
          chars[at] = (char)(current ^ evenMask);
          evenMask = ((evenMask >>> 3 | evenMask << 5) ^ chars[pos]) & 0xff;
        }
        else {
          chars[at] = (char)(current ^ oddMask);
          oddMask = ((oddMask >>> 3 | oddMask << 5) ^ chars[pos]) & 0xff;
        }
      }
      b[slot] = new String(chars).intern();
    }
    return b[slot];
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T)thrown;
  }
}
