/*
 * Static helpers that search arrays by value equality, by exact class or by instanceof, check a
 * size bound, and prune a SparseArray down to a given key set. Every index search returns -1 for a
 * null array instead of throwing, and contains, containsAny and getFirstInstance are built on
 * those searches.
 */
package com.seltatra.gaia.helper.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class ArrayUtils {

    /**
     * Allocates an array one slot longer, copies the old elements in order and puts element last;
     * the input array itself is not changed.
     */
    private static Object[] appendElement(Object[] array, Object element) {
        Object[] result = new Object[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = element;
        return result;
    }

    public static <T> boolean contains(T[] array, T element) {
        return indexOf(array, element) != -1;
    }

    /**
     * Returns true at the first element of elements found in array. A null array gives false, but
     * a null elements array throws NullPointerException in the for-each loop.
     */
    public static <T> boolean containsAny(T[] array, T[] elements) {
        for(T e : elements) {
            if (indexOf(array, e) != -1) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsInt(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int cur : array) {
            if (cur == value) {
                return true;
            }
        }
        return false;
    }

    private static <T> int indexOf(T[] array, T element) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.equal(array[i], element)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares by reference, so only the same Class object matches, never a subclass or interface.
     */
    public static int indexOfClass(Class<?>[] array, Class<?> cls) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == cls) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Skips null entries and matches only an exact runtime class; e.g. an Integer argument does
     * not match Number.class.
     */
    public static int indexOfExactClass(Object[] args, Class<?> cls) {
        if (!isEmpty(args)) {
            int i = -1;
            for (Object obj : args) {
                ++i;
                if (obj != null && cls == obj.getClass()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int indexOfClassFrom(Class<?>[] array, Class<?> cls, int start) {
        if (array == null) {
            return -1;
        }
        for (int i = start; i < array.length; i++) {
            if (cls == array[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * isInstance also accepts subclasses and implementations, and never matches a null slot; a
     * negative start throws ArrayIndexOutOfBoundsException.
     */
    public static int indexOfInstanceFrom(Object[] array, Class<?> cls, int start) {
        if (array == null) {
            return -1;
        }
        for (int i = start; i < array.length; i++) {
            if (cls.isInstance(array[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * n is decremented on each exact-class match and the index is returned once it reaches zero or
     * below, so n of 0 or 1 both give the first match; e.g. {"a", 5, "b"} with String.class and
     * n=2 returns 2.
     */
    private static int indexOfExactClassNth(Object[] args, Class<?> cls, int n) {
        if (!isEmpty(args)) {
            int i = -1;
            for (Object obj : args) {
                ++i;
                if (obj != null && obj.getClass() == cls) {
                    if (--n <= 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public static int lastIndexOfExactClass(Object[] args, Class<?> cls) {
        if (!isEmpty(args)) {
            // idx = i - 1 visits the last slot first, so the highest matching index wins.
            for (int i = args.length; i > 0; --i) {
                final int idx = i - 1;
                final Object obj = args[idx];
                if (obj != null && obj.getClass() == cls) {
                    return idx;
                }
            }
        }
        return -1;
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Matches by exact class, not instanceof; the unchecked cast means a wrong E shows up as
     * ClassCastException where the caller assigns the result.
     */
    public static <E> E getFirstInstance(Object[] args, Class<?> cls) {
        final int pos = indexOfExactClass(args, cls);
        if (pos != -1) {
            //noinspection unchecked
            return (E) args[pos];
        }
        return null;
    }


    public static void checkSize(int size) {
        // Accepts 0 through 8192 inclusive; anything else throws with index 0 rather than the
        // offending size.
        if (size < 0 || size > 8192) {
            throw new ArrayIndexOutOfBoundsException(0);
        }
    }


    /**
     * Unwanted keys are collected first and removed afterwards, so removals cannot shift the
     * positions keyAt reads during the scan. Because the scan starts at the last index, the
     * returned keys come out highest first; e.g. keys {1,4,9} with uids {4} removes and returns
     * [9,1].
     */
    public static <T> Collection<Integer> removeKeysExcept(SparseArray<T> uidmap, int[] uids) {
        final List<Integer> rv = new LinkedList<>();
        final Set<Integer> keep = new HashSet<>();
        for (int uid : uids) {
            keep.add(uid);
        }
        for (int i = uidmap.size(); i > 0; --i) {
            final int key = uidmap.keyAt(i - 1);
            if (!keep.contains(key)) {
                rv.add(key);
            }
        }
        for (Integer uid : rv) {
            uidmap.remove(uid);
        }

        return rv;
    }

    /**
     * Fills the array in iteration order; a null element throws NullPointerException when unboxed.
     */
    public static int[] toIntArray(Collection<Integer> collection) {
        int i = 0;
        final int[] rv = new int[collection.size()];
        Iterator<Integer> iterator = collection.iterator();
        while (iterator.hasNext()) {
            rv[i++] = iterator.next();
        }
        return rv;
    }


}
