package com.hello.game.container;

import java.util.HashMap;

/**
 * Told what the game page asks for (its call's data) and when the page has loaded.
 */
public interface OnActionListener {
    void onAction(HashMap<String, Object> map);

    void onLoadingOver();
}
