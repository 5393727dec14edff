/*
 * Holds a monthly points reply: a status code, point and day counts, several month figures, a
 * punishment label, a set of page and url strings, a satisfy score and a list of AgentExtra
 * entries. Each AgentExtra pairs an id with a point value and an extraRate. Some amounts come as
 * text (monthCount, roomConsume) and others as ints (pointAmount, monthIncome), so callers handle
 * both forms. No method computes or checks anything; every member is a getter, a setter or a
 * field.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class MonthPointResponse {

    /**
     * error : 200
     * pointAmount : 9255
     * days : 24
     * monthCount : 34900.00
     * monthTime : 2/7
     * roomConsume : 0.00
     * monthIncome : 20762
     * fifthScore : 10
     * punish : 警告
     * punishUrl :
     * agentExtra : [{"id":1,"point":34900,"extraRate":10},{"id":2,"point":34900,"extraRate":20},{"id":3,"point":34900,"extraRate":30},{"id":4,"point":24900,"extraRate":40},{"id":5,"point":14900,"extraRate":50},{"id":6,"point":4900,"extraRate":60},{"id":7,"point":4900,"extraRate":70},{"id":8,"point":4900,"extraRate":80},{"id":9,"point":4900,"extraRate":90},{"id":10,"point":900,"extraRate":100}]
     * punishRed :
     * maintainRightPage :
     * maintainRightUrl :
     * punishPage :
     * chargePointPage :
     * chargeHeartPage :
     * satisfy : 61
     */

    private int error;
    private int pointAmount;
    private int days;
    /**
     * monthCount, monthTime and roomConsume stay as text, as in the sample's "34900.00"; callers
     * parse them before doing arithmetic.
     */
    private String monthCount;
    private String monthTime;
    private String roomConsume;
    private int monthIncome;
    private int fifthScore;
    /**
     * punish and the page and url strings below stay null until their setters run, and none is
     * checked for format.
     */
    private String punish;
    private String punishUrl;
    private String punishRed;
    private String maintainRightPage;
    private String maintainRightUrl;
    private String punishPage;
    private String chargePointPage;
    private String chargeHeartPage;
    /**
     * satisfy is an int defaulting to 0 when unset.
     */
    private int satisfy;
    /**
     * Stored by reference and null until set. The list keeps whatever order it was given; nothing
     * here sorts it by id or point, and in the sample the point values fall as id rises.
     */
    private ArrayList<AgentExtra> agentExtra;

    public String getChargeHeartPage() {
        return chargeHeartPage;
    }

    public void setChargeHeartPage(String chargeHeartPage) {
        this.chargeHeartPage = chargeHeartPage;
    }

    public String getChargePointPage() {
        return chargePointPage;
    }

    public void setChargePointPage(String chargePointPage) {
        this.chargePointPage = chargePointPage;
    }

    public String getPunishPage() {
        return punishPage;
    }

    public void setPunishPage(String punishPage) {
        this.punishPage = punishPage;
    }

    public String getMaintainRightPage() {
        return maintainRightPage;
    }

    public void setMaintainRightPage(String maintainRightPage) {
        this.maintainRightPage = maintainRightPage;
    }

    public String getPunishRed() {
        return punishRed;
    }

    public void setPunishRed(String punishRed) {
        this.punishRed = punishRed;
    }

    public ArrayList<AgentExtra> getAgentExtra() {
        return agentExtra;
    }

    public void setAgentExtra(ArrayList<AgentExtra> agentExtra) {
        this.agentExtra = agentExtra;
    }

    public int getSatisfy() {
        return satisfy;
    }

    public void setSatisfy(int satisfy) {
        this.satisfy = satisfy;
    }

    public String getMaintainRightUrl() {
        return maintainRightUrl;
    }

    public void setMaintainRightUrl(String maintainRightUrl) {
        this.maintainRightUrl = maintainRightUrl;
    }

    public String getPunishUrl() {
        return punishUrl;
    }

    public void setPunishUrl(String punishUrl) {
        this.punishUrl = punishUrl;
    }

    public String getPunish() {
        return punish;
    }

    public void setPunish(String punish) {
        this.punish = punish;
    }

    public int getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(int monthIncome) {
        this.monthIncome = monthIncome;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getPointAmount() {
        return pointAmount;
    }

    public void setPointAmount(int pointAmount) {
        this.pointAmount = pointAmount;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(String monthCount) {
        this.monthCount = monthCount;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public String getRoomConsume() {
        return roomConsume;
    }

    public void setRoomConsume(String roomConsume) {
        this.roomConsume = roomConsume;
    }

    /**
     * Static nested, so entries can be built without an outer instance; all three values are ints
     * that default to 0.
     */
    public static class AgentExtra {
        /**
         * id : 1
         * point : 34900
         * extraRate : 10
         */

        private int id;
        private int point;
        private int extraRate;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPoint() {
            return point;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getExtraRate() {
            return extraRate;
        }

        public void setExtraRate(int extraRate) {
            this.extraRate = extraRate;
        }
    }
}
