/*
 * Startup task that runs after DatabaseTask and initializes the payment module. It passes an
 * IToken whose getters read the token and ticket from the database user accessor.
 */
package com.cytavel.atlas.application.task.asyn;

import com.carkey.module.pay.CKPayment;
import com.carkey.module.pay.intf.IToken;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class PayTask extends Task {
    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        // DatabaseTask must finish first because both IToken getters go through DbAccessorManager.
        list.add(DatabaseTask.class);
        return list;
    }

    @Override
    public void run() {
        initPay();
    }

    private void initPay() {
        CKPayment.getInstance().init(new IToken() {
            @Override
            public String getToken() {
                // The values are read on every call, not cached, so payment calls see the current
                // login state.
                return DbAccessorManager.getInstance().getUserAccessor().getToken();
            }

            @Override
            public String getTicket() {
                return DbAccessorManager.getInstance().getUserAccessor().getTicket();
            }
        });
    }
}
