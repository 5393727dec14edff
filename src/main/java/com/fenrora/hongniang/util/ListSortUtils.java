/*
 * Shuffles parts of a list while keeping the rest in its original order. getSortList shuffles each
 * full block of integer elements and keeps a short tail as it is; getSortListByFirst shuffles only
 * the leading block. Both shuffle through subList views, so the caller's list is reordered as
 * well, and in their short-list cases both return that same list.
 */
package com.fenrora.hongniang.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListSortUtils {

    public static <T> List<T> getSortList(List<T> list, int integer) {

        if (list == null) return new ArrayList<>();
        if (list.size() < integer) return list;

        // Example: 7 elements with integer 3 give 2 blocks (indices 0-2 and 3-5) that are
        // shuffled, with element 6 kept last. An integer of 0 throws ArithmeticException here.
        int i = list.size() / integer;

        int size = list.size() % integer;

        List<T> tempList = new ArrayList<>();

        for (int j = 0; j < i; j++) {
            List<T> tList = list.subList(j * integer, (j + 1) * integer);
            Collections.shuffle(tList);
            tempList.addAll(tList);
        }

        if (size != 0) {
            List<T> tList = list.subList(i * integer, list.size());
            tempList.addAll(tList);
        }

        return tempList;
    }

    public static <T> List<T> getSortListByFirst(List<T> list, int integer, int leastSize) {
        if (list == null) return new ArrayList<>();
        if (list.size() <= leastSize) return list;
        // Example: 10 elements, integer 4 and leastSize 2 shuffle the first 4 and append the other
        // 6 in order.
        if (integer < leastSize) integer = leastSize;
        List<T> tempList = new ArrayList<>();
        List<T> tList = list.subList(0, Math.min(integer, list.size()));
        Collections.shuffle(tList);
        tempList.addAll(tList);
        if (list.size() > integer) {
            List<T> tList2 = list.subList(integer, list.size());
            tempList.addAll(tList2);
        }
        return tempList;
    }
}
