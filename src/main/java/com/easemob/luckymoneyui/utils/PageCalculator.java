package com.easemob.luckymoneyui.utils;

/**
 * Page count of the paged lists, which load 12 items per page.
 */
public class PageCalculator {

    private static final int PAGE_SIZE = 12;
    private static PageCalculator instance;

    private PageCalculator() {
    }

    public static synchronized PageCalculator getInstance() {
        if (instance == null) {
            instance = new PageCalculator();
        }
        return instance;
    }

    /**
     * Pages needed for totalCount items: 0 gives 0, 12 gives 1 and 13 gives 2.
     */
    public int getPageCount(int totalCount) {
        // Rounds up in integer math: 25 gives (25 + 11) / 12 = 3. A count above Integer.MAX_VALUE
        // - 11 overflows.
        return (totalCount + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
