package io.rong.pet.activity;

import io.rong.pet.select.CheckableContactModel;

/**
 * Told when a contact row was ticked or unticked.
 */
public interface OnCheckContactClickListener {
    void onContactContactClick(CheckableContactModel checkableContactModel);
}
