/*
 * Registers four discover cards under ICard and two fragments under IPetTabService, all with the
 * singleton flag false. Cards use string keys, and each card key maps to a distinct class.
 */
package com.sankuai.waimai.router.generated.registry;

import com.hello.pet.livefeed.fragment.service.IPetTabService;
import com.cytavel.find.PetChannelFindFragment;
import com.cytavel.find.PetCommonMpaasFragment;
import com.cytavel.library.lego.protocol.ICard;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PetFindRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // All four card keys share the LEGO_HOME_DISCOVER_ prefix, and each one resolves to a
        // different card class.
        ServiceLoader.put(ICard.class,
                "LEGO_HOME_DISCOVER_WONDERFUL",
                com.cytavel.find.card.dailywonderful.DailyWonderfulCard.class, false);
        ServiceLoader.put(ICard.class,
                "LEGO_HOME_DISCOVER_CATS",
                com.cytavel.find.card.ipcat.IpCatCard.class, false);
        ServiceLoader.put(ICard.class,
                "LEGO_HOME_DISCOVER_FEED",
                com.cytavel.find.card.PetFindCircleCard.class, false);
        ServiceLoader.put(ICard.class,
                "LEGO_HOME_DISCOVER_LIVE_HALL",
                com.cytavel.find.card.livehall.LiveHallCard.class, false);
        // One tab key is the bare name "PetChannelFindFragment", while the other is the fully
        // qualified name of PetCommonMpaasFragment, so lookups must use the exact form of each.
        ServiceLoader.put(IPetTabService.class,
                "PetChannelFindFragment",
                PetChannelFindFragment.class, false);
        ServiceLoader.put(IPetTabService.class,
                "com.cytavel.find.PetCommonMpaasFragment",
                PetCommonMpaasFragment.class, false);
    }
}
