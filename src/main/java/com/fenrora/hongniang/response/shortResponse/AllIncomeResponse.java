/*
 * Wraps an error code, a total amount and a list of month-and-income rows held in the nested
 * AllRecords type.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class AllIncomeResponse {
    private int error;
    private int totalAmount;
    /**
     * Null when never filled; nothing here checks that the rows' incomes add up to totalAmount.
     */
    private List<AllRecords> records;

    public int getError() {
        return error;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public List<AllRecords> getRecords() {
        return records;
    }

    public static class AllRecords {
        private String month;
        private int income;

        public String getMonth() {
            return month;
        }

        public int getIncome() {
            return income;
        }
    }
}
