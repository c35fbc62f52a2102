/*
 * Removes duplicates from a list in place while keeping the first occurrence of each element in
 * its original position.
 */
package com.bridatix.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EditorListUtil {
    public static void removeDuplicateWithOrder(List list) {
        Set set  = new HashSet();
        List newList  = new ArrayList();
        for (Object element : list) {
            // Set.add returns false for an already-seen element, so later copies are dropped.
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }
}
