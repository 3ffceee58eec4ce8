/*
 * Supplies the residence form's fixed choice lists as Dictionary entries numbered from 1. It also
 * maps a chosen political key back to its text through a zero-based index.
 */
package com.company.shequ;

import com.company.shequ.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/** Fixed choices of the residence form (FamilyInviteToStayActivity); keys start at 1. */
public final class DictionaryOptions {

    private static final String[] POLITICAL = {"中共党员", "中共预备党员", "共青团员", "民主党派成员", "无党派人士", "群众"};
    private static final String[] HOUSEHOLD_TYPES = {"户籍人口", "流动人口", "境外人员"};

    public static List<Dictionary> getPoliticalOptions() {
        return options("political", POLITICAL);
    }

    public static List<Dictionary> getHouseholdTypeOptions() {
        return options("householdType", HOUSEHOLD_TYPES);
    }

    /** The political option at a zero-based index (key - 1). */
    public static String getPoliticalValue(int index) {
        // Valid indexes are 0 to 5, so key 6 gives index 5, the last entry; any other index throws
        // ArrayIndexOutOfBoundsException.
        return POLITICAL[index];
    }

    private static List<Dictionary> options(String type, String[] values) {
        List<Dictionary> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            // Entries are numbered from 1 in array order, so the household types get keys 1, 2 and
            // 3; every call builds a new list.
            list.add(new Dictionary(type, i + 1, values[i]));
        }
        return list;
    }
}
