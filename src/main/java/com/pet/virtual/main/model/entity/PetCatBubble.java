package com.pet.virtual.main.model.entity;

/**
 * A cat's speech bubble on the cat panel: its text, and the button that acts on it
 * (action type 0 opens the action URL).
 */
public class PetCatBubble {
    private int actionType;
    private String catText;
    private String actionUrl;
    private String buttonText;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCatText() {
        return catText;
    }

    public void setCatText(String catText) {
        this.catText = catText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
