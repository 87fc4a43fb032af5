package com.hello.pet.media.live;

/**
 * The live engines, each with its own render surface.
 */
public enum PetMediaLivePlayerType {
    Hello,
    Pet,
    Tencent
}
