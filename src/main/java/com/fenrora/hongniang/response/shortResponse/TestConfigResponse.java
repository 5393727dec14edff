/*
 * Holds a startup configuration reply: a status code, two boolean switches, privacy and service
 * page and url strings, a codeSign text, a start time with head and tail texts, an indexUI string
 * and a nested LoginPage layout. LoginPage carries a match count, a dot position text, a title
 * image, a layout type and a list of avatar image strings. Getters and setters pass values through
 * unchanged, and toString reports only the two switches.
 */
package com.fenrora.hongniang.response.shortResponse;

import java.util.ArrayList;

public class TestConfigResponse {
    /**
     * error : 200
     * testStatus : false
     * toastStatus : false
     */

    private String privacyPage;
    private String servicePage;
    private String codeSign;
    private int error;
    private boolean testStatus;
    private boolean toastStatus;
    /**
     * startTime is an int defaulting to 0; startHead and startTail are separate texts with no link
     * to it in code.
     */
    private int startTime;
    private String startHead;
    private String startTail;
    private String privacyUrl;  //隐私协议
    private String serviceUrl;  //用户协议
    private String indexUI;    //我的资料
    /**
     * Null until setLoginPage runs, so callers of getLoginPage need a null check before reading
     * its fields.
     */
    private LoginPage loginPage;

    public String getPrivacyPage() {
        return privacyPage;
    }

    public void setPrivacyPage(String privacyPage) {
        this.privacyPage = privacyPage;
    }

    public String getServicePage() {
        return servicePage;
    }

    public void setServicePage(String servicePage) {
        this.servicePage = servicePage;
    }

    public String getCodeSign() {
        return codeSign;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    public String getIndexUI() {
        return indexUI;
    }

    public void setIndexUI(String indexUI) {
        this.indexUI = indexUI;
    }

    public LoginPage getLoginPage() {
        return loginPage;
    }

    public void setLoginPage(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getStartHead() {
        return startHead;
    }

    public void setStartHead(String startHead) {
        this.startHead = startHead;
    }

    public String getStartTail() {
        return startTail;
    }

    public void setStartTail(String startTail) {
        this.startTail = startTail;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public boolean isTestStatus() {
        return testStatus;
    }

    public void setTestStatus(boolean testStatus) {
        this.testStatus = testStatus;
    }

    public boolean isToastStatus() {
        return toastStatus;
    }

    public void setToastStatus(boolean toastStatus) {
        this.toastStatus = toastStatus;
    }

    @Override
    public String toString() {
        // Prints only testStatus and toastStatus, giving TestConfigResponse{testStatus=false,
        // toastStatus=false} for the sample; every other field is left out.
        return "TestConfigResponse{" +
                "testStatus=" + testStatus +
                ", toastStatus=" + toastStatus +
                '}';
    }

    /**
     * Static nested, so it can be built on its own. type is not range-checked, so values other
     * than the two noted ones pass through unchanged.
     */
    public static class LoginPage {
        private int matchNum; //聚友人数
        private String dotType; //聚友点位置
        private String titleImg; //标题背景
        private int type; // 1.bottom大头像 2.top大头像
        /**
         * Stored by reference and null until set; matchNum is a separate int and is not tied to
         * imgs.size().
         */
        private ArrayList<String> imgs; //头像

        public int getMatchNum() {
            return matchNum;
        }

        public void setMatchNum(int matchNum) {
            this.matchNum = matchNum;
        }

        public String getDotType() {
            return dotType;
        }

        public void setDotType(String dotType) {
            this.dotType = dotType;
        }

        public String getTitleImg() {
            return titleImg;
        }

        public void setTitleImg(String titleImg) {
            this.titleImg = titleImg;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public ArrayList<String> getImgs() {
            return imgs;
        }

        public void setImgs(ArrayList<String> imgs) {
            this.imgs = imgs;
        }
    }
}
