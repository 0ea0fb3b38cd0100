/*
 * Orders cities by their sortLetters string. Null is treated as "#", and every "#" entry is placed
 * after all letter entries. All other entries compare with String.compareTo.
 */
package com.drabebex.washing.utils;

import com.drabebex.washing.bean.CityChooseBean;

import java.util.Comparator;

/**
 * 城市按拼音首字母（sortLetters）排序，没有字母的（null，显示为#）排在最后。
 */
public class PinyinComparator implements Comparator<CityChooseBean> {

    @Override
    public int compare(CityChooseBean o1, CityChooseBean o2) {
        String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
        String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
        // Checking equality first makes two "#" entries compare as 0, instead of each one claiming
        // to be greater.
        if (l1.equals(l2)) {
            return 0;
        } else if (l1.equals("#")) {
            return 1;
        } else if (l2.equals("#")) {
            return -1;
        }
        return l1.compareTo(l2);
    }
}
