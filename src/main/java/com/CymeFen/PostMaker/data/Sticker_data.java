package com.CymeFen.PostMaker.data;

/**
 * One entry of a sticker or pattern list: a drawable resource id and whether it is locked.
 */
public class Sticker_data {
    private int image;
    private boolean islock;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isIslock() {
        return islock;
    }

    public void setIslock(boolean islock) {
        this.islock = islock;
    }
}
