/*
 * String constants for column names and type values, shared by entity mappings such as the TableId
 * on OpenapiApiExample.apiId.
 */
package com.quatatec.openapi.business.consts;

public interface StringConsts {

    String ID = "id";
    String API_ID = "api_id";
    String TEST_API_ID = "test_api_id";
    String BUSINESS_ID = "business_id";
    String SERVICE_ID = "service_id";
    String CREATE_TIME = "create_time";
    String MODIFY_TIME = "modify_time";
    String ALIAS = "alias";

    /**
     * The values say where a request parameter is carried: header, path, query or body.
     */
    interface ApiParams {
        String REQUEST_TYPE_HEADER = "header";
        String REQUEST_TYPE_PATH = "path";
        String REQUEST_TYPE_QUERY = "query";
        String REQUEST_TYPE_BODY = "body";
    }

    /**
     * The first two are the account type values; the rest are key names for the type and the app
     * credentials.
     */
    interface DeveloperAccount {
        String DEVELOPER_ACCOUNT = "developer";
        String PROVIDER_ACCOUNT = "provider";
        String TYPE = "type";
        String APP_KEY = "app_key";
        String APP_SECRET = "app_appSecret";
    }


}
