/*
 * Drives the statistics endpoints through MockMvc as an admin and checks their JSON and
 * spreadsheet output against rows written directly with JDBC. Before each test the @BeforeEach
 * method inserts two departments under 580270058, one salesman in each and two top-level
 * information classes. The customer helper then adds customer rows on top of that data. The stats
 * and customers builders fix page 1 and page size 10, so each test only varies the form, the range
 * and the time window. The export tests read the produced workbook back with Apache POI and check
 * cells by row and column.
 */
package me.obnetor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.jayway.jsonpath.JsonPath;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.RequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class StatisticsTest extends ApiTest {

    /**
     * The whole of March 2020, from midnight on the first to the last second of the 31st, shared
     * by most requests below.
     */
    private static final String MARCH = "2020-03-01 00:00:00", MARCH_END = "2020-03-31 23:59:59";

    /**
     * Directory the follow-situation export writes into; the test joins it with the returned file
     * name to open the workbook.
     */
    @Value("${customerFollowForm}")
    private String customerFollowForm;

    @BeforeEach
    void salesmenAndClasses() {
        // Both departments hang under 580270058, whose children the findAllSaleDept test expects
        // to be listed.
        jdbc.update("insert into sys_dept (dept_id, pid, name) values (900000071, 580270058, '统计一部T'), (900000072, 580270058, '统计二部T')");
        // Users 90000071 and 90000072 are the salesmen; their nick names come back as salesman
        // labels, e.g. saleidStr 统计甲 for 90000071.
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, password, enabled) values "
                + "(90000071, 900000071, 'stat71', '统计甲', 'x', 1), (90000072, 900000072, 'stat72', '统计乙', 'x', 1)");
        // Two top-level classes (pid 0); the per-class chart and table entries are matched on
        // these names.
        jdbc.update("insert into tab_information_class (id, pid, name) values (99071, 0, '推广T'), (99072, 0, '展会T')");
    }

    /**
     * Inserts one customer with userid fixed to 90000071 and deal_status 0; the phone is 1380007
     * followed by the id, so each row gets its own number, and giveUp/giveUpResult let a test mark
     * a customer as given up.
     */
    private void customer(long id, long classid, long saleid, String addtime, int source, int giveUp, String giveUpResult) {
        jdbc.update("insert into tab_customer (id, classid, name, tel, addtime, userid, saleid, infor_source, deal_status, give_up, give_up_result) "
                + "values (?, ?, ?, ?, ?, 90000071, ?, ?, 0, ?, ?)", id, classid, "客户" + id, "1380007" + id, addtime, saleid, source, giveUp, giveUpResult);
    }

    @Test
    void saleDeptsAreTheChildrenOfTheSalesCentre() throws Exception {
        // Each department comes back with its id as leaderId and its name as label; filtering on
        // the inserted ids keeps the check independent of any other departments.
        mvc.perform(get("/api/statistics/findAllSaleDept").with(admin()))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data[?(@.leaderId == 900000071)].label").value("统计一部T"))
                .andExpect(jsonPath("$.data[?(@.leaderId == 900000072)].value").isNotEmpty());
    }

    @Test
    void informationStatisticsNeedTimesAndChartByForm() throws Exception {
        // Two leads are stamped relative to the current clock (now and 24 hours earlier), so the
        // today and yesterday counters work without a fixed date; the other two fall on March 5th
        // and 6th, 2020.
        long now = System.currentTimeMillis();
        String sql = "insert into tab_information (classid, name, tel, addtime, userid, saleid) values (?, 'T', '1390007', ?, 90000071, 90000072)";
        jdbc.update(sql, 99071, new Timestamp(now));
        jdbc.update(sql, 99071, new Timestamp(now - 86400000));
        jdbc.update(sql, 99072, "2020-03-05 10:00:00");
        jdbc.update(sql, 99072, "2020-03-06 10:00:00");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(now));

        // Forms 0 and 2 sent without startTime and endTime are both answered with code 403.
        mvc.perform(get("/api/statistics/findInfoStaticsByWrapper").param("page", "1").param("pageSize", "10").param("form", "0").with(admin()))
                .andExpect(jsonPath("$.code").value(403));
        mvc.perform(get("/api/statistics/findInfoStaticsByWrapper").param("page", "1").param("pageSize", "10").param("form", "2").with(admin()))
                .andExpect(jsonPath("$.code").value(403));
        // The window from March 2020 to the end of today covers all four leads: two per class in
        // iconArray, plus one each in the today and yesterday counters.
        mvc.perform(stats("0", MARCH, today + " 23:59:59"))
                .andExpect(jsonPath("$.data.newInformationToday").value(1))
                .andExpect(jsonPath("$.data.newInformationYesterday").value(1))
                .andExpect(jsonPath("$.data.iconArray[?(@.name == '推广T')].value").value(2))
                .andExpect(jsonPath("$.data.iconArray[?(@.name == '展会T')].value").value(2));
        // Form 0 buckets by month: only the two March leads fall in the window, so total is 2 and
        // both land in slot 2 (January is slot 0).
        mvc.perform(stats("0", MARCH, MARCH_END))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.tableArray", contains(0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        // Form 1 buckets by day of the month: 31 entries for March; the leads on the 5th and 6th
        // fill indexes 4 and 5, and the 7th (index 6) stays empty.
        mvc.perform(stats("1", MARCH, MARCH_END))
                .andExpect(jsonPath("$.data.tableArrayMonth", hasSize(31)))
                .andExpect(jsonPath("$.data.tableArrayMonth[4].value").value(1))
                .andExpect(jsonPath("$.data.tableArrayMonth[5].value").value(1))
                .andExpect(jsonPath("$.data.tableArrayMonth[6].value").value(0));
        // day windows run from 10:15:30 to 10:15:29 the next day
        jdbc.update(sql, 99072, "2020-03-05 10:15:00");
        // Form 2 gives seven day buckets that start at the startTime's clock time. With a start of
        // 03-02 10:15:30, bucket 2 runs from 03-04 10:15:30 to 03-05 10:15:29, so it holds the
        // 03-05 10:00 lead and the 10:15 lead (2). The 03-06 10:00 lead lands in bucket 3.
        mvc.perform(stats("2", "2020-03-02 10:15:30", "2020-03-08 23:59:59"))
                .andExpect(jsonPath("$.data.tableArray", contains(0, 0, 2, 1, 0, 0, 0)));
        // a lead whose promoter is gone is listed with the unknown label
        jdbc.update("insert into tab_information (classid, name, tel, addtime, userid, saleid) values (99072, 'T无人', '1390008', '2020-03-09 10:00:00', 90000079, 90000079)");
        // The window is widened to 03-10 so that the 03-09 lead, whose user 90000079 does not
        // exist, is included; the lead is picked out of dataList by its name rather than by
        // position.
        mvc.perform(stats("0", MARCH, "2020-03-10 00:00:00"))
                .andExpect(jsonPath("$.data.dataList[?(@.name == 'T无人')].useridStr", contains("\u672a\u77e5")));
    }

    /**
     * Sends start and end exactly as given, so an empty string reaches the endpoint as an empty
     * parameter.
     */
    private RequestBuilder stats(String form, String start, String end) {
        return get("/api/statistics/findInfoStaticsByWrapper").param("page", "1").param("pageSize", "10")
                .param("form", form).param("startTime", start).param("endTime", end).with(admin());
    }

    @Test
    void customerStatisticsByRangeAndForm() throws Exception {
        // Customer 970001 has salesman 90000071 and class 99071 on 03-02.
        customer(970001, 99071, 90000071, "2020-03-02 10:00:00", 1, 0, null);
        // Customer 970002 has salesman 90000072 and class 99072 on 03-03.
        customer(970002, 99072, 90000072, "2020-03-03 11:00:00", 3, 0, null);
        // Customer 970003 has salesman 90000072 and class 99071 on 03-10.
        customer(970003, 99071, 90000072, "2020-03-10 09:00:00", 2, 0, null);

        // Range 1 takes a department id: only 970001 has its salesman in dept 900000071, and form
        // 0 puts it in month slot 2.
        mvc.perform(customers("1", "900000071", "0", MARCH, MARCH_END))
                .andExpect(jsonPath("$.data.total").value(1))
                .andExpect(jsonPath("$.data.dataList[0].saleidStr").value("统计甲"))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[0].string").value("推广T"))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[0].listInteger", contains(0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0)));
        // Range 2 takes a salesman id: 90000072 has 970002 and 970003, and form 1 puts them at day
        // index 2 (March 3rd) and day index 9 (March 10th) in their classes.
        mvc.perform(customers("2", "90000072", "1", MARCH, MARCH_END))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[?(@.string == '展会T')].listInteger[2]").value(1))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[?(@.string == '推广T')].listInteger[9]").value(1));
        // Range 0 with an empty detail covers everyone; form 2 counts days from 03-02 00:00:00, so
        // 03-02 is index 0 and 03-03 is index 1, while 970003 on 03-10 falls outside.
        mvc.perform(customers("0", "", "2", "2020-03-02 00:00:00", "2020-03-08 23:59:59"))
                .andExpect(jsonPath("$.data.total").value(2))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[?(@.string == '推广T')].listInteger[0]").value(1))
                .andExpect(jsonPath("$.data.customerInfoClassStatics[?(@.string == '展会T')].listInteger[1]").value(1));
        // An empty endTime is answered with code 401.
        mvc.perform(customers("0", "", "0", MARCH, ""))
                .andExpect(jsonPath("$.code").value(401));
        // a department without users has no customers
        mvc.perform(customers("1", "900000079", "0", MARCH, MARCH_END))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data.total").value(0));
    }

    /**
     * Wraps the customer statistics query: range picks the kind of narrowing and detailRange
     * carries the department or salesman id for it.
     */
    private RequestBuilder customers(String range, String detail, String form, String start, String end) {
        return get("/api/statistics/findCustomerStaticsByWrapper").param("page", "1").param("pageSize", "10").param("range", range)
                .param("detailRange", detail).param("form", form).param("startTime", start).param("endTime", end).with(admin());
    }

    @Test
    void followSituationIsWrittenAsWorkbookWithLabels() throws Exception {
        customer(970001, 99071, 90000071, "2020-03-02 10:00:00", 1, 0, null);
        // The project has deal_status 1 and one follow record, which feed the follow columns
        // checked in the workbook.
        jdbc.update("insert into tab_cust_project (id, customerid, project_name, deal_status, addtime) values (980001, 970001, '项目T', 1, '2020-03-02 11:00:00')");
        jdbc.update("insert into tab_project_follow (project_id, follow_status, follow_result, addtime) values (980001, 1, '首次联系T', '2020-03-04 10:00:00')");
        // its salesman is gone: listed with the unknown label
        customer(970002, 99071, 90000079, "2020-03-03 10:00:00", 1, 0, null);
        jdbc.update("insert into tab_cust_project (id, customerid, project_name, addtime) values (980002, 970002, '项目T2', '2020-03-03 11:00:00')");

        // The response data holds only the generated file name; the workbook itself lands in the
        // customerFollowForm directory.
        String name = JsonPath.read(mvc.perform(get("/api/statistics/exportCustomerFollowSituation")
                .param("startTime", MARCH).param("endTime", MARCH_END).with(admin())).andReturn().getResponse().getContentAsString(), "$.data");
        assertThat(name).endsWith(".xls");
        File file = new File(customerFollowForm + name);
        try (Workbook workbook = WorkbookFactory.create(file)) {
            Sheet sheet = workbook.getSheetAt(0);
            // A header row plus one row per customer project: a last row index of 2 means two data
            // rows.
            assertThat(sheet.getLastRowNum()).isEqualTo(2);
            // The order of the two customers is not assumed: the row holding 客户970001 is found
            // first, and the other data row is 3 minus its index (1 gives 2, 2 gives 1).
            Row row = sheet.getRow(1).getCell(0).getStringCellValue().equals("客户970001") ? sheet.getRow(1) : sheet.getRow(2);
            assertThat(sheet.getRow(3 - row.getRowNum()).getCell(3).getStringCellValue()).isEqualTo("\u672a\u77e5");
            assertThat(row.getCell(0).getStringCellValue()).isEqualTo("客户970001");
            assertThat(row.getCell(3).getStringCellValue()).isEqualTo("统计甲");
            // Columns 7 to 9 hold text labels rather than the stored numbers; the expected strings
            // are fixed.
            assertThat(row.getCell(7).getStringCellValue()).isEqualTo("\u9996\u6b21\u8ddf\u8fdb");
            assertThat(row.getCell(8).getStringCellValue()).isEqualTo("\u6210\u4ea4");
            assertThat(row.getCell(9).getStringCellValue()).isEqualTo("\u81ea\u52a8\u5206\u914d");
        } finally {
            // Deleted in finally, so a failed assertion does not leave the export file behind.
            file.delete();
        }
    }

    @Test
    void customerFollowUpIsStreamedOneRowPerCustomerProject() throws Exception {
        // Customer 970002 is marked as given up with a reason, and 970001 gets two projects below.
        customer(970001, 99071, 90000071, "2020-03-02 10:00:00", 1, 0, null);
        customer(970002, 99072, 90000072, "2020-03-03 11:00:00", 2, 1, "不需要T");
        jdbc.update("insert into tab_cust_project (customerid, project_name, addtime) values (970001, '项目一T', '2020-03-02 11:00:00'), (970001, '项目二T', '2020-03-02 12:00:00')");

        MockHttpServletResponse response = mvc.perform(get("/api/statistics/download")
                .param("startTime", MARCH).param("endTime", MARCH_END).with(admin())).andReturn().getResponse();
        // The download name is the URL-encoded start~end range followed by a fixed suffix ending
        // in .xlsx.
        assertThat(response.getHeader("Content-Disposition")).isEqualTo("attachment;filename="
                + URLEncoder.encode(MARCH + "~" + MARCH_END + "\u5ba2\u6237\u56de\u8bbf\u8d44\u6599.xlsx", "UTF-8"));
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            Sheet sheet = workbook.getSheetAt(0);
            // A header plus three data rows: one for 970002, which has no project, and one for
            // each project of 970001.
            assertThat(sheet.getLastRowNum()).isEqualTo(3);
            // Customer 970002, added later and with the higher id, comes before 970001.
            assertThat(sheet.getRow(1).getCell(0).getStringCellValue()).isEqualTo("客户970002");
            assertThat(sheet.getRow(2).getCell(0).getStringCellValue()).isEqualTo("客户970001");
            // Column 11 holds the project name; the two projects of one customer are compared as a
            // set because their order is not asserted.
            assertThat(new String[]{sheet.getRow(2).getCell(11).getStringCellValue(), sheet.getRow(3).getCell(11).getStringCellValue()})
                    .containsExactlyInAnyOrder("项目一T", "项目二T");
        }
    }
}
