/*
 * Holds values keyed by int stub id, either fully in memory or as one serialized byte block with
 * an offset per id. Values in a byte block are decoded on first get and then cached in the map.
 * The externalizer writes the id count, the id and offset pairs, the block length and the block
 * bytes. Reading keeps the block undecoded, and a count of zero yields one shared empty instance.
 */
package com.intellij.lang.javascript.index.gist;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.DataInputOutputUtil;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StubValueMap<T> {
  private static final @NotNull StubValueMap<Object> EMPTY = new StubValueMap<>(Collections.emptyMap());

  private static final Logger LOG = Logger.getInstance(StubValueMap.class);

  private final @NotNull Map<Integer, T> myMap;

  private final @Nullable SegmentedData myData;

  public StubValueMap(@NotNull ConcurrentHashMap<Integer, T> map) {
    this((Map<Integer, T>)map);
  }

  private StubValueMap(@NotNull Map<Integer, T> map) {
    myMap = map;
    myData = null;
  }

  private StubValueMap(@NotNull SegmentedData data) {
    // The map starts empty and fills as get decodes values, and it is a concurrent map so parallel
    // get calls can write to it.
    myMap = new ConcurrentHashMap<>();
    myData = data;
  }

  /**
   * A value found in the map is returned directly. Otherwise an in-memory-only instance logs an
   * error and returns null, while a block-backed one decodes the value and caches it. A null
   * decode is not cached, so the next get tries again.
   */
  public @Nullable T get(int stubId, DataExternalizer<T> valueExternalizer) {
    T value = myMap.get(stubId);

    if (value != null) {
      return value;
    }

    if (myData == null) {
      LOG.error("stubId + " + stubId + " not found");
      return null;
    }

    value = myData.read(stubId, valueExternalizer);

    if (value != null) {
      myMap.put(stubId, value);
    }

    return value;
  }

  static private class SegmentedData {
    private final @NotNull Int2IntMap myOffsets;
    private final byte @NotNull [] myData;

    private SegmentedData(@NotNull Int2IntMap offsets, byte @NotNull [] data) {
      myOffsets = offsets;
      myData = data;
    }

    <T> @Nullable T read(int stubId, DataExternalizer<T> externalizer) {
      // Offsets come from a stream's byte count and are never negative, so -1 marks an id absent
      // from the table.
      int offset = myOffsets.getOrDefault(stubId, -1);

      if (offset == -1) {
        LOG.error("offset for " + stubId + " not found");
        return null;
      }

      try {
        // The stream runs from the offset to the end of the block, and values were written back to
        // back, so the externalizer reads just its own value.
        return externalizer.read(new DataInputStream(new ByteArrayInputStream(myData, offset, myData.length - offset)));
      }
      catch (IOException e) {
        LOG.error(e);
        return null;
      }
    }
  }

  static public <T> @NotNull DataExternalizer<StubValueMap<T>> createExternalizer(@NotNull DataExternalizer<T> valueExternalizer) {
    return new DataExternalizer<>() {
      @Override
      public void save(@NotNull DataOutput out, StubValueMap<T> value) throws IOException {
        ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteArray);

        Int2IntMap offsets = new Int2IntOpenHashMap();

        for (Map.Entry<Integer, T> entry : value.myMap.entrySet()) {
          // The offset is the number of bytes written before this value: values of 3 and 5 bytes
          // get offsets 0 and 3.
          offsets.put(entry.getKey().intValue(), dataOut.size());
          valueExternalizer.save(dataOut, entry.getValue());
        }

        DataInputOutputUtil.writeINT(out, offsets.size());

        for (Int2IntMap.Entry entry : offsets.int2IntEntrySet()) {
          DataInputOutputUtil.writeINT(out, entry.getIntKey());
          DataInputOutputUtil.writeINT(out, entry.getIntValue());
        }

        byte[] data = byteArray.toByteArray();
        DataInputOutputUtil.writeINT(out, data.length);
        out.write(data);
      }

      @Override
      @SuppressWarnings("unchecked")
      public StubValueMap<T> read(@NotNull DataInput in) throws IOException {
        int size = DataInputOutputUtil.readINT(in);

        if (size == 0) {
          // skip the length of the (empty) value data
          DataInputOutputUtil.readINT(in);
          // EMPTY holds no values, so one instance serves every element type through the unchecked
          // cast.
          return (StubValueMap<T>)(StubValueMap<?>)EMPTY;
        }

        Int2IntMap offsets = new Int2IntOpenHashMap();

        for (int i = 0; i < size; ++i) {
          int stubId = DataInputOutputUtil.readINT(in);
          int offset = DataInputOutputUtil.readINT(in);
          offsets.put(stubId, offset);
        }

        int dataSize = DataInputOutputUtil.readINT(in);
        byte[] data = new byte[dataSize];
        in.readFully(data);

        return new StubValueMap<>(new SegmentedData(offsets, data));
      }
    };
  }
}
