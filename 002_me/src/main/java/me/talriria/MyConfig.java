/*
 * Registers one shared RestTemplate bean with default settings, so components that make HTTP calls
 * can have it injected instead of building their own.
 */
package me.talriria;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * 只是针对通过RestTemplate请求接口而使用的配置
 */
@Configuration
public class MyConfig {

    /**
     * 使用RestTemplate的时候，将其注入到bean中，方便使用
     */
    @Bean
    public RestTemplate restTemplate() {
        return new RestTemplate();
    }
}
