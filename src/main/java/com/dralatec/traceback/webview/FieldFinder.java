/*
 * Finds fields by reflection in Android framework and app classes, then uses them to read
 * listeners that the public API does not expose, or to replace media listeners with chained ones.
 * Searches pass through collectMatchingFields, which gathers candidate fields (declared only, or
 * also up the superclass chain) and keeps those that a FieldFilter accepts against a
 * FieldDefinition's type, modifier and skip rules. The listener helpers resolve their Field once,
 * with a name produced by decodeString, and cache it. Scratch and cache members are changed inside
 * blocks synchronized on TraceUtils.class.
 */
package com.dralatec.traceback.webview;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Finds a {@link Field} by its characteristics.
 */
public final class FieldFinder {

    /**
     * Reused filter for definition-based searches; setDefinition rebinds it and resets its skip
     * counter on every search.
     */
    private FieldFilter fieldFilter;
    /**
     * Scratch rectangle that isViewVisibleOnScreen overwrites on each call.
     */
    private Rect hitRect = new Rect();
    /**
     * Shared result list for the single-field searches; it is cleared before each search and read
     * only while the TraceUtils.class lock is held.
     */
    private List<Field> matchedFields;
    /**
     * Definition object that every findFieldByQuery call reconfigures instead of allocating a new
     * one.
     */
    private FieldDefinitionImpl fieldQuery;

    // for clicks
    private Field listenerInfoField;
    /**
     * Cached on first successful lookup; null means not yet resolved or the last lookup failed, so
     * the next call tries again.
     */
    private Field clickListenerField;
    private Field touchListenerField;
    
    // for scroll
    private Field scrollListenerField;

    /*
     Finding field by type
     ============================= */

    /**
     * Finds the value of a static String field of the class which matches the regex provided
     *
     * @param inClass the class in which the field resides
     * @param filterRegex the regex to match
     * @return the field's value, or null if none
     */
    public static String findStringFieldOfClass(Class inClass, String filterRegex) {
        // A null target means only static fields can be read; reading an instance field with a
        // null target throws, and that field is skipped.
        return matchStringField(null, inClass, filterRegex);
    }

    /**
 * Finds the value of a String field which matches the regex provided
 *
 * @param target the target object in which the field resides
 * @param filterRegex the regex to match
 * @return the field's value, or null if none
 */
    public static String findStringFieldOfObject(Object target, String filterRegex) {
        // Only fields declared by the runtime class itself are checked, not those inherited from
        // superclasses.
        return matchStringField(target, target.getClass(), filterRegex);
    }

