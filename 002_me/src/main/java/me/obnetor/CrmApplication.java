/*
 * Boots the Spring application with scheduling on, scanning both me.obnetor and me.talriria so
 * beans from either package are registered.
 */
package me.obnetor;

import java.io.File;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication(scanBasePackages = {"me.obnetor", "me.talriria"})
public class CrmApplication {

    public static void main(String[] args) {
        SpringApplication.run(CrmApplication.class, args);
    }

    /**
     * 导出文件、上传文件和同步记录写入的目录，在定时任务开始前创建
     */
    @Bean
    public File dataDir(@Value("${crm.data-dir}") File dataDir) {
        // Creates the directory and any missing parents; mkdirs returning false for an existing
        // directory is not treated as an error.
        dataDir.mkdirs();
        return dataDir;
    }
}
