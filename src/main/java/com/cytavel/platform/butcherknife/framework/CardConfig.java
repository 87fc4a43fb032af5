package com.cytavel.platform.butcherknife.framework;

/**
 * The settings a card is built with, which its cells read through their driver.
 */
public class CardConfig {
}