    /**
     * Returns the first non-null value of a declared String field that matches the regex.
     * Fields that cannot be read are skipped.
     */
    private static String matchStringField(Object target, Class inClass, String filterRegex) {
        // Fields are tried in the order getDeclaredFields reports them, and the first match is
        // returned.
        Field[] declaredFields = inClass.getDeclaredFields();
        for (int i = 0; i < declaredFields.length; i++) {
            Field field = declaredFields[i];
            if (!field.getType().equals(String.class)) {
                continue;
            }
            // Needed so private fields can be read.
            field.setAccessible(true);
            String value;
            try {
                value = (String) field.get(target);
                // Null values are skipped because the matcher cannot take null.
                if (value == null) {
                    continue;
                }
            } catch (Exception ignored) {
                continue;
            }
            try {
                // matches() requires the whole value to fit, so "v\\d+" accepts "v12" but not
                // "xv12". An invalid regex throws here and the field is passed over, so such a
                // regex ends in null.
                if (Pattern.compile(filterRegex).matcher(value).matches()) {
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * Receives a {@link Field} by the provided prefix of the field type.
     *
     * @param inClass type that contains the field
     * @param fieldNameRegex prefix of the field's type name
     * @return the relevant field of null.
     */
    public Field findFieldByTypeName(Class inClass, final String fieldNameRegex) {
        // This anonymous FieldFilter never gets a definition, so getDefinition returns null and
        // only fields declared by inClass are searched.
        FieldFilter filter = new FieldFilter() {
            @Override
            public boolean matches(Field field) {
                // The comparison is case-insensitive against the fully qualified type name, so
                // "android.media" accepts a field of type android.media.MediaPlayer.
                return field.getType().getName().toLowerCase().startsWith(fieldNameRegex.toLowerCase());
            }
        };

        // now, find it

        synchronized (TraceUtils.class) {
            // Holding the lock stops another thread from clearing matchedFields between the search
            // and the get(0) below.
            if (matchedFields == null) {
                matchedFields = new ArrayList<Field>();
            }
            matchedFields.clear();
            collectMatchingFields(inClass, filter, matchedFields);
            return (!matchedFields.isEmpty()) ? matchedFields.get(0) : null;
        }
    }

    /**
     * Receives a {@link Field} which matches the parameters provided.
     *
     * @param inClass type that contains the field
     * @return the relevant field of null.
     */
    public <T> Field findFieldByQuery(Class inClass, Class<T> typeToFind,
                                      int skipMatchingFields, boolean isExactType, final int includeModifier,
                                      int excludeModifier, boolean superclass, int superlevelLimit) {
        // fieldQuery is shared, so configuring it and searching with it must happen under one
        // lock.
        synchronized (TraceUtils.class) {
            if (fieldQuery == null) {
                fieldQuery = new FieldDefinitionImpl();
            }
            // Every bit of includeModifier must be present and no bit of excludeModifier may be
            // present. skipMatchingFields rejects that many matches first, and superclass with
            // superlevelLimit sets how far up the hierarchy the search goes.
            fieldQuery.configure(typeToFind, skipMatchingFields, isExactType,
                    includeModifier, excludeModifier, superclass, superlevelLimit);
            return findFieldByDefinition(inClass, fieldQuery);
        }
    }

    /**
     * Receives a {@link Field} which matches the field definition provided.
     *
     * @param inClass type that contains the field
     * @param fieldDef The definition of the field
     * @return the relevant field of null.
     */
    public Field findFieldByDefinition(Class inClass, FieldDefinition fieldDef) {
        synchronized (TraceUtils.class) {

            if (matchedFields == null) {
                matchedFields = new ArrayList<Field>();
            }
            matchedFields.clear();
            collectFieldsByDefinition(inClass, fieldDef, matchedFields);
            // The list holds matches from the (skip + 1)-th onward, so its first element is the
            // field the definition selects.
            return (!matchedFields.isEmpty()) ? matchedFields.get(0) : null;
        }
    }

    /**
     * Receives a list of {@link Field}s which matches the field definition provided.
     *
     * @param inClass type that contains the field
     * @param fieldDef The definition of the field
     * @return Lsit of matching {@link Field}s.
     */
    public List<Field> findAllFieldsByDefinition(Class inClass, FieldDefinition fieldDef) {
        // Fills a fresh list rather than matchedFields, so the caller can keep it after later
        // searches.
        List<Field> fields = new ArrayList<Field>();
        collectFieldsByDefinition(inClass, fieldDef, fields);
        return fields;
    }

    private void collectFieldsByDefinition(Class inClass, FieldDefinition fieldDef, List<Field> result) {
        synchronized (TraceUtils.class) {
            // Created lazily and reused. The lock is reentrant, so this also works when called
            // from findFieldByDefinition, which already holds it.
            if (fieldFilter == null) {
                fieldFilter = new FieldFilter();
            }
            fieldFilter.setDefinition(fieldDef);
            collectMatchingFields(inClass, fieldFilter, result);
        }
    }

    public static FieldDefinitionBuilder newDefinitionBuilder() {
        // The built definition can be passed to findFieldByDefinition or
        // findAllFieldsByDefinition.
        return new FieldDefinitionImpl.DefinitionBuilder();
    }

    /*
     Basic calculations
     ============================= */

    /**
     * Returns whether any part of the view is visible on screen.
     */
    public boolean isViewVisibleOnScreen(View view) {
        view.getHitRect(hitRect);
        // getGlobalVisibleRect overwrites hitRect with the visible part of the view and returns
        // false when none of it is visible.
        return view.getGlobalVisibleRect(hitRect);
    }

    public View.OnClickListener getOnClickListener(View view) {
        View.OnClickListener clickListener = null;
        try {
            Object targetView = view;
            Class<?> classType = View.class;

            // When a listener holder object exists, the listener field is read from it; otherwise
            // it is read directly from View.
            Object listenerInfo = getListenerInfo(view);
            if (listenerInfo != null) {
                targetView = listenerInfo;
                classType = listenerInfo.getClass();
            }

            synchronized (TraceUtils.class) {
                // The field is resolved once, against whichever class the first call chose, and
                // reused for later views. Any failure, such as a missing field or a bad cast, is
                // swallowed and null is returned.
                if (clickListenerField == null) {
                    clickListenerField = classType.getDeclaredField(decodeString(442684480, (short) 23, (byte) 116, -705452510, -101).intern());
                    clickListenerField.setAccessible(true);
                }
            }
            clickListener = (View.OnClickListener) clickListenerField.get(targetView);
        } catch (Exception ignored) {
        }
        return clickListener;
    }

    public View.OnTouchListener getOnTouchListener(View view) {
        View.OnTouchListener touchListener = null;
        try {
            Object targetView = view;
            Class<?> classType = View.class;

            Object listenerInfo = getListenerInfo(view);
            if (listenerInfo != null) {
                targetView = listenerInfo;
                classType = listenerInfo.getClass();
            }

            synchronized (TraceUtils.class) {
                // Same lookup and caching as for the click listener, with a different decoded
                // field name.
                if (touchListenerField == null) {
                    touchListenerField = classType.getDeclaredField(decodeString(442684495, (short) -60, (byte) 81, -705452510, -101).intern());
                    touchListenerField.setAccessible(true);
                }
            }
            touchListener = (View.OnTouchListener) touchListenerField.get(targetView);

        } catch (Exception ignored) {
        }
        return touchListener;
    }

    private Object getListenerInfo(View view) {
        // Only API levels above 14 look up the holder field. On older levels, or on any reflection
        // failure, null is returned and callers read from View itself.
        if (Build.VERSION.SDK_INT > 14) {
            try {
                synchronized (TraceUtils.class) {
                    if (listenerInfoField == null) {
                        listenerInfoField = View.class.getDeclaredField(decodeString(442684510, (short) 119, (byte) -125, -705452510, -104).intern());
                        listenerInfoField.setAccessible(true);
                    }
                }
                return listenerInfoField.get(view);
            } catch (Exception e) {
            }
        }

        return null;
    }

    public void hookCompletionListener(Class cls, Object object, MediaPlayer.OnCompletionListener completionListener) {
        try {
            // No skip, the exact type, any modifiers but final (16), and only the fields that cls
            // itself declares.
            Field completionListenerField = findFieldByQuery(cls, MediaPlayer.OnCompletionListener.class, 0, true, 0, 16, false, 0x0);
            // There is nothing to chain when cls declares no matching field or the field holds no
            // listener.
            if (completionListenerField == null) {
                return;
            }

            MediaPlayer.OnCompletionListener oldCompletionListener = (MediaPlayer.OnCompletionListener) completionListenerField.get(object);
            if (oldCompletionListener == null) {
                return;
            }

            // A listener that is already chained is left alone, so repeated calls do not wrap it
            // again and again.
            if (oldCompletionListener instanceof ChainedCompletionListener) {
                return;
            }
            // Replaces the stored listener with a ChainedCompletionListener built from the
            // previous listener and the new one.
            completionListenerField.set(object, new ChainedCompletionListener(oldCompletionListener, completionListener));
        } catch (Exception e) {
            // Failures are logged through TraceLogger rather than thrown, so the caller continues
            // and the object keeps whatever listener it had.
            TraceLogger.logError(decodeString(442684522, (short) 58, (byte) -63, -705452536, -99).intern(), decodeString(442684539, (short) -104, (byte) -21, -705452518, -76).intern(), e, false);
        }
    }

    public void hookPreparedListener(View videoView, MediaPlayer.OnPreparedListener completionListener) {
        try {
            // Only the type is set on the builder, and every other criterion keeps the builder's
            // defaults. The search always runs on VideoView's declared fields, whatever subclass
            // videoView is.
            Field preparedListenerField = findFieldByDefinition(VideoView.class, new FieldDefinitionImpl.DefinitionBuilder()
                    .setTypeToFind(MediaPlayer.OnPreparedListener.class)
                    .build());
            if (preparedListenerField != null) {
                MediaPlayer.OnPreparedListener oldCompletionListener = (MediaPlayer.OnPreparedListener) preparedListenerField.get(videoView);
                // A null listener is left unhooked, and a ChainedPreparedListener is never wrapped
                // a second time.
                if (oldCompletionListener != null) {
                    if (oldCompletionListener instanceof ChainedPreparedListener) {
                        return;
                    }
                    preparedListenerField.set(videoView, new ChainedPreparedListener(oldCompletionListener,
                            completionListener));
                }
            }
        } catch (Exception e) {
            TraceLogger.logError(decodeString(442684522, (short) 58, (byte) -63, -705452536, -99).intern(), decodeString(442684579, (short) -29, (byte) -84, -705452518, -78).intern(), e, false);
        }
    }

    public AbsListView.OnScrollListener getOnScrollListener(AbsListView view) {
        try {
            Field field = findScrollListenerField();
            if (field != null) {
                // Returns null when the field cannot be resolved or read.
                return (AbsListView.OnScrollListener) field.get(view);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public Field findScrollListenerField() {
        Field field = null;
        try {
            synchronized (TraceUtils.class) {
                // Looked up among fields declared by AbsListView and cached. A failed lookup
                // leaves the cache null, so the next call retries.
                if (scrollListenerField == null) {
                    scrollListenerField = AbsListView.class.getDeclaredField(decodeString(442684617, (short) -99, (byte) -123, -705452510, -100).intern());
                    scrollListenerField.setAccessible(true);
                }
            }
            field = scrollListenerField;
        } catch (Exception ignored) {
        }
        return field;
    }

    /*
     Helper methods
     ============================= */

    public static Field[] getAllFields(Class target, boolean forEntireClassHierarchy,
                                       int maxSuperClassLookupLevel) {
        // Starts with declared fields plus public fields. A public field declared by target is
        // returned by both calls and so appears twice.
        Field[] allFields = concatFields(target.getDeclaredFields(), target.getFields());
        if (forEntireClassHierarchy) {
            Class superCls = target.getSuperclass();
            int level = 0;
            // level counts the superclasses already added. A limit of 2 adds the parent and
            // grandparent, 0 adds none, and a negative limit never equals level, so the walk
            // continues to the top of the chain.
            while (superCls != null && level != maxSuperClassLookupLevel) {
                allFields = concatFields(allFields, superCls.getDeclaredFields());
                allFields = concatFields(allFields, superCls.getFields());
                superCls = superCls.getSuperclass();
                ++level;
            }
        }
        return allFields;
    }

    public static Field[] concatFields(Field[] first, Field[] second) {
        int firstLength = first.length;
        int secondLength = second.length;
        // The result holds first's elements followed by second's; for example, lengths 3 and 2
        // give an array of 5 with second starting at index 3.
        Field[] result = new Field[firstLength + secondLength];
        System.arraycopy(first, 0, result, 0, firstLength);
        System.arraycopy(second, 0, result, firstLength, secondLength);
        return result;
    }

    private static void collectMatchingFields(Class inClass, FieldFilter fieldFilter, List<Field> foundFields) {
        // With no definition, or one that does not search superclasses, only fields declared by
        // inClass are considered.
        Field[] allFields = getFieldsForDefinition(inClass, fieldFilter.getDefinition());
        for (int i = 0, allFieldsLength = allFields.length; i < allFieldsLength; i++) {
            Field field = allFields[i];
            // matches changes the skip counter, so each candidate must pass through it exactly
            // once, in array order.
            if (fieldFilter.matches(field)) {
                // Matched fields are made accessible here so callers can get or set them directly.
                field.setAccessible(true);

                foundFields.add(field);
            }
        }
    }

    private static Field[] getFieldsForDefinition(Class inClass, FieldDefinition useDefinition) {
        return (useDefinition != null && useDefinition.shouldSearchInSuperclass())
                ? getAllFields(inClass, useDefinition.shouldSearchInSuperclass(),
                useDefinition.getSuperLevelLimit())
                : inClass.getDeclaredFields();
    }

/*
 Auxiliary
 ============================= */

    class FieldFilter {

        /**
         * The criteria to check; while it is null, every field fails.
         */
        private FieldDefinition definition;
        /**
         * Number of matches still to reject before one is accepted. It only counts down and stops
         * at zero.
         */
        private int skipCount;

        FieldFilter() {
        }

        public void setDefinition(FieldDefinition definition) {
            this.definition = definition;
            // Resetting here makes every search start from the definition's skip count.
            this.skipCount = definition.getSkipFields();
        }

        public FieldDefinition getDefinition() {
            return definition;
        }

        public boolean matches(Field field) {
            boolean matched = false;
            // Field type must not be in the ignored set. It must then equal the wanted type
            // exactly, or be assignable to it when exact matching is off. With include 0 and
            // exclude 16, every final field is rejected.
            if (definition != null && ((field.getModifiers() & definition.getModifiersToInclude())
                    == definition.getModifiersToInclude()) && ((field.getModifiers() &
                    definition.getModifiersToExclude()) == 0) && !definition.getTypesToIgnore()
                    .contains(field.getType()) && (definition.shouldSearchForExactType() ? field.getType().equals(definition.getTypeToFind()) : definition.getTypeToFind()
                    .isAssignableFrom(field.getType()))) {
                // With a skip count of 2, the first two matching fields bring the counter to 0 and
                // are rejected. The third and every later matching field are accepted.
                matched = (skipCount == 0);
                if (!matched) {
                    --skipCount;
                }
            }
            return matched;
        }
    }

    /**
     * These constants and the byte table are read only by decodeString.
     */
    private static int offset = 117;
    private static int shift = -442684480;
    private static int xorVal = 705452619;
    private static byte[] s = new byte[]{98, 108, 102, 110, 94, 103, 82, 126, 101, 119, 114, 70, -118, 84, 127, -104, -30,
            -108, -36, -116, -105, -120, -15, -112, -5, -109, -122, -13, -118, -17, 19, 4, 47, -35, 23, -3, 19, -5, 11, 18, 39,
            -27, -110, -122, -3, -118, -88, -23, -1, -116, 3, -88, -83, -28, -6, 4, 5, -121, 3, 78, -124, 74, -126, 82, 73, 94, -99,
            124, 85, -122, 76, 122, 127, 80, 125, 47, 113, 123, 86, 124, 91, -100, 92, 105, 81, 81, -122, 127, 72, -128, 33, -63, 86,
            10, -83, 80, 126, 83, 78, -66, 120, -62, 122, -54, -61, -50, 97, 112, 124, -38, 122, -60, 124, -85, 96, 113, -58, 112, -47, -112, -48, 99, -53,
            -53, 118, 109, -60, 124, 27, 59, -58, 2, 31, -52, 110, -55, -66, -21, -43, -17, -41, -25, -14, -5, -56, -24, -37, -37, -19, -8, -61, -3, -54, 0, 0, 0, 0, 0, 0, 0};

    // Decodes an encoded string: each char is derived from the previous one and a byte read
    // backwards from the table.
    private static String decodeString(int mode1, short mode2, byte mode3, int mode4, int len) {
        StringBuilder sb = new StringBuilder();
        int n2 = len + offset;
        // When len + offset equals -1, the length is instead taken from the table entry at shift +
        // mode1, plus offset.
        int n = n2 == -1 ? 1 : 0;
        if (n != 0) {
            // length is stored in the table
            n2 = (byte) (s[shift + mode1] + offset);
        }
        // A length of zero or less yields an empty string.
        if (n2 > 0) {
            // Starting table index, computed from shift, mode1 and the length; it drops by one for
            // each character appended.
            int n4 = n + (shift + (mode1 + n2 - 2));
            // The first character comes from xorVal + mode4 alone, without reading the table.
            char c = (char) (xorVal + mode4);
            sb.append(c);
            int n3 = 1;
            while (n3 < n2) {
                // The table byte plus mode2 is narrowed to a byte and XORed with mode3, and that
                // result is added to the previous character's value.
                c = (char) (((byte) (s[n4] + mode2) ^ mode3) + c);
                sb.append(c);
                ++n3;
                --n4;
            }
        }
        return sb.toString();
    }

}
