/*
 * Serializable item that pairs a name with two drawable ids and an optional JSON file name, plus a
 * selected flag. The only constructor fills the name and both ids, while selected starts false and
 * jsonFileName starts null.
 */
package com.belvaren.xmwb.common.entity;

import java.io.Serializable;

public class HomeGuide implements Serializable {
    private int drawableId;
    private int seldrawableId;
    private String name;
    private String jsonFileName;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getSeldrawableId() {
        return seldrawableId;
    }

    public void setSeldrawableId(int seldrawableId) {
        this.seldrawableId = seldrawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getJsonFileName() {
        return jsonFileName;
    }

    /**
     * Returns this so calls can chain: new HomeGuide(a, b, "x").setJsonFileName("y.json") yields
     * one item with the ids, the name and the file name all set.
     */
    public HomeGuide setJsonFileName(String jsonFileName) {
        this.jsonFileName = jsonFileName;
        return this;
    }

    public HomeGuide(int drawableId, int seldrawableId, String name) {
        this.drawableId = drawableId;
        this.seldrawableId = seldrawableId;
        this.name = name;
    }
}
