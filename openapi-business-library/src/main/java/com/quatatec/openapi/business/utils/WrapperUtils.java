/*
 * Builds MyBatis-Plus query and update wrappers holding one equality condition on the id or api_id
 * column.
 */
package com.quatatec.openapi.business.utils;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;

public class WrapperUtils {

    /**
     * clazz is never read; it only fixes T, so getQueryWrapperId(x, Foo.class) gives a
     * QueryWrapper<Foo>.
     */
    public static <T>  QueryWrapper<T> getQueryWrapperId(String id,Class<T> clazz){
     return new QueryWrapper<T>().eq("id", id);
     }

    public static <T>  QueryWrapper<T> getQueryWrapperApiId(String apiId,Class<T> clazz){
        return new QueryWrapper<T>().eq("api_id", apiId);
    }

    /**
     * Only the where condition is added here; no set clauses.
     */
    public static <T>  UpdateWrapper<T> getUpdateWrapperId(String id,Class<T> clazz){
        return new UpdateWrapper<T>().eq("id", id);
    }

    public static <T>  UpdateWrapper<T> getUpdateWrapperApiId(String apiId,Class<T> clazz){
        return new UpdateWrapper<T>().eq("api_id", apiId);
    }
}
