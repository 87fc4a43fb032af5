package com.pet.virtual.main.model.entity;

/**
 * One followed cat of the cat panel: its closeness before and after the last visit, its bubble
 * and, once laid out, its place in the panel's row.
 */
public class PetPanelSubscribeCatItem {
    private String catArchiveId;
    private String catName;
    private String intimacyLevel;
    private int beforeScore;
    private int afterScore;
    private PetCatBubble catBubble;
    private LayoutInfo layoutInfo;

    public String getCatArchiveId() {
        return catArchiveId;
    }

    public void setCatArchiveId(String catArchiveId) {
        this.catArchiveId = catArchiveId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getIntimacyLevel() {
        return intimacyLevel;
    }

    public void setIntimacyLevel(String intimacyLevel) {
        this.intimacyLevel = intimacyLevel;
    }

    public int getBeforeScore() {
        return beforeScore;
    }

    public void setBeforeScore(int beforeScore) {
        this.beforeScore = beforeScore;
    }

    public int getAfterScore() {
        return afterScore;
    }

    public void setAfterScore(int afterScore) {
        this.afterScore = afterScore;
    }

    public PetCatBubble getCatBubble() {
        return catBubble;
    }

    public void setCatBubble(PetCatBubble catBubble) {
        this.catBubble = catBubble;
    }

    public LayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(LayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    /** Where the cat's view starts in the panel's row. */
    public static class LayoutInfo {
        public int scrollX;
    }
}
