package com.pet.virtual.main.catgarden.model

import com.google.gson.Gson
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * The cat garden game as the configuration centre gives it ("live" module, key "catGameConfig"):
 * the game's id, version and load time-out (ms); the first entry is the one played.
 */
class GameConfig {
    var game: List<Game>? = null

    class Game {
        var gameId: String? = null
        var version: String? = null
        var overTime: Int? = null
    }

    companion object {
        /** The configured game, or null when none is configured or it can't be read. */
        fun initCatConfig(): GameConfig? {
            return try {
                val json = ConfigCenterManager.getInstance().getModuleConfig("live").getString("catGameConfig", "")
                if (json.isNullOrEmpty()) null else Gson().fromJson(json, GameConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
    }
}
