/*
 * Holds share-page content: a status code, share text, id and image, plus a background image,
 * three numbered content strings and a poster background. Every field except error is a string,
 * and each passes through its getter and setter unchanged.
 */
package com.fenrora.hongniang.response.shortResponse;

public class ShareDetailResponse {

    /**
     * error : 200
     * shareContent : 晒出你在yy的靓照
     * shareId : 12345
     * shareImg : http://img.example/xxx.jpg
     */

    private int error;
    private String shareContent;
    /**
     * shareId is text even though the sample shows digits, so comparisons must use equals rather
     * than ==.
     */
    private String shareId;
    private String shareImg;
    /**
     * bgImg, the three content fields and posterBgImg do not appear in the sample comment and stay
     * null until set.
     */
    private String bgImg;
    private String content1;
    private String content2;
    private String content3;
    private String posterBgImg;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getContent1() {
        return content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getPosterBgImg() {
        return posterBgImg;
    }

    public void setPosterBgImg(String posterBgImg) {
        this.posterBgImg = posterBgImg;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
