/*
 * Collects registered code messages in one static set and returns them from GET /error/all.
 */
package com.quatatec.openapi.common.response;

import com.google.common.collect.Sets;

import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/error")
public class CodeMessageController {

    /**
     * The set is static, so all instances share it, and it is hash-based, so entries equal under
     * CodeMessage's equals appear once.
     */
    private static Set<CodeMessage> codeMessages = Sets.newHashSet();

    public static void add(CodeMessage cm) {
        codeMessages.add(cm);
    }

    @GetMapping("/all")
    public Object all() {
        return codeMessages;
    }
}
