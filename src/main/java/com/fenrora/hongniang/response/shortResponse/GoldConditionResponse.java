/*
 * Holds gold income figures, a supervisor string and a raw Gson JsonObject of tasks, each behind a
 * plain getter and setter.
 */
package com.fenrora.hongniang.response.shortResponse;

import com.google.gson.JsonObject;

public class GoldConditionResponse {
    private int error;

    /**
     * These four ints read 0 when unset and, being int, cannot exceed 2147483647.
     */
    private int totalIncome;//总金币收益
    private int teamNum;//主播团队数量
    private int hostNum;//金币主播数量
    private int incomeNum;//主播金币收益数量
    private String supervisor;
    /**
     * Stays an untyped JsonObject, so callers look up task entries by key; the getter returns this
     * same object, not a copy.
     */
    private JsonObject tasks;

    public JsonObject getTasks() {
        return tasks;
    }

    public void setTasks(JsonObject tasks) {
        this.tasks = tasks;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    public int getHostNum() {
        return hostNum;
    }

    public void setHostNum(int hostNum) {
        this.hostNum = hostNum;
    }

    public int getIncomeNum() {
        return incomeNum;
    }

    public void setIncomeNum(int incomeNum) {
        this.incomeNum = incomeNum;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }
}
