/*
 * Holds an error code, a total amount and a list of day/income records, all read-only.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class MonthIncomeResponse {
    private int error;
    /**
     * This is stored separately, so it is never checked against the sum of the records' income
     * values.
     */
    private int totalAmount;
    private List<MonthRecords> records;

    public int getError() {
        return error;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public List<MonthRecords> getRecords() {
        return records;
    }

    public static class MonthRecords {
        private String day;
        private int income;

        public String getDay() {
            return day;
        }

        public int getIncome() {
            return income;
        }
    }
}
