/*
 * Creates and looks up the credential accounts of businesses. Both apply methods share one path:
 * read the business id from the current thread, refuse if an account of that type already exists,
 * then save a new one with a generated key and secret. Lookups go by appKey, by openId, or by
 * business and type; the provider lookup throws when nothing matches instead of returning null.
 */
package com.quatatec.openapi.business.modules.developeraccount.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.consts.CodeMessageConsts.Business;
import com.quatatec.openapi.business.modules.developeraccount.entity.OpenapiDeveloperAccount;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountManager;
import com.quatatec.openapi.business.modules.developeraccount.service.OpenapiDeveloperAccountService;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.common.exception.OpenApiExceptionSupplier;
import com.quatatec.openapi.common.response.CodeMessage;
import com.quatatec.openapi.common.utils.Assert;
import com.quatatec.openapi.common.utils.GeneratorUtils;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static com.quatatec.openapi.business.consts.StringConsts.BUSINESS_ID;
import static com.quatatec.openapi.business.consts.StringConsts.DeveloperAccount.APP_KEY;
import static com.quatatec.openapi.business.consts.StringConsts.DeveloperAccount.DEVELOPER_ACCOUNT;
import static com.quatatec.openapi.business.consts.StringConsts.DeveloperAccount.PROVIDER_ACCOUNT;
import static com.quatatec.openapi.business.consts.StringConsts.DeveloperAccount.TYPE;

/**
 * A business has at most one account of each type, developer and provider.
 */
@Service
public class OpenapiDeveloperAccountManagerImpl implements OpenapiDeveloperAccountManager {

    @Autowired
    OpenapiDeveloperAccountService developerAccountService;

    @Override
    public OpenapiDeveloperAccount applyToDeveloper() {
        // A second call for the same business fails with DEVELOPER_EXIST.
        return apply(DEVELOPER_ACCOUNT, Business.DEVELOPER_EXIST);
    }

    @Override
    public OpenapiDeveloperAccount applyToProvider() {
        return apply(PROVIDER_ACCOUNT, Business.PROVIDER_EXIST);
    }

    /**
     * Finds the account by its app key.
     */
    @Override
    public OpenapiDeveloperAccount getDeveloperAccount(String appKey) {
        // Returns null when no account has this key; getOne fails if several do.
        return developerAccountService.getOne(new QueryWrapper<OpenapiDeveloperAccount>().eq(APP_KEY, appKey));
    }

    /**
     * The provider account of the business developerId.
     */
    @Override
    public OpenapiDeveloperAccount getProviderDeveloperAccount(String developerId) {
        // developerId is compared with the business id column, so callers pass a business id; a
        // missing provider account throws PROVIDER_NOT_EXIST.
        return Optional.ofNullable(developerAccountService.getOne(ofType(developerId, PROVIDER_ACCOUNT)))
                .orElseThrow(OpenApiExceptionSupplier.convert(Business.PROVIDER_NOT_EXIST));
    }

    @Override
    public IPage<OpenapiDeveloperAccount> pageDeveloperAccount(Page<OpenapiDeveloperAccount> page, QueryWrapper<OpenapiDeveloperAccount> wrapper) {
        // No business filter is added; the caller's wrapper decides which rows appear.
        return developerAccountService.page(page, wrapper);
    }

    @Override
    public List<OpenapiDeveloperAccount> listDeveloperAccount() {
        // Every account of every business.
        return developerAccountService.list();
    }

    @Override
    public OpenapiDeveloperAccount get(String openId) {
        // The column name is written here as a literal; the result is null when no account has
        // this openId.
        return developerAccountService.getOne(new QueryWrapper<OpenapiDeveloperAccount>().eq("open_id", openId));
    }

    /**
     * Returns the saved entity, with its generated id and the appSecret exactly as stored.
     */
    private OpenapiDeveloperAccount apply(String type, CodeMessage exist) {
        String businessId = ThreadBusiness.getCurrentBusinessId();
        // The count must be 0. For example, a business that already has one provider row counts 1,
        // and the Assert throws the given exist message.
        Assert.isTrue(developerAccountService.count(ofType(businessId, type)) == 0, exist);
        OpenapiDeveloperAccount account = new OpenapiDeveloperAccount().setBusinessId(businessId).setType(type)
                .setAppKey(GeneratorUtils.uuid()).setAppSecret(GeneratorUtils.md5DigestAsHex(GeneratorUtils.uuid()));
        developerAccountService.save(account);
        return account;
    }

    /**
     * Matches on both business and type; apply and getProviderDeveloperAccount share this
     * condition.
     */
    private static QueryWrapper<OpenapiDeveloperAccount> ofType(String businessId, String type) {
        return new QueryWrapper<OpenapiDeveloperAccount>().eq(BUSINESS_ID, businessId).eq(TYPE, type);
    }
}
