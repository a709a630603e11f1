/*
 * Public fields with no logic; counter starts as null rather than zero.
 */
package com.caldavo.disbunak.model;

import android.graphics.drawable.Drawable;

public class Image {
    public String name;
    public String brief;
    public Integer counter = null;
    public int image;
    public Drawable imageDrw;
}
