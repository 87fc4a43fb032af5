package io.rong.pet.model

/**
 * The title row of a contact list's letter (or "群主", "#").
 */
class CharacterTitleInfo(val character: String)
