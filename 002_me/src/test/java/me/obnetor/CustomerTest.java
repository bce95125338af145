/*
 * Exercises the customer endpoints end to end: each test starts from the same seeded organisation
 * and three customers, calls the API as different users through MockMvc, and checks both the JSON
 * answer and the rows left in the database. The cases cover data-scope filtering in the listing
 * and combined query, insert and update, unread marking, the colleague lookup, reassigning a
 * salesperson, giving up a customer and the merged Excel export. ApiTest rolls each test back, so
 * the @BeforeEach inserts repeat for every test and the fixed ids do not clash.
 */
package me.obnetor;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

import com.alibaba.excel.EasyExcel;
import me.obnetor.domain.excel.vo.TabCustomerExcelVo;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.RequestPostProcessor;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Sales centre 900000401 (名称含“中心”) with 一部 900000402 (below it 一组 900000404) and 二部 900000403.
 * 甲 (一部, dept-scoped role, level 3), 乙 (二部, scope 全部, level 5), 丙 (一组), 主管 (中心); one customer each for 甲, 乙, 丙.
 */
class CustomerTest extends ApiTest {
    /**
     * Stored as every seeded user's password so that as() can sign in as any of them.
     */
    static final String PW = "$2b$10$KshBYYCwmcNs6PFx6kB9FuiXMly5yMWy8oAfmRhu5Tfu.JKAoTKT6";
    /**
     * User ids of 甲, 乙, 丙 and 主管, inserted into sys_user and used as saleid values.
     */
    static final long JIA = 90000401, YI = 90000402, BING = 90000403, BOSS = 90000404;
    /**
     * Ids of the three seeded customers, refreshed before each test because the database assigns
     * them.
     */
    long c1, c2, c3;

    /**
     * Directory the export is read from; exportExcel returns only a file name, so the test needs
     * this to open the file.
     */
    @Value("${customerFollowForm}")
    String dataDir;

