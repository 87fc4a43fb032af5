/*
 * Empty package-private class with no state or behavior.
 */
package com.hello.game.container.controller;

class ControllerPlaceholder {
}
