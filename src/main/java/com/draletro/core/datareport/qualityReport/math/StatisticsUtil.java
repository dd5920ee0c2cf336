/*
 * Static helpers for sums, integer averages and a lower-portion cut of int and long lists. The
 * portion helpers sort the given list in place into ascending order. They return either that list
 * or a view of its front, so the result shares storage with the input.
 */
package com.draletro.core.datareport.qualityReport.math;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StatisticsUtil {
    public static int averageOfInts(List<Integer> list) {
        int size = list.size();
        if (size == 0) {
            return 0;
        }

        // Integer division truncates, so 1, 2, 2 gives 5 / 3 = 1.
        return sumOfInts(list) / size;
    }

    public static List topPortionOfInts(List<Integer> list, float percent) {
        int size = list.size();
        // Lists of zero or one element are returned unsorted and unchanged.
        if (size <= 1) {
            return list;
        }

        Collections.sort(list, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                if (o1 > o2) {
                    return 1;
                } else if (o1 < o2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // offsetFront is how many top values are cut. For example, size 20 with percent 0.95 gives
        // (int)(20*0.05) = 1, keeping the 19 smallest. percent 1 or above keeps all values.
        // percent 0 or below leaves nothing, so the check below returns the whole list.
        int offsetFront = (int)(size * (1 - percent));
        int actualSize = size - offsetFront;

        if (actualSize > 0 && actualSize < size) {
            return list.subList(0, actualSize);
        } else {
            return list;
        }
    }

    public static int averageOfLongs(List<Long> list) {
        int size = list.size();
        if (size == 0) {
            return 0;
        }

        // The sum comes back as an int, so the average of longs is also an int.
        return sumOfLongs(list) / size;
    }

    public static List<Long> topPortionOfLongs(List<Long> list, float percent) {
        int size = list.size();
        if (size <= 1) {
            return list;
        }

        // Same sort and cut as topPortionOfInts, applied to longs.
        Collections.sort(list, new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                if (o1 > o2) {
                    return 1;
                } else if (o1 < o2) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        int offsetFront = (int)(size * (1 - percent));
        int actualSize = size - offsetFront;

        if (actualSize > 0 && actualSize < size) {
            return list.subList(0, actualSize);
        } else {
            return list;
        }
    }

    public static int sumOfInts(List<Integer> list) {
        if (list == null) {
            return 0;
        }

        int sum = 0;
        for (int value : list) {
            sum += value;
        }

        return sum;
    }

    public static int sumOfLongs(List<Long> list) {
        if (list == null) {
            return 0;
        }

        // sum += value narrows to int at each step, so a total beyond int range wraps around.
        int sum = 0;
        for (long value : list) {
            sum += value;
        }

        return sum;
    }
}
