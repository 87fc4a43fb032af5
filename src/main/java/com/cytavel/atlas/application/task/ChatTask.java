package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.Task;
import com.pet.chat.PetConversationActivity;

import java.util.Arrays;
import java.util.List;

import io.rong.business.im.IMInfoProvider;
import io.rong.imkit.IMManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.ShareMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SystemMessageItemProvider;
import io.rong.imkit.utils.RouteUtils;

/**
 * Sets the chat (IM) SDK up for envTag: its app key, the app's conversation page, message kinds and
 * info providers, then connects the signed-in user.
 */
public class ChatTask extends Task {

    private final String envTag;
    private final Application application;

    public ChatTask(String envTag, Application application) {
        this.envTag = envTag;
        this.application = application;
    }

    /** The IM connects through the gateway and follows the account service, both set up by these. */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Arrays.asList(NetTask.class, UriRouterTask.class);
    }

    /** The info providers observe live data, which only the main thread may do. */
    @Override
    public boolean runOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        RongIM.init(application, "pro".equals(envTag) ? "YOUR_RONG_RELEASE_APP_KEY" : "YOUR_RONG_DEBUG_APP_KEY");
        RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PetConversationActivity.class);
        RongConfigCenter.conversationConfig().addMessageProvider(new ShareMessageItemProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new SystemMessageItemProvider());
        new IMInfoProvider().init(application);
        IMManager.getInstance().connect(application);
    }
}
