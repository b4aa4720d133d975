package com.CymeFen.PostMaker.data;

/**
 * One filter of the editor's effect list: Imagestr is the effect name given to ImageEffectTask,
 * ImageName the drawable name of its thumbnail.
 */
public class Effect_data {
    private boolean lock;
    private String imagestr;
    private String imageName;

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public String getImagestr() {
        return imagestr;
    }

    public void setImagestr(String imagestr) {
        this.imagestr = imagestr;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
