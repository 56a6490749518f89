package com.dralatec.traceback.webview;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wrapper for a record. Entries are ordered by two numeric fields of the record's json data and
 * are equal when their records' ids are equal.
 */
public final class RecordEntry implements Comparable {
    // Counters stepped on every call; their parity selects branches that are never taken in practice.
    private static int opIndex;
    private static int opCounter;
    private static long hashKey;
    private static char[] encodedChars;

    static {
        opIndex = 0;
        opCounter = 1;
        hashKey = -6850288675438136878L;
        encodedChars =
                new char[]
                        {};
    }

    private Record record;

    public RecordEntry(Record record) {
        super();
        this.record = record;
    }

    public final synchronized JSONObject getJson() {
        opCounter = (opIndex + 75) % 128;
        JSONObject data;
        if (opCounter % 2 == 0) {
            data = this.record.getData();
            int quotient = 63 / 0;
        } else {
            data = this.record.getData();
        }
        opIndex = (opCounter + 95) % 128;
        if (opIndex % 2 != 0) {
        }
        return data;
    }

    public final synchronized void removeAt(int index) {
        opIndex = (opCounter + 69) % 128;
        if (opIndex % 2 != 0) {
        }
        if (this.record.getData() != null) {
            JsonUtils.truncateStrings(this.record.getData(), index);
            opIndex = (opCounter + 13) % 128;
            if (opIndex % 2 != 0) {
            }
        }

        opCounter = (opIndex + 107) % 128;
        if (opCounter % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    public final Record getData() {
        opIndex = (opCounter + 115) % 128;
        Record record = this.record;
        if (opIndex % 2 != 0) {
            ((RecordEntry) null).superHashCode();
        }
        return record;
    }

    public final String getId() {
        opIndex = (opCounter + 101) % 128;
        String id = opIndex % 2 == 0 ? this.getJson().optString(unscramble(4, '\uaa5f', 4).intern()) : this.getJson().optString(unscramble(2, '\uaa5f', 2).intern());
        opIndex = (opCounter + 95) % 128;
        if (opIndex % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return id;
    }

    public final String getTag() {
        opCounter = (opIndex + 85) % 128;
        if (opCounter % 2 == 0) {
        }
        String tag = this.getJson().optString(unscramble(3, '\u0000', 8).intern(), null);
        opIndex = (opCounter + 81) % 128;
        if (opIndex % 2 != 0) {
            int quotient = 58 / 0;
        }
        return tag;
    }

    public final void setId(String id) {
        opIndex = (opCounter + 51) % 128;
        if (opIndex % 2 != 0) {
        }

        try {
            this.getJson().put(unscramble(3, '\u0000', 8).intern(), id);
        } catch (JSONException localJSONException) {
            return;
        }

        opCounter = (opIndex + 31) % 128;
        if (opCounter % 2 == 0) {
            ((RecordEntry) null).superHashCode();
        }
    }

    @Override
    public final String toString() {
        opIndex = (opCounter + 107) % 128;
        String str;
        if (opIndex % 2 != 0) {
            str = this.getJson().toString();
            int length = ((Object[]) null).length;
        } else {
            str = this.getJson().toString();
        }
        opCounter = (opIndex + 13) % 128;
        if (opCounter % 2 == 0) {
        }

        return str;
    }

    @Override
    public final int compareTo(Object object) {
        RecordEntry entry = (RecordEntry) object;
        long compare = this.getJson().optLong(unscramble(2, '\u8cf1', 0).intern());
        long another = entry.getJson().optLong(unscramble(2, '\u8cf1', 0).intern());
        if (compare >= another) {
            if (compare == another) {
                opIndex = (opCounter + 83) % 128;
                long order;
                long otherOrder;
                if (opIndex % 2 == 0) {
                    order = this.getJson().optInt(unscramble(2, '\u8876', 2).intern());
                    otherOrder = entry.getJson().optInt(unscramble(2, '\u8876', 2).intern());
                } else {
                    order = this.getJson().optInt(unscramble(3, '\u8876', 2).intern());
                    otherOrder = entry.getJson().optInt(unscramble(5, '\u8876', 3).intern());
                }
                if (order < otherOrder) {
                    return -1;
                }

                if (order == otherOrder) {
                    opCounter = (opIndex + 27) % 128;
                    if (opCounter % 2 == 0) {
                        ((RecordEntry) null).superHashCode();
                    }
                    return 0;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }

    @Override
    public final boolean equals(Object object) {
        opIndex = (opCounter + 97) % 128;
        if (opIndex % 2 != 0) {
        }
        if (this == object) {
            return true;
        }

        if (object != null) {
            opIndex = (opCounter + 87) % 128;
            if (opIndex % 2 != 0) {
                Class thisClass = this.getClass();
                Class otherClass = object.getClass();
                ((RecordEntry) null).superHashCode();
                if (thisClass != otherClass) {
                    return false;
                }
                RecordEntry other = (RecordEntry) object;
                return this.record.getId().equals(other.record.getId());
            }
            if (this.getClass() == object.getClass()) {
                RecordEntry other = (RecordEntry) object;
                return this.record.getId().equals(other.record.getId());
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = 0;
        if (this.getJson() != null) {
            opCounter = (opIndex + 1) % 128;
            if (opCounter % 2 == 0) {
                result = this.record.getId().hashCode();
                int quotient = 11 / 0;
                return result;
            }
            result = this.record.getId().hashCode();
            return result;
        }
        opIndex = (opCounter + 11) % 128;
        if (opIndex % 2 != 0) {
        }
        return result;
    }

    // Decodes length chars of encodedChars, starting at offset, with hashKey and the given key char.
    private static String unscramble(int length, char key, int offset) {
        opIndex = (opCounter + 7) % 128;
        if (opIndex % 2 != 0) {
        }

        char[] array = new char[length];
        for (int i = 0; i < length; ++i) {
            opCounter = (opIndex + 77) % 128;
            if (opCounter % 2 == 0) {
            }
            array[i] = (char) (RecordEntry.encodedChars[i + offset]
                    ^ RecordEntry.hashKey * ((long) i) ^ ((long) key));
        }

        return new String(array);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
