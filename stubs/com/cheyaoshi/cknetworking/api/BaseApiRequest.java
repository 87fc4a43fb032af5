// Stand-in for the request base of the maker's internal networking library, which can't be had: the body posted as JSON.
package com.cheyaoshi.cknetworking.api;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class BaseApiRequest<Response extends BaseApiResponse> {
    private String action;
    private String version;

    public BaseApiRequest(String action) {
        this.action = action;
    }

    /** The class the answer is parsed into. */
    @JsonIgnore
    public abstract Class<Response> getResponseClazz();

    public String getAction() {
        return action;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean canEqual(Object o) {
        return o instanceof BaseApiRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BaseApiRequest) || !((BaseApiRequest) o).canEqual(this)) {
            return false;
        }
        BaseApiRequest other = (BaseApiRequest) o;
        return (action == null ? other.action == null : action.equals(other.action))
                && (version == null ? other.version == null : version.equals(other.version));
    }

    @Override
    public int hashCode() {
        return (action == null ? 0 : action.hashCode()) * 59 + (version == null ? 0 : version.hashCode());
    }
}
