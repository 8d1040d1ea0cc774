package com.evrinix.module_initiation.bean;

import com.ixvimex.commonsdk.base.entry.FileResource;

/**
 * One lesson of an enlighten unit; the level pages also use it as the unit's label row
 * (typeItem TYPE_UNIT, a negative id). The server's lessons carry no typeItem: they are lessons.
 */
public class InitiationEnlightenLessonDto {
    public static final int TYPE_LESSON = 0;
    public static final int TYPE_UNIT = 1;

    private int id;
    private String name;
    private FileResource coverFile;
    private boolean locked;
    private int typeItem = TYPE_LESSON;
    private String unitName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public FileResource getCoverFile() {
        return coverFile;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getTypeItem() {
        return typeItem;
    }

    public void setTypeItem(int typeItem) {
        this.typeItem = typeItem;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
