/*
 * Groups the CodeMessage constants returned for business-account and API errors; each is built
 * once when the interface loads. Business extends CodeConsts, so the shared codes are also
 * reachable through Business.
 */
package com.quatatec.openapi.business.consts;

import com.quatatec.openapi.common.consts.CodeConsts;
import com.quatatec.openapi.common.response.CodeMessage;

public interface CodeMessageConsts {

    interface Business extends CodeConsts {
        /**
         * Entries built from a key alone carry no message text here; those with a second argument
         * also carry a readable Chinese message.
         */
        CodeMessage ACCOUNT_EMPTY = CodeMessage.newClientInstance("Empty.Account");
        CodeMessage PASSWORD_EMPTY = CodeMessage.newClientInstance("Empty.Password");
        CodeMessage INVALID_ACCOUNT = CodeMessage.newClientInstance("Invalid.Account");
        CodeMessage WRONG_PASSWORD = CodeMessage.newClientInstance("Wrong.Password", "密码错误");
        CodeMessage ENTITY_EMPTY = CodeMessage.newClientInstance("Empty.Entity");
        CodeMessage INVALID_BUSINESS = CodeMessage.newClientInstance("Invalid.Business");
        CodeMessage BUSINESS_ID_EMPTY = CodeMessage.newClientInstance("Empty.BusinessId");
        CodeMessage BUSINESS_NOT_LOGIN = CodeMessage.newClientInstance("Business.NotLogin", "商户未登陆");
        CodeMessage DEVELOPER_EXIST = CodeMessage.newClientInstance("Exist.Developer", "开发者账号已存在");
        CodeMessage PROVIDER_EXIST = CodeMessage.newClientInstance("Exist.Provider", "服务者账号已存在");
        CodeMessage PROVIDER_NOT_EXIST = CodeMessage.newClientInstance("NotExist.Provider", "服务者账号不存在");
        /**
         * Unlike the client entries above, these two pass CodeConsts.NOT_FOUND explicitly as their
         * code.
         */
        CodeMessage INVALID_API_NOTFOUND = CodeMessage.newInstance(CodeConsts.NOT_FOUND, "InvalidApi.NotFound", "无效的API,API不存在");
        CodeMessage INVALID_SERVICE_NOTFOUND = CodeMessage.newInstance(CodeConsts.NOT_FOUND, "InvalidService.NotFound", "无效的服务,服务不存在");
    }


    interface Api {
        /**
         * Api does not extend CodeConsts, so only its own constants are reached through it.
         */
        CodeMessage API_ID_EMPTY = CodeMessage.newClientInstance("Empty.ApiId");
    }
}
