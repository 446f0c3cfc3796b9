/*
 * Bundles one api info record with its request and response parameter lists into a single value
 * object. Fluent setters fill it field by field. The equals, hashCode and toString methods all
 * read the three fields through the getters, and a null field is treated as equal only to another
 * null.
 */
package com.quatatec.openapi.business.modules.api.vo;

import com.quatatec.openapi.business.modules.api.entity.OpenapiApiInfo;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiRequestParams;
import com.quatatec.openapi.business.modules.api.entity.OpenapiApiResponseParams;

import java.util.List;

/**
 * @desc: api信息VO
 **/
public class ApiInfoVO {

    private OpenapiApiInfo apiInfo;

    /**
     * Any of the three fields may stay null, since nothing here requires them to be set or checks
     * them.
     */
    private List<OpenapiApiRequestParams> apiRequestParams;

    private List<OpenapiApiResponseParams> apiResponseParams;

    public OpenapiApiInfo getApiInfo() {
        return apiInfo;
    }

    public List<OpenapiApiRequestParams> getApiRequestParams() { return apiRequestParams; }

    public List<OpenapiApiResponseParams> getApiResponseParams() { return apiResponseParams; }

    /**
     * Returns this so the setters chain, as in new
     * ApiInfoVO().setApiInfo(info).setApiRequestParams(req).setApiResponseParams(resp); the lists
     * are stored by reference and not copied here.
     */
    public ApiInfoVO setApiInfo(OpenapiApiInfo apiInfo) {
        this.apiInfo = apiInfo;
        return this;
    }

    public ApiInfoVO setApiRequestParams(List<OpenapiApiRequestParams> apiRequestParams) {
        this.apiRequestParams = apiRequestParams;
        return this;
    }

    public ApiInfoVO setApiResponseParams(List<OpenapiApiResponseParams> apiResponseParams) {
        this.apiResponseParams = apiResponseParams;
        return this;
    }

    @Override
    public String toString() {
        return "ApiInfoVO(apiInfo=" + this.getApiInfo() + ", apiRequestParams=" + this.getApiRequestParams() + ", apiResponseParams=" + this.getApiResponseParams() + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiInfoVO)) return false;
        ApiInfoVO other = (ApiInfoVO) o;
        // Asks the other object's canEqual, so a subclass that overrides canEqual can refuse
        // equality with a plain ApiInfoVO and equals stays symmetric.
        if (!other.canEqual(this)) return false;
        Object this$apiInfo = this.getApiInfo();
        Object other$apiInfo = other.getApiInfo();
        if (this$apiInfo == null ? other$apiInfo != null : !this$apiInfo.equals(other$apiInfo)) return false;
        Object this$apiRequestParams = this.getApiRequestParams();
        Object other$apiRequestParams = other.getApiRequestParams();
        // List fields compare through List.equals, so the same parameters in a different order
        // make the two objects unequal.
        if (this$apiRequestParams == null ? other$apiRequestParams != null : !this$apiRequestParams.equals(other$apiRequestParams))
            return false;
        Object this$apiResponseParams = this.getApiResponseParams();
        Object other$apiResponseParams = other.getApiResponseParams();
        if (this$apiResponseParams == null ? other$apiResponseParams != null : !this$apiResponseParams.equals(other$apiResponseParams))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ApiInfoVO;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        Object $apiInfo = this.getApiInfo();
        // A null field adds 43 in place of a hash, so with all three fields null the result is
        // ((1*59+43)*59+43)*59+43 = 357642.
        result = result * PRIME + ($apiInfo == null ? 43 : $apiInfo.hashCode());
        Object $apiRequestParams = this.getApiRequestParams();
        result = result * PRIME + ($apiRequestParams == null ? 43 : $apiRequestParams.hashCode());
        Object $apiResponseParams = this.getApiResponseParams();
        result = result * PRIME + ($apiResponseParams == null ? 43 : $apiResponseParams.hashCode());
        return result;
    }
}
