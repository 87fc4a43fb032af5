/*
 * Holds one group_info row as plain fields, each with a getter and setter. GroupDao fills one per
 * row it reads and returns it. No field is checked, so any field may be null, just as the column
 * is.
 */
package io.rong.business.db.model;

/**
 * A group as the chat's database keeps it.
 */
public class GroupEntity {
    private String id;
    private String name;
    /**
     * Mirrors the name_spelling column, which GroupDao.updateGroupName writes together with name.
     */
    private String nameSpelling;
    private String portraitUri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameSpelling() {
        return nameSpelling;
    }

    public void setNameSpelling(String nameSpelling) {
        this.nameSpelling = nameSpelling;
    }

    public String getPortraitUri() {
        return portraitUri;
    }

    public void setPortraitUri(String portraitUri) {
        this.portraitUri = portraitUri;
    }
}
