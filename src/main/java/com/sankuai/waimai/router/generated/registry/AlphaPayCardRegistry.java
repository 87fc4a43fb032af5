/*
 * Binds one class, NoticeCard, to two ICard keys, so the balance message and the withdraw message
 * both resolve to the same implementation.
 */
package com.sankuai.waimai.router.generated.registry;

import com.cytavel.library.lego.protocol.ICard;
import com.sankuai.waimai.router.service.ServiceLoader;

public class AlphaPayCardRegistry {

    /**
     * 注册服务实现
     */
    public static void register() {
        // Both entries pass false for the singleton flag, so neither key is tied to a shared
        // instance.
        ServiceLoader.put(ICard.class,
                "LEGO_ALPHAPAY_BALANCE_MESSAGE",
                com.cytavel.platform.balance.card.NoticeCard.class, false);
        ServiceLoader.put(ICard.class,
                "LEGO_ALPHAPAY_WITHDRAW_MESSAGE",
                com.cytavel.platform.balance.card.NoticeCard.class, false);
    }
}
