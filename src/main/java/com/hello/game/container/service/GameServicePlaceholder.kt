package com.hello.game.container.service

/**
 * 占位符
 */
class GameServicePlaceholder {
}
