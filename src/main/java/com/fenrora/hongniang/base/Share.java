package com.fenrora.hongniang.base;

/**
 * A share text from res/raw/share: id (sent as shareId), the text and its image.
 */
public class Share {
    private int id;
    private String content;
    private String img;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
