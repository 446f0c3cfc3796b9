/*
 * Shell commands that add a merchant record and change a merchant's password through
 * OpenapiBusinessMainService, turning each boolean service result into a short status message.
 */
package com.quatatec.openapi.business.shell;

import com.quatatec.openapi.business.modules.business.entity.OpenapiBusinessMain;
import com.quatatec.openapi.business.modules.business.service.OpenapiBusinessMainService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.shell.standard.ShellComponent;
import org.springframework.shell.standard.ShellMethod;
import org.springframework.shell.standard.ShellOption;

/**
 * 商户相关命令
 *
 */
@ShellComponent
public class BusinessCommands {
    @Autowired
    OpenapiBusinessMainService businessService;

    @ShellMethod("添加商户")
    public String addBusiness(@ShellOption(help = "商户号(企业编号)") String businessId, @ShellOption(help = "商户登陆账号") String account, @ShellOption(help = "商户登陆密码") String password) {
        OpenapiBusinessMain entity = new OpenapiBusinessMain();
        // The setters chain, so one statement fills the id, login account and password before the
        // record is saved.
        entity.setId(businessId).setAccount(account).setPassword(password);
        return businessService.save(entity) ? "添加成功" : "添加失败";
    }

    @ShellMethod("修改商户密码")
    public String updateBusinessPassword(@ShellOption(help = "商户号") String account, @ShellOption(help = "密码") String password, @ShellOption(help = "二次密码") String duplicatePassword) {
        // A mismatch returns before any service call, so nothing is written when the two entries
        // differ.
        if (!password.equals(duplicatePassword)) {
            return "两次密码不一致";
        }
        // Only the password is set on this entity; the account goes to updateByAccount as a
        // separate argument.
        OpenapiBusinessMain entity = new OpenapiBusinessMain();
        entity.setPassword(password);
        return businessService.updateByAccount(entity, account) ? "修改成功" : "修改失败";
    }

}
