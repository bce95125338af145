package me.obnetor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.RequestPostProcessor;
import org.springframework.transaction.annotation.Transactional;

import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;

/**
 * The whole service against the crm_test database; each test's rows are rolled back.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/crm_test?createDatabaseIfNotExist=true",
        "crm.data-dir=${java.io.tmpdir}/crm-test/"})
@AutoConfigureMockMvc
@Transactional
public abstract class ApiTest {
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected JdbcTemplate jdbc;

    /** the seeded administrator (data scope 全部, level 1) */
    protected static RequestPostProcessor admin() {
        return httpBasic("admin", "admin123");
    }
}
