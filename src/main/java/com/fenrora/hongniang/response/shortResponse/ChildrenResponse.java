/*
 * Carries a time window, send and receive counts, and an Exchange of two item lists. Only the two
 * counts have setters, so callers can adjust them locally while the window and the exchange lists
 * stay as filled.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.List;

public class ChildrenResponse {
    private int error;
    /**
     * Both ends of the window are longs; nothing here checks that startTime comes before endTime.
     */
    private long startTime;
    private long endTime;
    private int sendCount;
    private int receiveCount;
    private Exchange exchange;

    public int getError() {
        return error;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public int getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(int receiveCount) {
        this.receiveCount = receiveCount;
    }

    public Exchange getExchange() {
        return exchange;
    }

    /**
     * send and receive use the same ExchangeItem type, so code written for one list works for the
     * other.
     */
    public static class Exchange {
        private List<ExchangeItem> send;
        private List<ExchangeItem> receive;

        public List<ExchangeItem> getSend() {
            return send;
        }

        public List<ExchangeItem> getReceive() {
            return receive;
        }
    }

    /**
     * Each item pairs a count with an amount as ints; any total across items has to be computed
     * outside this class.
     */
    public static class ExchangeItem {
        private int count;
        private int amount;

        public int getCount() {
            return count;
        }

        public int getAmount() {
            return amount;
        }
    }
}
