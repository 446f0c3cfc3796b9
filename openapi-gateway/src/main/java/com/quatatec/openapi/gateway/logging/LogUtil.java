/*
 * Shared SLF4J loggers looked up by fixed names, so that log configuration can route startup,
 * request, token and SQL output separately.
 */
package com.quatatec.openapi.gateway.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

	public static final Logger defaultLog = LoggerFactory.getLogger("com.quatatec.openapi.gateway.startLog"); // defaultLog-日志记录
	/**
	 * Same instance as defaultLog, so both write under the startLog logger name.
	 */
	public static final Logger startLog = defaultLog; // startLog-启动加载
	public static final Logger requestLog = LoggerFactory.getLogger("com.quatatec.openapi.gateway.requestLog");
	public static final Logger tokenLog = LoggerFactory.getLogger("com.quatatec.openapi.gateway.tokenLog");
	public static final Logger sqlLog = LoggerFactory.getLogger("com.quatatec.openapi.common.sqlLog");
}
