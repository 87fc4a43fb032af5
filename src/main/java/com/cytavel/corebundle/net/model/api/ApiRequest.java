/*
 * Base for typed API requests: each subclass names the class its payload maps to, and buildCmd
 * wraps the request in an ApiCommand together with the context, the URL given at construction, a
 * force flag and a callback. Jackson ignores unknown properties when reading, and also skips the
 * members marked JsonIgnore. Token, system code and ticket are set through setters that return the
 * same instance, so calls can be chained. Equality and hashing add the URL, token, force flag,
 * system code and ticket to whatever the base class compares.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.cheyaoshi.cknetworking.api.BaseApiRequest;
import com.cytavel.corebundle.net.command.impl.ApiCommand;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.corebundle.net.command.inter.TestNetCommand;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ApiRequest<Data> extends BaseApiRequest<ApiResponse> implements TestNetCommand.Callback{


    private String token;
    protected String apiUrl;
    @JsonIgnore
    private boolean hasForce;
    private String systemCode;
    private String ticket;

    public ApiRequest(String requestId, String apiUrl) {
        super(requestId);
        this.apiUrl = apiUrl;
    }

    @JsonIgnore
    public ICommand buildCmd(Context context, ApiCallback<Data> callback) {
        // Delegates with force set to true; the request's own hasForce field is not read here.
        return buildCmd(context, true, callback);
    }

    @JsonIgnore
    public ICommand buildCmd(Context context, boolean hasForce, ApiCallback<Data> callback) {
        // The command receives this request twice, in its constructor and again through
        // setRequest. The hasForce argument, not the hasForce field, decides the command's force
        // flag.
        ApiCommand apiCmd = new ApiCommand<>(context, this, this.apiUrl, hasForce, callback);
        apiCmd.setRequest(this);
        return apiCmd;
    }

    @JsonIgnore
    public abstract Class<Data> getDataClazz();

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @Override
    public void textNetCallback(Context context) {
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof ApiRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiRequest)) {
            return false;
        }
        ApiRequest other = (ApiRequest) o;
        // Asking the other object as well means a subclass with a stricter canEqual rejects the
        // comparison from either side.
        if (!other.canEqual(this)) {
            return false;
        }
        // Base-class state must match before this class compares its own five fields.
        if (!super.equals(o)) {
            return false;
        }
        String apiUrl = this.apiUrl;
        String otherApiUrl = other.apiUrl;
        // Null-safe comparison: two nulls count as equal, but one null against a value does not.
        if (apiUrl == null ? otherApiUrl != null : !apiUrl.equals(otherApiUrl)) {
            return false;
        }
        String token = getToken();
        String otherToken = other.getToken();
        if (token == null ? otherToken != null : !token.equals(otherToken)) {
            return false;
        }
        if (isHasForce() != other.isHasForce()) {
            return false;
        }
        String systemCode = getSystemCode();
        String otherSystemCode = other.getSystemCode();
        if (systemCode == null ? otherSystemCode != null : !systemCode.equals(otherSystemCode)) {
            return false;
        }
        String ticket = getTicket();
        String otherTicket = other.getTicket();
        if (ticket == null ? otherTicket != null : !ticket.equals(otherTicket)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash, then multiplies by 59 per field, adding 0 for a null string
        // and 79 or 97 for the flag. For example, a base hash of 0 with a null URL gives 59 and
        // then 3481 before the token step. Larger values wrap on int overflow.
        int result = super.hashCode() + 59;
        String apiUrl = this.apiUrl;
        result = result * 59 + (apiUrl == null ? 0 : apiUrl.hashCode());
        String token = getToken();
        result = (result * 59 + (token == null ? 0 : token.hashCode())) * 59 + (isHasForce() ? 79 : 97);
        String systemCode = getSystemCode();
        result = result * 59 + (systemCode == null ? 0 : systemCode.hashCode());
        String ticket = getTicket();
        return result * 59 + (ticket != null ? ticket.hashCode() : 0);
    }

    /**
     * Returns this so setters can be chained, as in setToken(t).setTicket(k).
     */
    public ApiRequest<Data> setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ApiRequest<Data> setHasForce(boolean hasForce) {
        this.hasForce = hasForce;
        return this;
    }

    public boolean isHasForce() {
        return hasForce;
    }

    public ApiRequest<Data> setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTicket() {
        return ticket;
    }

    public ApiRequest<Data> setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
