package com.quatatec.openapi.business.modules.dynamicapi.controller;

import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "神秘标签")
@RestController
@RequestMapping("/business/manager/test/api/refresh")
public class DynamicApiController {

    /**
     * The apiId path variable name must match the {apiId} placeholder in the mapping.
     */
    @ApiOperation("神秘接口")
    @PostMapping("/{apiId}")
    public Object exec(@PathVariable String apiId, @RequestBody OpenapiServiceInfo entity) {
        return null;
    }
}
