/*
 * Builds one PaginationInterceptor that also carries the tenant parser, so each statement through
 * it gets a business_id condition equal to the id on ThreadBusiness. The condition is left off in
 * four cases: when tableFilter is set, when ThreadSystem marks system work, when no business is on
 * the thread, or for tables in TABLES_WITHOUT_BUSINESS. Insert statements are left as written.
 */
package com.quatatec.openapi.business.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;
import com.baomidou.mybatisplus.extension.plugins.tenant.TenantHandler;
import com.baomidou.mybatisplus.extension.plugins.tenant.TenantSqlParser;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.quatatec.openapi.business.consts.StringConsts;
import com.quatatec.openapi.business.utils.ThreadBusiness;
import com.quatatec.openapi.business.utils.ThreadSystem;

import java.util.Set;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.StringValue;
import net.sf.jsqlparser.statement.insert.Insert;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Mapper scan, pagination and the business_id tenant filter: statements see only the rows of the
 * business on ThreadBusiness.
 */
@Configuration
@MapperScan(value = {"com.quatatec.openapi.*.modules.*.mapper"})
public class MybatisPlusConfig {

    /**
     * Set around reads across businesses (ServiceApiListingScanner): no tenant filter meanwhile.
     */
    public static boolean tableFilter = false;

    /**
     * Tables without a business_id column.
     */
    static final Set<String> TABLES_WITHOUT_BUSINESS = Sets.newHashSet("openapi_business_main");

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        TenantSqlParser tenantSqlParser = new TenantSqlParser() {
            /**
             * Rows are written with their business_id already set.
             */
            @Override
            public void processInsert(Insert insert) {
            }
        };
        tenantSqlParser.setTenantHandler(new TenantHandler() {
            @Override
            public Expression getTenantId() {
                // Wraps the id in quotes and doubles any single quote inside it, so o'brien
                // becomes the literal 'o''brien' and stays one value in the SQL. The id is read on
                // each call, so the condition follows whichever business is current.
                return new StringValue("'" + ThreadBusiness.getCurrentBusinessId().replace("'", "''") + "'");
            }

            @Override
            public String getTenantIdColumn() {
                return StringConsts.BUSINESS_ID;
            }

            @Override
            public boolean doTableFilter(String tableName) {
                // Returning true leaves the table unfiltered. Because tableFilter is static,
                // setting it lifts the filter on every thread for as long as it stays set.
                return tableFilter || ThreadSystem.isSystem() || ThreadBusiness.getCurrentBusinessId() == null
                        || TABLES_WITHOUT_BUSINESS.contains(tableName);
            }
        });
        paginationInterceptor.setSqlParserList(Lists.newArrayList(tenantSqlParser));
        return paginationInterceptor;
    }
}
