/*
 * Extends the generic business table service with password handling. save and updateByAccount pass
 * the entity through encodePassword before it reaches the database, and login checks a plain
 * password against the stored hash. Each failed check in login raises through Assert with its own
 * Business code message instead of returning null. Other inherited writes, such as updateById, are
 * not overridden here.
 */
package com.quatatec.openapi.business.modules.business.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.quatatec.openapi.business.consts.CodeMessageConsts.Business;
import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.business.mapper.OpenapiBusinessMainMapper;
import com.quatatec.openapi.business.modules.business.service.OpenapiBusinessMainService;
import com.quatatec.openapi.common.utils.Assert;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

/**
 * Passwords are stored as PasswordEncoder hashes by save and both updateByAccount.
 */
@Service
public class OpenapiBusinessMainServiceImpl extends ServiceImpl<OpenapiBusinessMainMapper, OpenapiBusinessMain> implements OpenapiBusinessMainService {

    /**
     * The column name used for matching in login and in both updateByAccount forms.
     */
    private static final String ACCOUNT = "account";

    @Autowired
    PasswordEncoder passwordEncoder;

    @Override
    public boolean save(OpenapiBusinessMain entity) {
        // encodePassword changes the entity itself, so after save the caller's object holds the
        // hash.
        return super.save(encodePassword(entity));
    }

    @Override
    public OpenapiBusinessMain login(String account, String password) {
        // The checks run in order: empty account, empty password, unknown account, wrong password;
        // the first that fails decides the error code.
        Assert.hasText(account, Business.ACCOUNT_EMPTY);
        Assert.hasText(password, Business.PASSWORD_EMPTY);
        OpenapiBusinessMain business = getOne(new QueryWrapper<OpenapiBusinessMain>().eq(ACCOUNT, account));
        Assert.notNull(business, Business.INVALID_ACCOUNT);
        // The plain password is checked against the stored value, which has to be a hash made by
        // this same passwordEncoder.
        Assert.isTrue(passwordEncoder.matches(password, business.getPassword()), Business.WRONG_PASSWORD);
        return business;
    }

    @Override
    public boolean updateByAccount(OpenapiBusinessMain openapiBusinessMain, String account) {
        // Matches rows by the account argument, which may differ from the entity's account, so
        // this form can rename an account.
        return update(encodePassword(openapiBusinessMain), new UpdateWrapper<OpenapiBusinessMain>().eq(ACCOUNT, account));
    }

    @Override
    public boolean updateByAccount(OpenapiBusinessMain openapiBusinessMain) {
        // Uses the entity's own account as the match key, so this form cannot change the account.
        return updateByAccount(openapiBusinessMain, openapiBusinessMain.getAccount());
    }

    /**
     * Replaces a set password by its hash; a null password stays null, so an update leaves it unchanged.
     */
    private OpenapiBusinessMain encodePassword(OpenapiBusinessMain entity) {
        if (entity.getPassword() != null) {
            entity.setPassword(passwordEncoder.encode(entity.getPassword()));
        }
        return entity;
    }
}
