// Stand-in for the CKPayment SDK (com.carkey.module.pay), a payment SDK not to be had: how it reads the signed-in user's token and ticket.
package com.carkey.module.pay.intf;

public interface IToken {
    String getToken();

    String getTicket();
}
