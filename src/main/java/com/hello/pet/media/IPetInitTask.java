package com.hello.pet.media;

/**
 * Pet multimedia initialization
 */
public interface IPetInitTask {
    /**
     * Single callback hook; PetMediaConfig stores one through setInitTask.
     */
    void initCallback();
}
