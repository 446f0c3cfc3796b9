/*
 * Runs when a class carrying EnableResponseCodeMessage is imported, during bean definition
 * registration. It scans each package named in the annotation for all types and reads their static
 * CodeMessage fields by reflection. It hands each field value to CodeMessageController.add, so the
 * constants are collected before any bean is created. Finally it registers the response beans,
 * skipping any name already defined.
 */
package com.quatatec.openapi.common.response;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.ClassUtils;

import com.quatatec.openapi.common.annotation.EnableResponseCodeMessage;

/**
 * Puts every CodeMessage constant of the packages named by EnableResponseCodeMessage into
 * CodeMessageController, and registers that controller and RestControllerExpAdviceHandler.
 */
public class CodeMessageRegistrar implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata metadata, BeanDefinitionRegistry registry) {
        Map<String, Object> attributes = metadata.getAnnotationAttributes(EnableResponseCodeMessage.class.getName());
        // Returning true accepts every scanned type, including interfaces and abstract classes
        // that the default check turns away.
        ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition beanDefinition) {
                return true;
            }
        };
        // interfaces too: most constants stand in interfaces
        scanner.addIncludeFilter((metadataReader, metadataReaderFactory) -> true);
        // The annotation's value is read as a String array, and each base package is scanned on
        // its own.
        for (String basePackage : (String[]) attributes.get("value")) {
            scanner.findCandidateComponents(basePackage).forEach(definition -> addCodeMessages(definition.getBeanClassName()));
        }
        register(registry, ResponseProperties.class);
        register(registry, CodeMessageController.class);
        register(registry, RestControllerExpAdviceHandler.class);
    }

    private void addCodeMessages(String className) {
        try {
            // getDeclaredFields gives only the type's own fields, so constants a type inherits
            // from a super-interface are collected when that super-interface itself is scanned.
            for (Field field : ClassUtils.forName(className, getClass().getClassLoader()).getDeclaredFields()) {
                // Only fields declared exactly as CodeMessage count; interface fields are
                // implicitly static, and reading a static field initializes its class, so its
                // constants are built here.
                if (Modifier.isStatic(field.getModifiers()) && CodeMessage.class.equals(field.getType())) {
                    // Makes private constants readable as well.
                    field.setAccessible(true);
                    CodeMessageController.add((CodeMessage) field.get(null));
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException | LinkageError e) {
            // a class that cannot be loaded here holds no constant this program can answer with
        }
    }

    /**
     * Registers a bean definition for beanClass under its decapitalized short name, for example
     * codeMessageController, unless the name is already defined.
     */
    private void register(BeanDefinitionRegistry registry, Class<?> beanClass) {
        // the name a component scan would give it, so that a scan of this package finds it present
        String beanName = Introspector.decapitalize(ClassUtils.getShortName(beanClass));
        // A definition already present under that name wins, and this one is dropped.
        if (!registry.containsBeanDefinition(beanName)) {
            RootBeanDefinition definition = new RootBeanDefinition(beanClass);
            // Constructor autowiring lets RestControllerExpAdviceHandler receive its
            // ResponseProperties through its constructor.
            definition.setAutowireMode(AbstractBeanDefinition.AUTOWIRE_CONSTRUCTOR);
            registry.registerBeanDefinition(beanName, definition);
        }
    }
}
