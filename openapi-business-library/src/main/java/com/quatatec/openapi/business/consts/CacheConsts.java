/*
 * Holds one shared cache name that other code uses to refer to that cache.
 */
package com.quatatec.openapi.business.consts;

public interface CacheConsts {

    String SERVICE_API = "service_api";

}