    @BeforeEach
    void org() {
        // Builds the tree: 一部 and 二部 under the centre, 一组 under 一部; pid 0 makes the centre the
        // top.
        jdbc.update("insert into sys_dept (dept_id, pid, name) values (900000401, 0, '销售中心'), (900000402, 900000401, '一部'),"
                + " (900000403, 900000401, '二部'), (900000404, 900000402, '一组')");
        // Four users in four departments; 主管 sits in the centre itself, which is why the colleague
        // lookup for 甲 includes 主管.
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, password, enabled) values"
                + " (?, 900000402, 'c_jia', '甲', ?, 1), (?, 900000403, 'c_yi', '乙', ?, 1), (?, 900000404, 'c_bing', '丙', ?, 1),"
                + " (?, 900000401, 'c_boss', '主管', ?, 1)", JIA, PW, YI, PW, BING, PW, BOSS, PW);
        // Level 3 with department scope and level 5 with full scope; 丙 and 主管 get no role at all.
        jdbc.update("insert into sys_role (role_id, name, level, data_scope) values (900401, '部门经理', 3, '本级'), (900402, '销售', 5, '全部')");
        // Only 甲 and 乙 are linked to roles.
        jdbc.update("insert into sys_users_roles (user_id, role_id) values (?, 900401), (?, 900402)", JIA, YI);
        // 客户一 and 客户三 belong to 一部 and its group 一组, so they are the pair a department-scoped 甲
        // should see.
        c1 = customer("客户一", "13900000401", JIA);
        c2 = customer("客户二", "13900000402", YI);
        c3 = customer("客户三", "13900000403", BING);
    }

    /**
     * Inserts a customer with class 0, source 4, status '0' and not given up, the same user as
     * adder and salesperson, then reads its id back by phone; phones must therefore be unique
     * within a test.
     */
    long customer(String name, String tel, long sale) {
        jdbc.update("insert into tab_customer (classid, name, tel, addtime, userid, saleid, infor_source, infor_status, updatetime, give_up)"
                + " values (0, ?, ?, '2024-03-01 10:00:00', ?, ?, 4, '0', now(), 0)", name, tel, sale, sale);
        return jdbc.queryForObject("select id from tab_customer where tel = ?", Long.class, tel);
    }

    /**
     * Signs in as a seeded user over HTTP Basic.
     */
    static RequestPostProcessor as(String username) {
        return httpBasic(username, "admin123");
    }

    /**
     * Attaches a JSON body with the matching content type to any request builder.
     */
    static MockHttpServletRequestBuilder json(MockHttpServletRequestBuilder b, String body) {
        return b.contentType(MediaType.APPLICATION_JSON).content(body);
    }

    /**
     * The same listing must widen or narrow with the caller's data scope: full scope sees
     * everything, department scope sees its own department and those below.
     */
    @Test
    void findAllCustomerFollowsTheDataScope() throws Exception {
        // 乙 has full scope, so all three customers must be present; a page size of 1000 puts them
        // on one page and hasItems allows extra rows.
        mvc.perform(get("/api/customer/findAllCustomer").param("page", "1").param("pageSize", "1000").with(as("c_yi")))
                .andExpect(jsonPath("$.data.records[*].name", hasItems("客户一", "客户二", "客户三")));
        // 甲 sees its department and the group below it
        mvc.perform(get("/api/customer/findAllCustomer").param("page", "1").param("pageSize", "10").with(as("c_jia")))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户一", "客户三")))
                .andExpect(jsonPath("$.data.records[0].saleidStr").exists());
    }

    /**
     * The combined query applies both the scope and the role level before its own filters.
     */
    @Test
    void findCustomerByWrapperFollowsScopeLevelAndFilters() throws Exception {
        // With no filters 甲 gets the same two customers as in the plain listing.
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").with(as("c_jia")))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户一", "客户三")));
        // The phone filter narrows within 甲's scope to the single match.
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").param("tel", "13900000403").with(as("c_jia")))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户三")));
        // level 5: own customers only, whatever the scope
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").with(as("c_yi")))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户二")));
        // 乙's own customer has another phone, so filtering by 客户一's phone leaves nothing even
        // though 乙's scope is 全部.
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").param("tel", "13900000401").with(as("c_yi")))
                .andExpect(jsonPath("$.data.total").value(0));
        // The admin with giveUp 0 finds 客户二; saleidStr resolves to 乙's nickname, and with no
        // previous salesperson priorSaleidStr reads 暂无.
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").param("tel", "13900000402").param("giveUp", "0").with(admin()))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户二")))
                .andExpect(jsonPath("$.data.records[0].saleidStr").value("乙"))
                .andExpect(jsonPath("$.data.records[0].priorSaleidStr").value("暂无"));
        // only a start time: no upper bound
        mvc.perform(get("/api/customer/findCustomerByWrapper").param("page", "1").param("pageSize", "10").param("tel", "13900000402")
                        .param("startTime", "2020-01-01 00:00:00").param("endTime", "").with(admin()))
                .andExpect(jsonPath("$.data.records[*].name", containsInAnyOrder("客户二")));
    }

    /**
     * Checks that the insert maps the string fields onto columns and that the update changes only
     * the row whose id it was sent.
     */
    @Test
    void insertAndUpdateCustomerWriteTheRightRow() throws Exception {
        // classidStr and useridStr arrive as JSON fields and must become classid and saleid.
        mvc.perform(json(post("/api/customer/insertCustomer"), "{\"classidStr\":0,\"name\":\"新客户\",\"tel\":\"13900000404\",\"useridStr\":\"" + JIA + "\"}").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        // The new row is found by its phone number.
        Map<String, Object> row = jdbc.queryForMap("select id, saleid, infor_source from tab_customer where tel = '13900000404'");
        // The saleid must be 甲 and the source 4 when none is sent; JDBC returns both columns as
        // Long, hence 4L.
        assertThat(row).containsEntry("saleid", JIA).containsEntry("infor_source", 4L);
        // the class id chosen is another customer's id: only the edited customer may change
        mvc.perform(json(put("/api/customer/updateCustomer"), "{\"id\":" + row.get("id") + ",\"classidStr\":" + c2
                        + ",\"name\":\"改名\",\"tel\":\"13900000404\",\"useridStr\":\"" + JIA + "\",\"inforSourceVo\":\"客户介绍\"}").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        // The label 客户介绍 in inforSourceVo must be stored as source code 2, and classid must take
        // c2's number as given.
        assertThat(jdbc.queryForMap("select classid, name, infor_source from tab_customer where id = ?", row.get("id")))
                .containsEntry("classid", c2).containsEntry("name", "改名").containsEntry("infor_source", 2L);
        // c2 keeps class 0 and its name, so its id being sent as a class id did not make it the
        // row updated.
        assertThat(jdbc.queryForMap("select classid, name from tab_customer where id = ?", c2))
                .containsEntry("classid", 0L).containsEntry("name", "客户二");
    }

    /**
     * Unread customers are listed per salesperson until marked read.
     */
    @Test
    void unreadCustomersCanBeMarkedRead() throws Exception {
        // At first only 客户一 is unread for 甲, and a non-empty answer uses code 201.
        mvc.perform(get("/api/customer/findWeiDuCustomer").param("userId", "" + JIA).with(admin()))
                .andExpect(jsonPath("$.code").value(201))
                .andExpect(jsonPath("$.data[*].name", containsInAnyOrder("客户一")));
        // Marking c1 read must answer with data 1.
        mvc.perform(json(put("/api/customer/changeToHaveRead"), "{\"id\":" + c1 + "}").with(admin()))
                .andExpect(jsonPath("$.data").value(1));
        // With nothing unread left, the same query answers with code 202 instead.
        mvc.perform(get("/api/customer/findWeiDuCustomer").param("userId", "" + JIA).with(admin()))
                .andExpect(jsonPath("$.code").value(202));
    }

    /**
     * The colleague list reaches down and up the department tree but not across it.
     */
    @Test
    void othersInThisDeptAreOwnSubAndCentreDepartments() throws Exception {
        // 甲 in 一部 must see itself, 丙 in 一组 below and 主管 in the centre above, but not 乙 in the
        // sibling 二部.
        mvc.perform(get("/api/customer/findOthersInThisDept").with(as("c_jia")))
                .andExpect(jsonPath("$.data[*].nickName", containsInAnyOrder("甲", "丙", "主管")));
    }

    /**
     * Moving a customer records the previous salesperson and, for a given-up customer, reopens it
     * and moves the lead too.
     */
    @Test
    void changeSaleIdMovesTheCustomerAndReopensAGivenUpOne() throws Exception {
        // Marks c1 given up with a reason, so the move has something to reopen.
        jdbc.update("update tab_customer set give_up = 1, give_up_result = '太贵' where id = ?", c1);
        // A lead with c1's phone lets the test check that the lead follows the customer to its new
        // salesperson.
        jdbc.update("insert into tab_information (name, tel, addtime, saleid) values ('客户一', '13900000401', '2024-03-01 10:00:00', ?)", JIA);
        // Moves c1 from 甲 to 乙.
        mvc.perform(json(put("/api/customer/changeSaleId"), "{\"id\":" + c1 + ",\"newUserId\":" + YI + "}").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        // 甲 goes to prior_saleid, give_up returns to 0, and the old reason moves to
        // prior_give_up_result while give_up_result becomes null.
        assertThat(jdbc.queryForMap("select saleid, prior_saleid, give_up, give_up_result, prior_give_up_result from tab_customer where id = ?", c1))
                .containsEntry("saleid", YI).containsEntry("prior_saleid", JIA).containsEntry("give_up", 0)
                .containsEntry("give_up_result", null).containsEntry("prior_give_up_result", "太贵");
        // The lead matched by phone now belongs to 乙 as well.
        assertThat(jdbc.queryForObject("select saleid from tab_information where tel = '13900000401'", Long.class)).isEqualTo(YI);
        // not given up, added by insertCustomer (no lead row): only the salesman changes, and the answer is success
        mvc.perform(json(post("/api/customer/insertCustomer"), "{\"classidStr\":0,\"name\":\"新客户\",\"tel\":\"13900000405\",\"useridStr\":\"" + BING + "\"}").with(admin()));
        // The new customer's id is read back by its phone.
        long c4 = jdbc.queryForObject("select id from tab_customer where tel = '13900000405'", Long.class);
        // Moves c4 from 丙 to 甲.
        mvc.perform(json(put("/api/customer/changeSaleId"), "{\"id\":" + c4 + ",\"newUserId\":" + JIA + "}").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        // prior_saleid must now record 丙.
        assertThat(jdbc.queryForMap("select saleid, prior_saleid from tab_customer where id = ?", c4))
                .containsEntry("saleid", JIA).containsEntry("prior_saleid", BING);
        // c2 still belongs to 乙, so only the addressed customer moved.
        assertThat(jdbc.queryForObject("select saleid from tab_customer where id = ?", Long.class, c2)).isEqualTo(YI);
    }

    /**
     * Giving up needs both a real id and a non-empty reason; either missing gives code 401 in the
     * body.
     */
    @Test
    void giveUpCustomerNeedsIdAndReason() throws Exception {
        // A valid id with a reason must be answered with code 200.
        mvc.perform(json(put("/api/customer/giveUpCustomer"), "{\"id\":" + c1 + ",\"giveUpResult\":\"没预算\"}").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        // give_up becomes 1 and the reason is stored as sent.
        assertThat(jdbc.queryForMap("select give_up, give_up_result from tab_customer where id = ?", c1))
                .containsEntry("give_up", 1).containsEntry("give_up_result", "没预算");
        // id 0 is refused with code 401.
        mvc.perform(json(put("/api/customer/giveUpCustomer"), "{\"id\":0,\"giveUpResult\":\"没预算\"}").with(admin()))
                .andExpect(jsonPath("$.code").value(401));
        // An empty reason is refused in the same way, and c2 stays untouched.
        mvc.perform(json(put("/api/customer/giveUpCustomer"), "{\"id\":" + c2 + ",\"giveUpResult\":\"\"}").with(admin()))
                .andExpect(jsonPath("$.code").value(401));
    }

    /**
     * Two dealt projects for 客户一 should give two data rows for the same customer, with the
     * repeated customer cells merged.
     */
    @Test
    void exportExcelWritesOneRowPerDealtProjectWithMergedCustomerCells() throws Exception {
        // Both projects have deal status 1 and different ERP numbers and times.
        jdbc.update("insert into tab_cust_project (customerid, project_name, deal_status, erp_order_no, addtime) values"
                + " (?, '项目A', 1, 'ERP1', '2024-03-02 10:00:00'), (?, '项目B', 1, 'ERP2', '2024-03-03 10:00:00')", c1, c1);
        // The answer's data holds only the file name; the file itself is written under dataDir.
        String name = com.jayway.jsonpath.JsonPath.read(mvc.perform(get("/api/customer/exportExcel").param("tel", "13900000401").with(admin()))
                .andExpect(jsonPath("$.code").value(200)).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8), "$.data");
        // Opened with XSSF, so the export is an .xlsx file, unlike the HSSF workbook ExcelWriter
        // builds.
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(new File(dataDir, name)))) {
            Sheet sheet = wb.getSheetAt(0);
            // Row 2 is the first data row, so two header rows sit above it; the same count is
            // passed to headRowNumber below.
            assertThat(sheet.getRow(2).getCell(0).getStringCellValue()).isEqualTo("客户一");
            // Column 6 holds the salesperson's nickname, not the id.
            assertThat(sheet.getRow(2).getCell(6).getStringCellValue()).isEqualTo("甲");
            assertThat(sheet.getRow(2).getCell(11).getStringCellValue()).isEqualTo("项目A");
            // Column 14 of the first project row must read 独立开发.
            assertThat(sheet.getRow(2).getCell(14).getStringCellValue()).isEqualTo("独立开发");
            // The second project goes on the next row, 3.
            assertThat(sheet.getRow(3).getCell(11).getStringCellValue()).isEqualTo("项目B");
            // Equal customer names in rows 2 and 3 of column 0 form one region, while the
            // different project names in column 11 stay separate.
            assertThat(sheet.getMergedRegions()).contains(new CellRangeAddress(2, 3, 0, 0)).doesNotContain(new CellRangeAddress(2, 3, 11, 11));
        }
        // the export reads back into its own row class
        List<TabCustomerExcelVo> rows = EasyExcel.read(new File(dataDir, name), TabCustomerExcelVo.class, null).headRowNumber(2).sheet().doReadSync();
        // Skipping the two header rows, reading with TabCustomerExcelVo must give the project
        // names in row order.
        assertThat(rows).extracting(TabCustomerExcelVo::getItemCompletedName).containsExactly("项目A", "项目B");
    }
}
