/*
 * Tests a customer's projects and their follow-ups through the HTTP endpoints, checking the
 * results in tab_cust_project, tab_project_follow, tab_customer and on disk. Each test starts from
 * the salesman and customer made in customer(). project() adds a project and returns its id,
 * insert() and update() build the multipart follow-up requests, and follow() adds the fields every
 * follow-up sends. The rules checked are that a status-3 follow-up marks its project and the
 * customer dealt, and that moving it to another status or deleting it clears the project, and
 * clears the customer once none of its projects is dealt.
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
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Projects (P1–P4) and their follow-ups (F1–F4), with files and the deal-status rules.
 */
class ProjectFollowTest extends ApiTest {
    /**
     * Folder the follow-up files are stored in; stored names are appended to it directly, so the
     * value must end with a separator.
     */
    @Value("${project_follow_file_path}")
    String dir;

    /**
     * Id of the customer row created for the current test.
     */
    long customer;

    @BeforeEach
    void customer() {
        // No sys_dept row is made for dept 900000601; only the user id matters, because every
        // follow-up names it as saleId. The pf- prefixes on the tel and on names keep lookups from
        // matching other rows.
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, password, enabled) values (90000601, 900000601, 'pf_sale', '项目测试销售', 'x', 1)");
        jdbc.update("insert into tab_customer (name, tel, saleid, deal_status) values ('项目客户', 'pf-13900000601', 90000601, 0)");
        customer = jdbc.queryForObject("select id from tab_customer where tel = 'pf-13900000601'", Long.class);
    }

    /**
     * Creates a project through the endpoint, which returns 1 in data, and finds its id by name,
     * so project names must be unique. The dealStatus 1 sent here is not what gets stored: the
     * first test finds a new project at 0.
     */
    long project(String name) throws Exception {
        mvc.perform(post("/api/custProject/insertProject").with(admin()).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"customerid\":" + customer + ",\"projectName\":\"" + name + "\",\"dealStatus\":1}"))
                .andExpect(jsonPath("$.data").value(1));
        return jdbc.queryForObject("select id from tab_cust_project where project_name = ?", Long.class, name);
    }

    /** F1 (projectId) or F4 (id) as a multipart form, as the client sends them */
    ResultActions follow(MockHttpServletRequestBuilder req, int status, String result) throws Exception {
        // saleId is always the salesman from customer(), and status 3 is the value the deal rules
        // react to; callers add any other form fields to the builder before passing it in.
        return mvc.perform(req.with(admin()).param("followStatus", "" + status).param("followResult", result)
                .param("saleId", "90000601").param("remindTime", "2024-05-01 10:00:00"));
    }

    /**
     * Callers pass files under the part name followFiles; each one is attached before the
     * projectId field.
     */
    MockHttpServletRequestBuilder insert(long project, MockMultipartFile... files) {
        var req = multipart("/api/projectFollow/insertProjectFollow");
        for (MockMultipartFile f : files) req.file(f);
        return req.param("projectId", "" + project);
    }

    MockHttpServletRequestBuilder update(long id, MockMultipartFile... files) {
        var req = multipart("/api/projectFollow/updateProjectFollow");
        for (MockMultipartFile f : files) req.file(f);
        // multipart() builds a POST, so the post-processor switches the method to PUT to reach the
        // update mapping while keeping the multipart body.
        return req.param("id", "" + id).with(r -> { r.setMethod("PUT"); return r; });
    }

    /**
     * Finds a follow-up by its result text, which the tests keep unique at each lookup;
     * queryForObject throws if two rows match.
     */
    long followId(String result) {
        return jdbc.queryForObject("select id from tab_project_follow where follow_result = ?", Long.class, result);
    }

    /**
     * The table name is concatenated into the SQL, so callers pass only the fixed names
     * tab_cust_project and tab_customer.
     */
    int deal(String table, long id) {
        return jdbc.queryForObject("select deal_status from " + table + " where id = ?", Integer.class, id);
    }

    @Test
    void projectsAreAddedListedEditedAndDealtOnesShownWithSalesmanAndFirstResult() throws Exception {
        long p = project("pf-监控项目");
        assertThat(deal("tab_cust_project", p)).isZero();
        // An ERP order number that was never set comes back as an empty string, not as null.
        mvc.perform(get("/api/custProject/findProjectById").with(admin()).param("page", "1").param("pageSize", "10").param("customerId", "" + customer))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].projectName").value("pf-监控项目"))
                .andExpect(jsonPath("$.data.records[0].erpOrderNo").value(""));
        mvc.perform(put("/api/custProject/updateProject").with(admin()).contentType(MediaType.APPLICATION_JSON)
                        .content("{\"id\":" + p + ",\"projectName\":\"pf-门禁项目\",\"erpOrderNo\":\"ERP-1\",\"currentTransactionAmount\":\"100\"}"))
                .andExpect(jsonPath("$.data").value(1));
        // concat checks three columns in one query; the amount sent as the string "100" reads back
        // as 100.
        assertThat(jdbc.queryForObject("select concat(project_name, erp_order_no, current_transaction_amount) from tab_cust_project where id = ?", String.class, p))
                .isEqualTo("pf-门禁项目ERP-1100");

        // A second project with no follow-ups must stay out of the dealt list; only p becomes
        // dealt, through its status-3 follow-up.
        project("pf-未成交项目");
        follow(insert(p), 2, "pf-首次洽谈");
        follow(insert(p), 3, "pf-签约");
        // followResult shows the first follow-up (status 2), not the later status-3 one that made
        // the project dealt, and dealStatus is returned as text.
        mvc.perform(get("/api/custProject/findProjectByIdWhereDeal").with(admin()).param("page", "1").param("pageSize", "10").param("customerId", "" + customer))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].projectName").value("pf-门禁项目"))
                .andExpect(jsonPath("$.data.records[0].saleName").value("项目测试销售"))
                .andExpect(jsonPath("$.data.records[0].dealStatus").value("已成交"))
                .andExpect(jsonPath("$.data.records[0].followResult").value("pf-首次洽谈"));
        // the salesman is gone: the project is still listed
        jdbc.update("delete from sys_user where user_id = 90000601");
        // Adding a follow-up must still succeed after the salesman's row has been deleted.
        follow(insert(p), 2, "pf-再洽谈");
        mvc.perform(get("/api/custProject/findProjectByIdWhereDeal").with(admin()).param("page", "1").param("pageSize", "10").param("customerId", "" + customer))
                .andExpect(jsonPath("$.data.records[0].projectName").value("pf-门禁项目"));
    }

    @Test
    void followUpFilesAreStoredReplacedAndDeletedOnDisk() throws Exception {
        long p = project("pf-文件项目");
        // The client's file name goes into follow_files, while file_name gets a generated stored
        // name that keeps the extension; the bytes are read back from dir plus that name.
        follow(insert(p, new MockMultipartFile("followFiles", "合同.pdf", "application/pdf", "v1".getBytes())), 3, "pf-带文件")
                .andExpect(jsonPath("$.data").value(1));
        long id = followId("pf-带文件");
        String first = jdbc.queryForObject("select file_name from tab_project_follow where id = ?", String.class, id);
        assertThat(jdbc.queryForObject("select follow_files from tab_project_follow where id = ?", String.class, id)).isEqualTo("合同.pdf");
        assertThat(first).endsWith(".pdf");
        assertThat(Files.readString(new File(dir + first).toPath())).isEqualTo("v1");
        mvc.perform(get("/api/projectFollow/findAllProjectFollowByProjectId").with(admin()).param("projectId", "" + p).param("page", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.records[0].followResult").value("pf-带文件"));

        // ifFileExist 1 with a new file replaces the stored file: the old one is deleted from
        // disk, and both name columns change along with the result text.
        follow(update(id, new MockMultipartFile("followFiles", "合同2.docx", "application/octet-stream", "v2".getBytes())).param("ifFileExist", "1"), 3, "pf-换文件")
                .andExpect(jsonPath("$.data").value(1));
        String second = jdbc.queryForObject("select file_name from tab_project_follow where id = ?", String.class, id);
        assertThat(new File(dir + first)).doesNotExist();
        assertThat(Files.readString(new File(dir + second).toPath())).isEqualTo("v2");
        assertThat(jdbc.queryForObject("select concat(follow_files, follow_result) from tab_project_follow where id = ?", String.class, id))
                .isEqualTo("合同2.docxpf-换文件");

        // Deleting the follow-up removes its stored file as well as the row.
        mvc.perform(delete("/api/projectFollow/deleteProjectFollowById").with(admin()).param("id", "" + id))
                .andExpect(jsonPath("$.data").value(1));
        assertThat(new File(dir + second)).doesNotExist();
        assertThat(jdbc.queryForObject("select count(*) from tab_project_follow where id = ?", Integer.class, id)).isZero();
    }

    @Test
    void statusThreeMarksProjectAndCustomerDealtUntilTheLastOneGoes() throws Exception {
        long a = project("pf-项目A");
        long b = project("pf-项目B");
        // Invoicing fields sent with a status-3 follow-up are copied onto the project, which the
        // concat below checks in one query.
        follow(insert(a).param("invoicingInformation", "专票").param("companyName", "pf-公司").param("dutyParagraph", "91110000")
                .param("accountNumberOfTheOpeningBank", "工行 6222").param("companyAddress", "北京"), 3, "pf-A成交");
        assertThat(deal("tab_cust_project", a)).isEqualTo(1);
        assertThat(deal("tab_customer", customer)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select concat(invoicing_information, company_name, duty_paragraph, account_number_of_the_opening_bank, company_address) from tab_cust_project where id = ?", String.class, a))
                .isEqualTo("专票pf-公司91110000工行 6222北京");
        mvc.perform(get("/api/projectFollow/findAllProjectFollowByProjectId").with(admin()).param("projectId", "" + a).param("page", "1").param("pageSize", "10"))
                .andExpect(jsonPath("$.data.records[0].companyName").value("pf-公司"));

        // F4 without a file changes the row it names: down to 1 undeals both, back to 3 deals both
        long fa = followId("pf-A成交");
        // ifFileExist 0 with no file updates the fields only; status 1 sets both the project and
        // the customer back to 0.
        follow(update(fa).param("ifFileExist", "0"), 1, "pf-A回退").andExpect(jsonPath("$.data").value(1));
        assertThat(jdbc.queryForObject("select concat(follow_status, follow_result) from tab_project_follow where id = ?", String.class, fa)).isEqualTo("1pf-A回退");
        assertThat(deal("tab_cust_project", a)).isZero();
        assertThat(deal("tab_customer", customer)).isZero();
        // Back at status 3, both return to 1, and the new companyName overwrites the project's
        // value.
        follow(update(fa).param("ifFileExist", "0").param("companyName", "pf-新公司"), 3, "pf-A再成交");
        assertThat(deal("tab_cust_project", a)).isEqualTo(1);
        assertThat(deal("tab_customer", customer)).isEqualTo(1);
        assertThat(jdbc.queryForObject("select company_name from tab_cust_project where id = ?", String.class, a)).isEqualTo("pf-新公司");

        // moving B's only deal back without a file, or removing it, leaves the customer dealt through A;
        // removing A's last one undeals it
        follow(insert(b), 3, "pf-B成交");
        // Changing the result to pf-B回退 frees that text, so the second insert of pf-B成交 below is
        // the only row followId finds.
        follow(update(followId("pf-B成交")).param("ifFileExist", "0"), 2, "pf-B回退");
        assertThat(deal("tab_cust_project", b)).isZero();
        // The customer stays at 1 because project A still has its status-3 follow-up.
        assertThat(deal("tab_customer", customer)).isEqualTo(1);
        follow(insert(b), 3, "pf-B成交");
        mvc.perform(delete("/api/projectFollow/deleteProjectFollowById").with(admin()).param("id", "" + followId("pf-B成交")));
        assertThat(deal("tab_cust_project", b)).isZero();
        assertThat(deal("tab_customer", customer)).isEqualTo(1);
        // A keeps a status-2 follow-up, so the zeros below come from losing its last status-3 row
        // rather than from having no follow-ups at all.
        follow(insert(a), 2, "pf-A跟进");
        mvc.perform(delete("/api/projectFollow/deleteProjectFollowById").with(admin()).param("id", "" + fa));
        assertThat(deal("tab_cust_project", a)).isZero();
        assertThat(deal("tab_customer", customer)).isZero();
    }
}
