/*
 * Feeds springfox documentation for the "dynamicapi" group from database records, not from scanned
 * controllers: each API of each public service becomes one POST operation. apply pages through the
 * public services, loads each service's APIs and the request parameters of every API, and turns
 * each non-body parameter into a plain string parameter placed after a required business-id
 * header. Body parameters of one API are gathered into a single class generated at runtime with
 * Javassist, whose public String fields carry Swagger annotations, so the body appears as a
 * documented model. Generated class names are kept in a static set, so a later scan resolves the
 * already loaded class instead of defining it again.
 */
package com.quatatec.openapi.business;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.quatatec.openapi.business.config.MybatisPlusConfig;
import com.quatatec.openapi.business.modules.api.service.OpenapiApiManager;
import com.quatatec.openapi.business.modules.api.vo.ApiInfoVO;
import com.quatatec.openapi.business.modules.service.entity.OpenapiServiceInfo;
import com.quatatec.openapi.business.modules.service.service.OpenapiServiceManager;
import com.fasterxml.classmate.ResolvedType;
import com.fasterxml.classmate.TypeResolver;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.ApplicationEventPublisherAware;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

import springfox.documentation.builders.OperationBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.ResponseMessageBuilder;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiDescription;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spi.service.ApiListingScannerPlugin;
import springfox.documentation.spi.service.contexts.DocumentationContext;
import springfox.documentation.spring.web.readers.operation.CachingOperationNameGenerator;
import springfox.documentation.swagger.common.SwaggerPluginSupport;

/**
 * 文档
 */
@Component
@Order(SwaggerPluginSupport.SWAGGER_PLUGIN_ORDER)
public class ServiceApiListingScanner implements ApiListingScannerPlugin, ApplicationEventPublisherAware {
    private static final Logger log = LoggerFactory.getLogger(ServiceApiListingScanner.class);

    @Autowired
    OpenapiServiceManager openapiServiceManager;
    @Autowired
    OpenapiApiManager openapiApiManager;
    @Autowired
    TypeResolver typeResolver;

    /**
     * Names of the model classes createRefModel has been asked to define; being static, it spans
     * every scan and instance, matching the lifetime of the loaded classes it tracks.
     */
    public static Set<String> classNameSet = Sets.newHashSet();

