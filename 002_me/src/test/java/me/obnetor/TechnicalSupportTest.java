/*
 * Exercises the technical support endpoints through MockMvc as admin. It covers filing a request,
 * listing requests with filters as seen by a given viewer, changing the person in charge,
 * uploading and replacing the file, and toggling examination. The @BeforeEach method inserts a
 * salesman, a director, two engineers and one project, and keeps the project's id in project.
 * submit files a request on that project and looks up the new id by its description, so
 * descriptions must differ within a test. find appends filters as name/value pairs after the
 * viewer id, and the stored state is read back with JDBC.
 */
package me.obnetor;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.ResultActions;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Pre-sales support requests (T1–T7): filing, the viewer rule, reassignment, files and examination.
 */
class TechnicalSupportTest extends ApiTest {
    /**
     * Directory holding uploaded files; stored names are joined to it to read or remove them.
     */
    @Value("${upload_technical_support_file_path}")
    String dir;

    /**
     * Id of the project created before each test; every submit files against it.
     */
    long project;

    @BeforeEach
    void people() {
        // Director 90000702 is in dept 119100033 and is expected in the leader list; the other
        // three users share dept 900000701.
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, password, enabled) values "
                + "(90000701, 900000701, 'ts_sale', '支持测试销售', 'x', 1), (90000702, 119100033, 'ts_boss', '支持测试总监', 'x', 1), "
                + "(90000703, 900000701, 'ts_eng_a', '支持测试工程师A', 'x', 1), (90000704, 900000701, 'ts_eng_b', '支持测试工程师B', 'x', 1)");
        // The project has customerid 0 and deal_status 1, which the listing reports through the
        // dealStatus text checked below.
        jdbc.update("insert into tab_cust_project (customerid, project_name, deal_status) values (0, 'ts-停车场项目', 1)");
        // The id is generated, so it is read back by the project name.
        project = jdbc.queryForObject("select id from tab_cust_project where project_name = 'ts-停车场项目'", Long.class);
    }

    long submit(int leader, String description) throws Exception {
        // The JSON body is built by concatenation, so the description must not contain quotes or
        // backslashes.
        mvc.perform(post("/api/technicalSupport/submitTechnicalSupport").with(admin()).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"description\":\"" + description + "\",\"leaderId\":" + leader + ",\"projectId\":" + project + ",\"userId\":90000701}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value(1));
        // queryForObject needs exactly one matching row, so a description repeated within one test
        // makes this lookup throw.
        return jdbc.queryForObject("select id from tab_technical_support where description = ?", Long.class, description);
    }

    ResultActions find(String viewer, String... filters) throws Exception {
        var req = get("/api/technicalSupport/getTechnicalSupportByWrapper").with(admin()).param("page", "1").param("pageSize", "10").param("userId", viewer);
        // Filters are read in pairs, name then value; an odd count runs past the array end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < filters.length; i += 2) req.param(filters[i], filters[i + 1]);
        return mvc.perform(req);
    }

    @Test
    void requestsAreFiledAndFilteredByProjectSalesmanTimeAndViewer() throws Exception {
        mvc.perform(get("/api/technicalSupport/getTechnicalSupportLeader").with(admin()))
                .andExpect(jsonPath("$.data[*].leaderId", hasItem(90000702)));
        submit(90000703, "ts-需求A");
        submit(90000704, "ts-需求B");

        // Engineer 90000703 sees only request A, which it is in charge of, even though both
        // requests match the project and salesman filters.
        find("90000703", "projectName", "停车场", "saleName", "支持测试销售")
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].description").value("ts-需求A"))
                .andExpect(jsonPath("$.data.records[0].projectName").value("ts-停车场项目"))
                .andExpect(jsonPath("$.data.records[0].saleName").value("支持测试销售"))
                .andExpect(jsonPath("$.data.records[0].chargePersonName").value("支持测试工程师A"))
                .andExpect(jsonPath("$.data.records[0].dealStatus").value("已成交"));
        // Director 90000702 sees both requests on the project.
        find("90000702", "projectName", "ts-停车场").andExpect(jsonPath("$.data.total").value(2));
        // identical queries in one transaction come from MyBatis' cache without a count, so each call differs
        find("1", "projectName", "ts-停车场", "saleName", "支持测试销售").andExpect(jsonPath("$.data.total").value(2));
        // No match gives code 201 with an empty page rather than an error.
        find("90000702", "projectName", "ts-无此项目").andExpect(jsonPath("$.code").value(201)).andExpect(jsonPath("$.data.total").value(0));
        // Matches nothing, because the engineers' names are not the salesman's name.
        find("90000702", "projectName", "ts-停车场", "saleName", "支持测试工程师").andExpect(jsonPath("$.data.total").value(0));
        // Requests created now fall outside a window in the year 2000.
        find("90000702", "projectName", "ts-停车场", "startTime", "2000-01-01 00:00:00", "endTime", "2000-12-31 00:00:00")
                .andExpect(jsonPath("$.data.total").value(0));
        // Both requests fall inside a window that runs to 2999.
        find("90000702", "projectName", "ts-停车场", "startTime", "2000-01-01 00:00:00", "endTime", "2999-12-31 00:00:00")
                .andExpect(jsonPath("$.data.total").value(2));
    }

    @Test
    void theChargePersonOfTheNamedRequestChanges() throws Exception {
        // Both requests start with the same engineer, so the checks show that only the one named
        // by id moves.
        long a = submit(90000703, "ts-转交A");
        long b = submit(90000703, "ts-转交B");
        mvc.perform(put("/api/technicalSupport/changeChargePersonId").with(admin()).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":" + b + ",\"newUserId\":90000704}"))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value(1));
        assertThat(jdbc.queryForObject("select charge_person from tab_technical_support where id = ?", Long.class, b)).isEqualTo(90000704L);
        assertThat(jdbc.queryForObject("select charge_person from tab_technical_support where id = ?", Long.class, a)).isEqualTo(90000703L);
    }

    @Test
    void filesAreStoredThenReplacedAndExaminationToggles() throws Exception {
        long id = submit(90000703, "ts-文件");
        // The first upload answers code 200 with data 1; file_name is the name on disk, which is
        // used to read the contents back.
        upload(id, "方案.pdf", "v1").andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data").value(1));
        String first = jdbc.queryForObject("select file_name from tab_technical_support where id = ?", String.class, id);
        assertThat(Files.readString(new File(dir + first).toPath())).isEqualTo("v1");

        // Each call flips is_examine: the first sets it to 1 and the second back to 0.
        mvc.perform(get("/api/technicalSupport/changeIsExamine").with(admin()).param("id", "" + id)).andExpect(jsonPath("$.code").value(200));
        assertThat(examined(id)).isEqualTo(1);
        mvc.perform(get("/api/technicalSupport/changeIsExamine").with(admin()).param("id", "" + id));
        assertThat(examined(id)).isZero();
        // The third call sets is_examine to 1 again, so the replacement below is seen to reset it.
        mvc.perform(get("/api/technicalSupport/changeIsExamine").with(admin()).param("id", "" + id));

        // a replacement is examined afresh
        upload(id, "方案2.pdf", "v2").andExpect(jsonPath("$.code").value(201)).andExpect(jsonPath("$.data").value(2));
        String second = jdbc.queryForObject("select file_name from tab_technical_support where id = ?", String.class, id);
        // Replacing deletes the previous file from disk and stores the new one under a new name.
        assertThat(new File(dir + first)).doesNotExist();
        assertThat(Files.readString(new File(dir + second).toPath())).isEqualTo("v2");
        assertThat(jdbc.queryForObject("select file_original_name from tab_technical_support where id = ?", String.class, id)).isEqualTo("方案2.pdf");
        assertThat(examined(id)).isZero();
        // Only the second file is left on disk, so the test removes it.
        new File(dir + second).delete();

        // A JSON post without a file gets HTTP 200 and an empty body rather than the usual wrapped
        // response.
        mvc.perform(post("/api/technicalSupport/uploadTechnicalSupport").with(admin()).contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isOk()).andExpect(content().string(""));
    }

    /**
     * multipart() builds a POST; the post-processor switches the method to PUT, and the file part
     * must be named multipartFile.
     */
    ResultActions upload(long id, String name, String text) throws Exception {
        return mvc.perform(multipart("/api/technicalSupport/uploadTechnicalSupportFile")
                .file(new MockMultipartFile("multipartFile", name, "application/pdf", text.getBytes()))
                .param("id", "" + id).with(r -> { r.setMethod("PUT"); return r; }).with(admin()));
    }

    /**
     * Reads is_examine straight from the table; the result is unboxed to int.
     */
    int examined(long id) {
        return jdbc.queryForObject("select is_examine from tab_technical_support where id = ?", Integer.class, id);
    }
}
