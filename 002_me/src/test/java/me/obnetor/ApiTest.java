/*
 * Shared base for the API tests: subclasses get a MockMvc wired through the full context, security
 * included, and a JdbcTemplate to seed and inspect rows. Two Python helper servers are launched
 * once and their addresses replace the dingtalk.url and imou.url settings.
 */
package me.obnetor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.annotation.Transactional;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

/**
 * The whole service against the crm_test database, with the DingTalk and Imou stand-ins from
 * stubs/ started on free ports; each test's rows are rolled back.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/crm_test?createDatabaseIfNotExist=true",
        "crm.data-dir=${java.io.tmpdir}/crm-test/"})
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTest {
    /** every message the DingTalk stand-in is sent, one JSON line each */
    protected static final String DINGTALK_MESSAGES = "target/dingtalk-messages.jsonl";
    // Static fields outlive a single Spring context, so the servers are started once per JVM even
    // when several test contexts are built.
    private static String dingtalkUrl;
    private static String imouUrl;

    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    @DynamicPropertySource
    static void standIns(DynamicPropertyRegistry registry) throws IOException {
        // Both URLs are set together, so checking one is enough to know the servers are already
        // running.
        if (dingtalkUrl == null) {
            dingtalkUrl = start("../stubs/dingtalk.py", "--messages", DINGTALK_MESSAGES);
            imouUrl = start("../stubs/imou.py");
        }
        // Registered as suppliers, these values override the configured URLs, so every outgoing
        // call reaches the local servers.
        registry.add("dingtalk.url", () -> dingtalkUrl);
        registry.add("imou.url", () -> imouUrl);
    }

    // Runs python3 with the script and its arguments, then --port 0 so the OS picks a free port;
    // start("../stubs/imou.py") runs python3 ../stubs/imou.py --port 0.
    private static String start(String... script) throws IOException {
        String[] command = new String[script.length + 3];
        command[0] = "python3";
        System.arraycopy(script, 0, command, 1, script.length);
        command[script.length + 1] = "--port";
        command[script.length + 2] = "0";
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The process is killed only when the JVM exits, since no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Blocks until the script prints its first stdout line and takes that line as the port;
        // stderr goes straight to the test output.
        String port = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return "http://127.0.0.1:" + port;
    }

    /** the seeded administrator (data scope 全部, level 1) */
    protected static RequestPostProcessor admin() {
        // Adds HTTP Basic credentials for the seeded administrator to the request it is applied
        // to.
        return httpBasic("admin", "admin123");
    }
}
