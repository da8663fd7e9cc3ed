/*
 * Describes one level of a gear menu tree as input data; there are no setters, and items nest as
 * further GearInfo levels.
 */
package com.ui.controls.gearsetting.model;

import java.util.List;

/**
 * One gear level: its name, the index of its checked item, and its items (null for a leaf).
 */
public class GearInfo {
    private String name;
    private int itemCheckedId;
    private List<GearInfo> infos;

    /**
     * Builds a leaf: checked index 0 and no items.
     */
    public GearInfo(String name) {
        this(name, 0, null);
    }

    public GearInfo(String name, int itemCheckedId, List<GearInfo> infos) {
        this.name = name;
        this.itemCheckedId = itemCheckedId;
        this.infos = infos;
    }

    public String getName() {
        return name;
    }

    public int getItemCheckedId() {
        return itemCheckedId;
    }

    public List<GearInfo> getInfos() {
        return infos;
    }
}
