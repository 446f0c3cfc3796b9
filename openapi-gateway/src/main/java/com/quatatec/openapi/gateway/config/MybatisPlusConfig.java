/*
 * Registers MyBatis mapper interfaces from each module's mapper package, and adds the MyBatis-Plus
 * pagination interceptor so that paged queries get their limits in SQL.
 */
package com.quatatec.openapi.gateway.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@MapperScan(value={"com.quatatec.openapi.*.modules.*.mapper"})
public class MybatisPlusConfig {

	@Bean
	public PaginationInterceptor paginationInterceptor(){
		return new PaginationInterceptor();
	}
}
