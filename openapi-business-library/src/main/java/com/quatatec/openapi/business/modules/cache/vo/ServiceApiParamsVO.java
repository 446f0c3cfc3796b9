/*
 * Holds one parameter's id, name and request type as strings. Fluent setters fill it, and the
 * value-based equals, hashCode and toString all read the three fields through the getters.
 */
package com.quatatec.openapi.business.modules.cache.vo;

/**
 * @desc: 服务下接口参数VO
 **/
public class ServiceApiParamsVO {

    private String paramId;

    private String paramName;

    /**
     * Kept as a free-form string, and nothing in this class restricts which values it takes.
     */
    private String requestType;

    public String getParamId() {
        return paramId;
    }

    public String getParamName() {
        return paramName;
    }

    public String getRequestType() {
        return requestType;
    }

    /**
     * Returns this so the three setters can chain in any order; no argument is validated, so null
     * is accepted.
     */
    public ServiceApiParamsVO setParamId(String paramId) {
        this.paramId = paramId;
        return this;
    }

    public ServiceApiParamsVO setParamName(String paramName) {
        this.paramName = paramName;
        return this;
    }

    public ServiceApiParamsVO setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }

    @Override
    public String toString() {
        return "ServiceApiParamsVO(paramId=" + this.getParamId() + ", paramName=" + this.getParamName() + ", requestType=" + this.getRequestType() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ServiceApiParamsVO)) return false;
        ServiceApiParamsVO other = (ServiceApiParamsVO) o;
        // Delegates to the other side's canEqual so equality stays symmetric if a subclass narrows
        // it.
        if (!other.canEqual(this)) return false;
        Object this$paramId = this.getParamId();
        Object other$paramId = other.getParamId();
        if (this$paramId == null ? other$paramId != null : !this$paramId.equals(other$paramId)) return false;
        Object this$paramName = this.getParamName();
        Object other$paramName = other.getParamName();
        if (this$paramName == null ? other$paramName != null : !this$paramName.equals(other$paramName)) return false;
        Object this$requestType = this.getRequestType();
        Object other$requestType = other.getRequestType();
        // Each field check passes when both values are null or are equal under String.equals,
        // which is case-sensitive, so "GET" and "get" differ.
        if (this$requestType == null ? other$requestType != null : !this$requestType.equals(other$requestType))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ServiceApiParamsVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $paramId = this.getParamId();
        // A null field adds 43 in place of a hash. Because equals and hashCode use the same three
        // fields, two objects that are equal always get the same hash.
        result = result * PRIME + ($paramId == null ? 43 : $paramId.hashCode());
        Object $paramName = this.getParamName();
        result = result * PRIME + ($paramName == null ? 43 : $paramName.hashCode());
        Object $requestType = this.getRequestType();
        result = result * PRIME + ($requestType == null ? 43 : $requestType.hashCode());
        return result;
    }
}
