package com.belritra.dorimezon.entity;

/**
 * An item of a list that can be selected in batch mode.
 */
public class BaseMultiEntity {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
