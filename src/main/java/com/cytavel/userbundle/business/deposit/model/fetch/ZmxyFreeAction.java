/*
 * Request body for the deposit-free check. The constructor sets both region codes together, and
 * setters can change them later. The ActionValue annotation names the gateway action, and
 * DepositService.zmxyFree posts this body and returns a ZmxyResult.
 */
package com.cytavel.userbundle.business.deposit.model.fetch;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;
import java.io.Serializable;

/**
 * Asks whether the account rides deposit-free by its Zhima credit, in a city.
 */
@ActionValue("user.deposit.zmxyFree")
public class ZmxyFreeAction extends BaseApiModel implements Serializable {
    private String adCode;
    private String cityCode;

    public ZmxyFreeAction(String adCode, String cityCode) {
        this.adCode = adCode;
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
