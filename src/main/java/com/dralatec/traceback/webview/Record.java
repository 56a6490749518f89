/*
 * Holds one JSON payload with a string id and a persisted flag, and can write the pair out as a
 * JSON object under two keys produced by decode. The one-argument constructor gives the record a
 * fresh random UUID as its id and marks it as not persisted. RecordStore uses the three-argument
 * form when it rebuilds records it has read back from storage.
 */
package com.dralatec.traceback.webview;

import com.dralatec.traceback.integrations.inmobi.BlockCipher;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Record {
  private static int seq = 0;
  private static int tick = 1;
  /**
   * Empty key table that decode clones and passes to BlockCipher.processBlock for every block.
   */
  private static int[] keyTable = {};

  private JSONObject data;
  private boolean persisted;
  private String id;

  Record(JSONObject data) {
    this(data, false, UUID.randomUUID().toString());
  }

  Record(JSONObject data, boolean persisted, String id) {
    this.data = data;
    this.persisted = persisted;
    this.id = id;
  }

  public final JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    // The payload is stored under a decoded eight-character key and the id under a four-character
    // one. RecordStore.loadRecords reads records back using keys of the same two lengths.
    json.put(decode(new int[]{}, 8).intern(), this.data);
    json.put(decode(new int[]{}, 4).intern(), this.id);
    int next = tick + 35;
    seq = next % 128;
    if (next % 2 != 0) {
    } else {
    }
    return json;
  }

  public final JSONObject getData() {
    int next = tick + 107;
    seq = next % 128;
    JSONObject data;
    if (next % 2 == 0) {
      data = this.data;
    } else {
      data = this.data;
      ((Record) null).superHashCode();
    }
    return data;
  }

  public final String getId() {
    int next = tick + 121;
    seq = next % 128;
    if (next % 2 != 0) {
    } else {
    }
    String s = this.id;
    next = tick + 117;
    seq = next % 128;
    if (next % 2 != 0) {
    } else {
    }
    return s;
  }

  // decodes an obfuscated string constant packed into ints
  private static String decode(int[] packed, int len) {
    int next = seq + 11;
    tick = next % 128;
    if (next % 2 == 0) {
    } else {
    }
    char[] cArr = new char[4];
    // Each pair of ints carries four 16-bit chars, high half first, so the buffer is twice the int
    // count and packed needs an even length. Only the first len chars are returned.
    char[] cArr1 = new char[packed.length << 1];
    // Cloning keeps any change processBlock makes to the table inside this call's copy.
    int[] iArr = (int[]) keyTable.clone();
    next = seq + 115;
    tick = next % 128;
    for (int index = 0; index < packed.length; index += 2) {
      int step = seq + 47;
      tick = step % 128;
      if (step % 2 == 0) {
      } else {
      }
      cArr[0] = (char) (packed[index] >> 16);
      cArr[1] = (char) packed[index];
      cArr[2] = (char) (packed[index + 1] >> 16);
      cArr[3] = (char) packed[index + 1];
      BlockCipher.processBlock(cArr, iArr, false);
      // The block from ints index and index+1 fills positions 2*index through 2*index+3; for
      // example, index 2 fills positions 4 to 7.
      cArr1[index << 1] = cArr[0];
      cArr1[(index << 1) + 1] = cArr[1];
      cArr1[(index << 1) + 2] = cArr[2];
      cArr1[(index << 1) + 3] = cArr[3];
    }
    return new String(cArr1, 0, len);
  }

  private int superHashCode() {
    return super.hashCode();
  }
}
