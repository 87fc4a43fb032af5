/*
 * Picks the live player implementation: when PetLivePlayerConfig.isHevcSupported is true it builds
 * the Tencent player, and otherwise PetMediaManager's isLiveOptimizedGrayed chooses between
 * PetMediaLivePlayerMain and HelloMediaLivePlayer.
 */
package com.hello.pet.media.live;

import android.content.Context;
import android.util.Log;

import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer;
import com.hello.pet.media.live.custom.pet.PetMediaLivePlayerMain;
import com.hello.pet.media.live.custom.tencent.TencentMediaLivePlayer;

public class PetMediaLivePlayerFactory {
    /**
     * The type argument is ignored; the choice depends on config alone.
     */
    public static PetMediaLivePlayer createPlayer(Context context, PetMediaLivePlayerType type) {
        return createPlayer(context);
    }

    public static PetMediaLivePlayer createPlayer(Context context) {
        boolean isSupportv2 = PetLivePlayerConfig.isHevcSupported();

        PetMediaLivePlayer player;
        if (isSupportv2) {
            player = new TencentMediaLivePlayer(context);
        } else {
            player = createHelloPlayer(context);
        }
        return player;
    }

    /**
     * Calling this directly bypasses the isHevcSupported check entirely.
     */
    public static PetMediaLivePlayer createHelloPlayer(Context context){
        boolean upgrade = PetMediaManager.INSTANCE.isLiveOptimizedGrayed();
        Log.d("pet", "createCynoRexPlayer, upgrade = " + upgrade);
        if (upgrade) {
            return new PetMediaLivePlayerMain(context);
        } else {
            return new HelloMediaLivePlayer(context);
        }
    }
}
