/*
 * Bundles a title, two int values and a menu position into one Serializable object; the
 * constructor sets all four, and each setter later replaces one of them.
 */
package biz.renteto.myhd.models;

import java.io.Serializable;

public class MainMenuItem implements Serializable {

    private String title;
    private int color;
    private int cover;
    private int positionMenu;

    /**
     * Stores the arguments exactly as given, with no range or null check, so a null title or any
     * int value stays as passed.
     */
    public MainMenuItem(String titleStr, int colorNum, int coverRes,int position){
        title = titleStr;
        color = colorNum;
        cover = coverRes;
        positionMenu = position;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCover(int imgId) {
        this.cover = imgId;
    }

    public int getCover() {
        return cover;
    }

    public int getPositionMenu() {
        return positionMenu;
    }

    public void setPositionMenu(int menu) {
        this.positionMenu = menu;
    }
}
