/*
 * Registers a MyBatis-Plus pagination interceptor as a Spring bean so that one shared instance,
 * with the page-size cap removed, handles paging for mapper queries.
 */
package me.obnetor.config;

import com.baomidou.mybatisplus.extension.plugins.PaginationInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MybatisPlusConfig {

    @Bean
    public PaginationInterceptor paginationInterceptor() {
        PaginationInterceptor paginationInterceptor = new PaginationInterceptor();
        // 设置最大单页限制数量，默认 500 条，-1 不受限制
         paginationInterceptor.setLimit(-1);
        return paginationInterceptor;
    }
}