    @Override
    public List<ApiDescription> apply(final DocumentationContext context) {

        // Any other group gets an empty list, so supports can return true for every documentation
        // type while only this group receives the dynamic operations.
        if (!("dynamicapi".equals(context.getGroupName()))) {
            return Lists.newArrayList();
        }
        List<ApiDescription> list = Lists.newArrayList();

        try {
            // Raised only while the queries below run; the finally block lowers it again even when
            // a query or class generation throws.
            MybatisPlusConfig.tableFilter = true;
            // Page 1 with a size of 1000 and the count query skipped, so at most the first 1000
            // public services are described.
            Page<OpenapiServiceInfo> page = new Page<OpenapiServiceInfo>(1L, 1000L).setSearchCount(false);
            openapiServiceManager.pagePublicService(page).getRecords().
                    forEach(service -> {
                        openapiServiceManager.listServiceApi(service.getId()).forEach(api -> {
                            // The detail supplies the request parameters; when that list is null,
                            // the operation is built with no parameters at all, not even the
                            // business-id header.
                            ApiInfoVO apiInfoVO = openapiApiManager.getApiInfoDetail(api.getId());
                            List<Parameter> paramsList = Lists.newArrayList();
                            if (apiInfoVO.getApiRequestParams() != null) {
                                List<String> bodyProperties = Lists.newArrayList();

                                apiInfoVO.getApiRequestParams().forEach(rp -> {
                                    Parameter businessIdParam = new ParameterBuilder()
                                            .type(new TypeResolver().resolve(String.class))
                                            .name("quatatec-request-business-id").description("CRM企业ID")
                                            .modelRef(new ModelRef("string")).parameterType("header")
                                            .parameterAccess("access").required(true)
                                            .defaultValue("").build();
                                    // the business-id header once, with the first param
                                    if (paramsList.isEmpty()) {
                                        paramsList.add(businessIdParam);
                                    }

                                    // The comparison ignores case, so "Body" or "BODY" also go
                                    // into the model; any other request type, such as query or
                                    // header, is handed to springfox unchanged as the parameter
                                    // type.
                                    if (!("body".equalsIgnoreCase(rp.getRequestType()))) {
                                        Parameter param = new ParameterBuilder()
                                                .type(new TypeResolver().resolve(String.class))
                                                .name(rp.getName()).modelRef(new ModelRef("string"))
                                                .parameterType(rp.getRequestType())
                                                .parameterAccess("access").defaultValue("").build();
                                        paramsList.add(param);
                                    } else {
                                        // Body fields are only collected here; they become one
                                        // generated model after the loop, so all of an API's body
                                        // parameters share a single entity.
                                        bodyProperties.add(rp.getName());
                                    }

                                });


                                if (bodyProperties.size() > 0) {
                                    // Hyphens are removed to form a legal Java class name, e.g.
                                    // service alias "crm-order" plus API alias "get-list" gives
                                    // "crm-orderget-list" and then "crmordergetlist".
                                    String className = service.getAlias() + api.getAlias();
                                    className = className.replaceAll("\\-", "");
                                    ResolvedType resolve = null;
                                    // The first time a name is seen, the class is generated and
                                    // registered as an additional model. Later scans reuse the
                                    // class already defined. A class that cannot be generated
                                    // leaves resolve null, as a class not found does below.
                                    if (!classNameSet.contains(className)) {
                                        Class refModel = createRefModel(className, bodyProperties);
                                        if (refModel != null) {
                                            resolve = typeResolver.resolve(refModel);
                                            context.getAdditionalModels().add(resolve);
                                        }
                                        classNameSet.add(className);
                                    } else {
                                        try {
                                            // The package here must match the prefix
                                            // createRefModel uses, otherwise the lookup fails and
                                            // the body parameter is built with a null type.
                                            resolve = typeResolver.resolve(Class.forName
                                                    ("com.quatatec.openapi.business.modelref." + className));
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The model ref uses the generated class name, so the
                                    // documented body points at the additional model registered on
                                    // the context.
                                    Parameter bodyParam = new ParameterBuilder()
                                            .type(resolve)
                                            .name("entity").modelRef(new ModelRef(className))
                                            .parameterType("body")
                                            .required(true)
                                            .parameterAccess("access").build();
                                    paramsList.add(bodyParam);
                                }

                            }


                            // The path embeds the API id and service alias, e.g. id 7 and alias
                            // "crm" give "/business/manager/test/api/7/crm/exec"; uniqueId below
                            // joins the two aliases with the hyphens kept.
                            ApiDescription apiDescription = new ApiDescription("dynamicapi", String.format("/business/manager/test/api/%s/%s/exec", api.getId(), service.getAlias()), null,
                                    Lists.newArrayList(new OperationBuilder(new CachingOperationNameGenerator())
                                            .method(HttpMethod.POST)
                                            .consumes(Sets.newHashSet("application/json"))
                                            .produces(Sets.newHashSet("application/json;charset=UTF-8"))
                                            .summary(api.getName())
                                            .responseMessages(Sets.newHashSet(new ResponseMessageBuilder().code(200).message("OK")
                                                    .responseModel(new ModelRef("map")).build()))
                                            .uniqueId(service.getAlias() + api.getAlias())
                                            .responseModel(new ModelRef("map")).tags(Sets.newHashSet(service.getName()))
                                            .parameters(
                                                    paramsList
                                            ).build()), true);

                            list.add(apiDescription);
                        });

                    });
        } finally {
            MybatisPlusConfig.tableFilter = false;
        }


        return list;
    }

    @Override
    public boolean supports(final DocumentationType documentationType) {
        return true;
    }

    private ApplicationEventPublisher publisher;

    @Override
    public void setApplicationEventPublisher(ApplicationEventPublisher applicationEventPublisher) {
        this.publisher = applicationEventPublisher;
    }

    /**
     * Builds the model class named by alias under the modelref package, with one public String
     * field per property, the ApiModel annotation on the class and Serializable as an interface,
     * then loads it.
     */
    private Class createRefModel(String alias, List<String> properties) {
        ClassPool pool = ClassPool.getDefault();
        // The default pool is shared across calls; apply consults classNameSet first, so a given
        // name normally reaches makeClass only once.
        CtClass ctc = pool.makeClass("com.quatatec.openapi.business.modelref." + alias);
        try {
            for (int i = 0; i < properties.size(); i++) {
                ctc.addField(createField(properties.get(i), ctc));
            }

            // The annotation attribute must use the class file's own constant pool, since it is
            // written into that class file.
            ConstPool cp = ctc.getClassFile().getConstPool();
            AnnotationsAttribute attr = new AnnotationsAttribute(cp, AnnotationsAttribute.visibleTag);
            Annotation annotation = new Annotation("io.swagger.annotations.ApiModel", cp);
            attr.addAnnotation(annotation);
            ctc.getClassFile().addAttribute(attr);

            ctc.addInterface(pool.makeInterface("java.io.Serializable"));
            // toClass defines the class in a class loader, after which Class.forName can find it
            // by name; any Javassist failure is printed and yields null, which leaves the body
            // parameter untyped.
            return ctc.toClass();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Creates one public String field on ctc for a body property, marked with ApiModelProperty so
     * springfox lists it in the model.
     */
    private CtField createField(String property, CtClass ctc) throws NotFoundException, CannotCompileException {
        // The String type is fetched from the default pool, the same pool that holds ctc.
        CtField ctField = new CtField(ClassPool.getDefault().get(String.class.getName()), property, ctc);
        ctField.setModifiers(Modifier.PUBLIC);
        // Like the class annotation, the field annotation is built on the owning class's constant
        // pool.
        ConstPool cp = ctc.getClassFile().getConstPool();
        AnnotationsAttribute attr = new AnnotationsAttribute(cp, AnnotationsAttribute.visibleTag);
        Annotation annotation = new Annotation("io.swagger.annotations.ApiModelProperty", cp);
        attr.addAnnotation(annotation);

        ctField.getFieldInfo().addAttribute(attr);
        return ctField;
    }
}
