/*
 * Marks a configuration class so that Spring imports CodeMessageRegistrar when it processes that
 * class; the annotation is kept at runtime and applies only to types.
 */
package com.quatatec.openapi.common.annotation;

import com.quatatec.openapi.common.response.CodeMessageRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 开启全局消息注册器
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import(CodeMessageRegistrar.class)
public @interface EnableResponseCodeMessage {
    /**
     * The empty default lets the annotation be written with no arguments.
     */
    String[] value() default {};

}
