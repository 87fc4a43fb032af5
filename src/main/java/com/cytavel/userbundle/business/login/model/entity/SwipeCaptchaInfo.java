/*
 * Serializable holder of a slider captcha's two image strings and the piece's row, with plain
 * getters and setters and no checks.
 */
package com.cytavel.userbundle.business.login.model.entity;

import java.io.Serializable;

/**
 * The slider captcha: background and piece images (Base64) and the piece's row.
 */
public class SwipeCaptchaInfo implements Serializable {
    private String bgImage;
    private String puzzleImage;
    /**
     * This is a primitive int, so an absent row reads 0 and can't be told apart from a real row 0.
     */
    private int puzzleIndex;

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getPuzzleImage() {
        return puzzleImage;
    }

    public void setPuzzleImage(String puzzleImage) {
        this.puzzleImage = puzzleImage;
    }

    public int getPuzzleIndex() {
        return puzzleIndex;
    }

    public void setPuzzleIndex(int puzzleIndex) {
        this.puzzleIndex = puzzleIndex;
    }
}
