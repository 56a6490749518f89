/*
 * Searches an object's reference graph by reflection for a field that a caller-supplied checker
 * accepts, and returns a handle that reads or writes that field on the object that owns it. find
 * first tries a field path cached for the same object class, checker class, getter class, package
 * list and depth. It replays that path and reuses the result only if the checker still accepts it,
 * otherwise it drops the entry. On a miss, findRecursive walks fields depth-first, pushing each
 * onto one shared FieldPath and popping it when that branch fails, so a hit leaves the path to the
 * accepted field ready for caching.
 */
package com.dralatec.traceback.webview;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReferenceFinder {

    /**
     * Ordered fields from the root object down to the accepted field; remove drops the first equal
     * entry, which during backtracking is the field just pushed.
     */
    final class FieldPath {
        private List<Field> fields = new ArrayList<Field>();

        final void add(Field field) {
            fields.add(field);
        }

        final void remove(Field field) {
            fields.remove(field);
        }

        final List<Field> getFields() {
            return fields;
        }
    }

    /**
     * Search parameters compared by value; the package list is compared with List.equals, so the
     * same strings in the same order give the same key.
     */
    final class CacheKey {
        private Class objectClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        private List<String> packages;
        private int depth;

        CacheKey(Class objectClass, Class<? extends ObjectFieldChecker> checkerClass, Class<? extends FieldGetter> getterClass, List<String> packages, int depth) {
            this.objectClass = objectClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.packages = packages;
            this.depth = depth;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CacheKey cacheKey = (CacheKey) o;

            if (depth != cacheKey.depth) return false;
            if (objectClass != null ? !objectClass.equals(cacheKey.objectClass) : cacheKey.objectClass != null) return false;
            if (checkerClass != null ? !checkerClass.equals(cacheKey.checkerClass) : cacheKey.checkerClass != null)
                return false;
            if (getterClass != null ? !getterClass.equals(cacheKey.getterClass) : cacheKey.getterClass != null)
                return false;
            return packages != null ? packages.equals(cacheKey.packages) : cacheKey.packages == null;

        }

        @Override
        public final int hashCode() {
            int result = objectClass != null ? objectClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (packages != null ? packages.hashCode() : 0);
            result = 31 * result + depth;
            return result;
        }
    }

    /**
     * Pairs a field with its owner; getValue returns null on any exception, so a null field value
     * looks the same as a failed read, and setValue ignores failures.
     */
    final class FieldEntry<T> implements ObjectField<T> {
        private Field field;
        private Object target;

        FieldEntry(Field field, Object target) {
            this.field = field;
            this.target = target;
        }

        @Override
        public final T getValue() {
            T retval = null;
            try {
                retval = (T) field.get(target);
            } catch (Exception e) {

            }
            return retval;
        }

        @Override
        public final void setValue(T value) {
            try {
                field.set(target, value);
            } catch (Exception e) {

            }
        }

        @Override
        public final Field getField() {
            return field;
        }
    }

    // Encoded string data and key used by decode()
    private static long decodeKey = -9171036958940715688L;
    private static char[] encodedChars = {};

    /**
     * Maps search parameters to the field path that last led to an accepted field.
     */
    private Map<CacheKey, FieldPath> cache = new HashMap<CacheKey, FieldPath>();

    public final <T> ObjectField<T> find(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> packages, int depth, boolean isOwns) {
        // The checker and getter count only by their class, so two instances of one checker class
        // share a cache entry.
        CacheKey cacheKey = new CacheKey(object.getClass(), checker.getClass(), getter.getClass(), packages, depth);
        FieldPath f = cache.get(cacheKey);
        if (f != null) {
            ObjectField<T> rop = followReferences(object, f);
            if (rop != null && passesCheck(checker, rop)) {
                return rop;
            }
            // The cached path no longer leads to an accepted field, so it is removed before a
            // fresh search replaces it.
            cache.remove(cacheKey);
        }

        FieldPath fieldPath = new FieldPath();
        ObjectField<T> objectField = findRecursive(object, checker, getter, packages, depth, 0, isOwns, new HashSet<Object>(), fieldPath);
        if (objectField != null) {
            // Only successful searches are cached, so a search that finds nothing runs again in
            // full on every call.
            cache.put(cacheKey, fieldPath);
        }
        return objectField;
    }

    // Replays a cached field path from the given object and wraps the last field with its owner
    private <T> ObjectField<T> followReferences(Object object, FieldPath f) {
        try {
            Field left = null;
            Object last = null;
            Object storage = object;
            // After the loop, left is the last field and last is its owner; for path [a, b] from
            // root r this returns the entry (b, r.a), and an empty path returns an entry with null
            // field and owner.
            for (Field field : f.getFields()) {
                left = field;
                // This tests the field's declared type, so a WeakReference held in a field
                // declared as Object is not unwrapped here.
                if (!WeakReference.class.isAssignableFrom(field.getType())) {
                    last = storage;
                    storage = field.get(storage);
                } else {
                    last = storage;
                    // A null reference field throws here, and a cleared referent makes the next
                    // field.get fail; both end in the catch and a null return.
                    storage = ((WeakReference) field.get(storage)).get();
                }
            }
            return new FieldEntry<T>(left, last);
        } catch (Exception e) {
            LogUtils.LogError(decode('\0', 19, 0).intern(), decode('\ubdce', 35, 19).intern(), e);
            return null;
        }
    }

    private <T> ObjectField<T> findRecursive(Object object, ObjectFieldChecker checker, FieldGetter getter, List<String> packages, int depth, int level, boolean isOwns, Set<Object> checked, FieldPath path) {
        // level starts at 0 for the root, so depth 2 inspects fields of the root and of its direct
        // children, depth 0 inspects nothing, and a negative depth is limited only by the visited
        // set.
        if (level != depth && object != null && !checked.contains(object)) {
            // Activities reached through a field are not searched; only the root may be one.
            if (level > 0 && object instanceof Activity) {
                return null;
            }
            // The visited set is a HashSet, so objects that are equal by equals are treated as
            // already seen.
            checked.add(object);

            try {
                Field[] methods = getter.get(object);
                int length = methods.length;
                int i = 0;
                while (i < length) {
                    Field m = methods[i];
                    try {
                        m.setAccessible(true);
                        // The field is pushed before checking so that a hit returns with it at the
                        // end of the path.
                        path.add(m);
                        ObjectField<T> retval = new FieldEntry<T>(m, object);
                        if (passesCheck(checker, retval)) {
                            return retval;
                        }
                        // Follow the referent of a weak reference only when asked to, otherwise the field value itself
                        if ((m.get(object) instanceof WeakReference) && (((WeakReference) m.get(object)).get() != null)
                                && isOwns && matchesFilter(((WeakReference) m.get(object)).get(), packages)) {
                            retval = findRecursive((((WeakReference) m.get(object)).get()), checker, getter, packages, depth, level + 1, isOwns, checked, path);
                        } else if (matchesFilter(m.get(object), packages)) {
                            retval = findRecursive(m.get(object), checker, getter, packages, depth, level + 1, isOwns, checked, path);
                        } else {
                            retval = null;
                        }
                        if (retval != null) {
                            return retval;
                        }
                        // Backtrack: this field led nowhere, so it leaves the path before the next
                        // sibling is tried.
                        path.remove(m);
                    } catch (IllegalAccessException e) {
                        LogUtils.LogError(decode('\0', 19, 0).intern(), decode('\u1fc0', 7, 54).intern() + e.getLocalizedMessage());
                    }
                    i++;
                }
            } catch (Throwable e) {
                LogUtils.LogError(decode('\0', 19, 0).intern(), decode('\0', 25, 61).intern(), e);
            }
        }
        return null;
    }

    /**
     * A checker that throws is treated as rejecting the field.
     */
    private static boolean passesCheck(ObjectFieldChecker checker, ObjectField rop) {
        try {
            return checker.check(rop);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Null never matches and an empty list matches any object; an empty string entry matches
     * classes without a package name, and any other entry matches by class-name prefix.
     */
    private static boolean matchesFilter(Object o, List<String> packages) throws IllegalAccessException {
        if (o != null) {
            if (packages.isEmpty()) {
                return true;
            }
            Iterator<String> iterator = packages.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (str.equals("")) {
                    if (o.getClass().getPackage() == null || o.getClass().getPackage().getName().equals("")) {
                        return true;
                    }
                } else if (o.getClass().getName().startsWith(str)) {
                    return true;
                }
            }
            // When no entry matched, the result depends on whether this class's name starts with a
            // decoded prefix; if it does not, objects in this class's package, or objects without
            // a package when this class also has none, still match.
            if (!com.dralatec.traceback.webview.ReferenceFinder.class.getName().startsWith(decode('\u444a', 10, 86).intern())) {
                if ((com.dralatec.traceback.webview.ReferenceFinder.class.getPackage() == null) && (o.getClass().getPackage() == null)) {
                    return true;
                }
                if (com.dralatec.traceback.webview.ReferenceFinder.class.getPackage() != null) {
                    if (com.dralatec.traceback.webview.ReferenceFinder.class.getPackage().equals(o.getClass().getPackage())) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Builds a field handle for a known field and owner without searching or caching.
     */
    public final <T> ObjectField<T> wrap(Field field, Object object) {
        return new FieldEntry<T>(field, object);
    }

    /**
     * Reads length chars starting at offset from encodedChars and XORs each with i times decodeKey
     * and with key.
     */
    private static String decode(char key, int length, int offset) {
        char[] chars = new char[length];
        int i = 0;
        while (i < length) {
            // i times decodeKey is a long product, and the char cast keeps only its low 16 bits
            // after the XORs.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ key);
            i++;
        }
        return new String(chars);
    }

}
