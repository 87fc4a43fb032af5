package com.sankuai.waimai.router.generated;

import com.pet.chat.PetConversationActivity;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import io.rong.pet.activity.GroupConversationDetailActivity;
import io.rong.pet.activity.GroupHomeActivity;

/**
 * The chat module's routes (default scheme and host): a group chat's settings, a group's home page and
 * a conversation.
 */
public class UriAnnotationInit_978310ff81d4971ccbf2f965a2ac70ea implements IUriAnnotationInit {

    @Override
    public void init(UriAnnotationHandler handler) {
        handler.register("", "", "/pet/chat/detail", GroupConversationDetailActivity.class);
        handler.register("", "", "/pet/groupHome", GroupHomeActivity.class);
        handler.register("", "", "/pet/conversation", PetConversationActivity.class);
    }
}
