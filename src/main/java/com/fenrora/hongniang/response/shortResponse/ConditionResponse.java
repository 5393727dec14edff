/*
 * Holds condition fields for income, host time, invite count, exam results, real-name status,
 * speaker time and a fifth score, plus three fields suffixed Tg beside speakerTime, inviteCount
 * and fifthScore, and a URL and a page string for each exam and the real-name step. Each field has
 * a plain getter and setter with no checks, so unset ints read 0, booleans false and strings null.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ConditionResponse {
    private int error;
    private int income;
    private int hostTime;
    private int inviteCount;
    private int examResult;

    /**
     * talkExam and behaveExam are ints, each paired below with a URL string and further down with
     * a page string, so both exams follow the same three-field layout.
     */
    private int talkExam;
    private int behaveExam;
    private String talkExamUrl;
    private String behaveExamUrl;

    /**
     * These three relate to speakerTime, inviteCount and fifthScore by name only; no method here
     * compares a value with its Tg field.
     */
    private int speakerTimeTg;
    private int inviteCountTg;
    private int fifthScoreTg;
    private String talkExamPage;
    private String behaveExamPage;

    /**
     * realName is a boolean while the exam results are ints, so a real-name check reads true or
     * false but an exam reads a number whose meanings are not set here.
     */
    private String realNameUrl;
    private String examUrl;
    private String realNamePage;
    private String examPage;
    private boolean realName;
    private int speakerTime;//麦位时长
    private int fifthScore;
    /**
     * Read through isLockLover, following the JavaBean is-prefix for booleans, as realName is
     * through isRealName.
     */
    private boolean lockLover;//解锁情侣房

    /**
     * Accessors are not in field order; examPage and realNamePage come first and the error
     * accessors come near the end.
     */
    public String getExamPage() {
        return examPage;
    }

    public void setExamPage(String examPage) {
        this.examPage = examPage;
    }

    public String getRealNamePage() {
        return realNamePage;
    }

    public void setRealNamePage(String realNamePage) {
        this.realNamePage = realNamePage;
    }

    public String getTalkExamPage() {
        return talkExamPage;
    }

    public void setTalkExamPage(String talkExamPage) {
        this.talkExamPage = talkExamPage;
    }

    public String getBehaveExamPage() {
        return behaveExamPage;
    }

    public void setBehaveExamPage(String behaveExamPage) {
        this.behaveExamPage = behaveExamPage;
    }

    public int getSpeakerTimeTg() {
        return speakerTimeTg;
    }

    public void setSpeakerTimeTg(int speakerTimeTg) {
        this.speakerTimeTg = speakerTimeTg;
    }

    public int getInviteCountTg() {
        return inviteCountTg;
    }

    public void setInviteCountTg(int inviteCountTg) {
        this.inviteCountTg = inviteCountTg;
    }

    public int getFifthScoreTg() {
        return fifthScoreTg;
    }

    public void setFifthScoreTg(int fifthScoreTg) {
        this.fifthScoreTg = fifthScoreTg;
    }

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getRealNameUrl() {
        return realNameUrl;
    }

    public void setRealNameUrl(String realNameUrl) {
        this.realNameUrl = realNameUrl;
    }

    public boolean isRealName() {
        return realName;
    }

    public void setRealName(boolean realName) {
        this.realName = realName;
    }

    public int getTalkExam() {
        return talkExam;
    }

    public void setTalkExam(int talkExam) {
        this.talkExam = talkExam;
    }

    public int getBehaveExam() {
        return behaveExam;
    }

    public void setBehaveExam(int behaveExam) {
        this.behaveExam = behaveExam;
    }

    public int getSpeakerTime() {
        return speakerTime;
    }

    public void setSpeakerTime(int speakerTime) {
        this.speakerTime = speakerTime;
    }

    public int getFifthScore() {
        return fifthScore;
    }

    public void setFifthScore(int fifthScore) {
        this.fifthScore = fifthScore;
    }

    public boolean isLockLover() {
        return lockLover;
    }

    public void setLockLover(boolean lockLover) {
        this.lockLover = lockLover;
    }

    public String getTalkExamUrl() {
        return talkExamUrl;
    }

    public void setTalkExamUrl(String talkExamUrl) {
        this.talkExamUrl = talkExamUrl;
    }

    public String getBehaveExamUrl() {
        return behaveExamUrl;
    }

    public void setBehaveExamUrl(String behaveExamUrl) {
        this.behaveExamUrl = behaveExamUrl;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getHostTime() {
        return hostTime;
    }

    public void setHostTime(int hostTime) {
        this.hostTime = hostTime;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public void setInviteCount(int inviteCount) {
        this.inviteCount = inviteCount;
    }

    public int getExamResult() {
        return examResult;
    }

    public void setExamResult(int examResult) {
        this.examResult = examResult;
    }
}
