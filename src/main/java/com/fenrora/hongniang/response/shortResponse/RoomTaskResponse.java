/*
 * Holds a room-task reply as private fields behind getters and setters: a status code, start and
 * end times as longs, an int hostTime, and four income and target ints. Nothing relates the values
 * to each other; for example, todayIncome is never checked against totalTarget.
 */
package com.fenrora.hongniang.response.shortResponse;

public class RoomTaskResponse {
    private int error;
    /**
     * startTime and endTime are longs while hostTime is an int; nothing here checks that endTime
     * comes after startTime.
     */
    private long startTime;
    private long endTime;
    private int hostTime;
    private int todayIncome;
    private int totalIncome;
    private int onlineIncome;
    /**
     * totalTarget defaults to 0 when unset, so any ratio a caller forms with it as divisor needs a
     * zero check.
     */
    private int totalTarget;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public int getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(int todayIncome) {
        this.todayIncome = todayIncome;
    }

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }

    public int getOnlineIncome() {
        return onlineIncome;
    }

    public void setOnlineIncome(int onlineIncome) {
        this.onlineIncome = onlineIncome;
    }

    public int getTotalTarget() {
        return totalTarget;
    }

    public void setTotalTarget(int totalTarget) {
        this.totalTarget = totalTarget;
    }
}
