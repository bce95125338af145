/*
 * Tests the lead pipeline against the database and the MVC layer. Salesmen get weights per lead
 * class, assignOrder hands out leads by those weights, and inserting a lead assigns it, creates a
 * customer row and sends a DingTalk message. Each test starts from the department, the three users
 * and the lead class made in salesmenAndClass(). The helpers weight(), lead() and call() build
 * weight rows, lead JSON and admin JSON requests. Assertions read tab_assign_weight,
 * tab_information, tab_customer and the record files to check counts, picks and messages, covering
 * duplicate leads, disabled or missing salesmen and lists that fail partway through.
 */
package me.obnetor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class LeadsAndWeightsTest extends ApiTest {
    /**
     * Ids of the two salesmen and the promoter created in salesmenAndClass(); the promoter has no
     * DingTalk id and is the userId that every lead() carries.
     */
    private static final long A = 90000001, B = 90000002, PROMOTER = 90000003;
    /**
     * Paths of the weight-change and reassignment record files; tests look for a phrase with
     * contains, so earlier entries in the files do not matter.
     */
    @Value("${assign_weight_record}")
    private String weightRecord;
    @Value("${jump_distribution_record}")
    private String jumpRecord;
    /**
     * Id of the lead class created in salesmenAndClass() for the current test.
     */
    private int classId;

    @BeforeEach
    void salesmenAndClass() {
        // The department's `order` of 3 is what shows up as sale_center 3 when the first test sets
        // a weight through insertWeight; order is backquoted because it is an SQL keyword.
        jdbc.update("insert into sys_dept (dept_id, pid, name, `order`) values (900000001, 0, '测试销售部', 3)");
        // Salesmen A and B have DingTalk ids, so an assignment message can name them; the promoter
        // has none.
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, enabled, ding_ding_id) values "
                + "(90000001, 900000001, 'salesA', '销售甲', 1, 'dingA'), (90000002, 900000001, 'salesB', '销售乙', 1, 'dingB'), "
                + "(90000003, 900000001, 'promoter', '推广丙', 1, null)");
        classId = classIdOf("线索测试类", 0);
    }

    /**
     * Inserts a class and reads back its generated id by name, so names must be unique in the
     * table: queryForObject throws if two rows match or if none does.
     */
    private int classIdOf(String name, int pid) {
        jdbc.update("insert into tab_information_class (name, pid) values (?, ?)", name, pid);
        return jdbc.queryForObject("select id from tab_information_class where name = ?", Integer.class, name);
    }

    /**
     * Adds a weight row directly, bypassing the endpoint: value is the salesman's share in the
     * class, count goes up by one for each pick the row receives, and saleCenter is stored as
     * sale_center.
     */
    private void weight(long userId, int infoClass, int value, int count, int saleCenter) {
        jdbc.update("insert into tab_assign_weight (userid, name, infoClass, value, count, sale_center) values (?, 'w', ?, ?, ?, ?)",
                userId, infoClass, value, count, saleCenter);
    }

    private ResultActions call(MockHttpServletRequestBuilder request, String json) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json).with(admin()));
    }

    /**
     * Asks the current class's weights for the next salesman; $.data holds the chosen user id, and
     * each call uses up one pick.
     */
    private ResultActions assign() throws Exception {
        return mvc.perform(get("/api/tabAssignWeight/assignOrder").param("informationClassNumber", "" + classId).with(admin()));
    }

    /**
     * Builds a lead as JSON by string concatenation, so names and phone numbers must not contain
     * quotes; weixin and company are derived from the phone number. Tests switch the class by
     * replacing the exact classidStr text, which occurs only once.
     */
    private String lead(String name, String tel) {
        return "{\"classidStr\":" + classId + ",\"name\":\"" + name + "\",\"tel\":\"" + tel + "\",\"weixin\":\"wx" + tel
                + "\",\"company\":\"公司" + tel + "\",\"remarks\":\"想做小程序\",\"userId\":" + PROMOTER + "}";
    }

    @Test
    void weightsSetByASalesmanLeadRoundRobinByValueAndStartAgainWhenAllAreFull() throws Exception {
        call(post("/api/tabAssignWeight/insertWeight"), "{\"userId\":" + A + ",\"weightInfoList\":[{\"infoClass\":" + classId + ",\"value\":2}]}")
                .andExpect(jsonPath("$.code").value(200));
        call(post("/api/tabAssignWeight/insertWeight"), "{\"userId\":" + B + ",\"weightInfoList\":[{\"infoClass\":" + classId + ",\"value\":1}]}");
        // Set through the endpoint, A's row gets the submitted value 2, a count of 0 and
        // sale_center 3, the `order` of A's department.
        assertThat(jdbc.queryForMap("select value, count, sale_center from tab_assign_weight where userid = ?", A))
                .containsEntry("value", 2).containsEntry("count", 0).containsEntry("sale_center", 3);
        assertThat(new String(Files.readAllBytes(Paths.get(weightRecord)), StandardCharsets.UTF_8)).contains("操作人：admin");
        // This Windows-style path is absolute only on Windows; elsewhere the whole string is a
        // single relative file name, and toAbsolutePath resolves it against the working directory.
        assertThat(new String(Files.readAllBytes(Paths.get("D:\\logs\\日志.txt").toAbsolutePath()), StandardCharsets.UTF_8))
                .contains("用户: admin对" + B);
        mvc.perform(get("/api/tabAssignWeight/findWeightByUserId").param("userId", "" + A).with(admin()))
                .andExpect(jsonPath("$.data[0].value").value(2));

        // A has value 2 and B value 1, both at count 0, so the picks run A (1 of 2), B (1 of 1,
        // full), A (2 of 2, full); with every row full the counts start again, and the fourth pick
        // is A.
        for (long expected : new long[]{A, B, A, A}) {
            assign().andExpect(jsonPath("$.data").value(expected));
        }
        // an empty list changes nothing
        call(post("/api/tabAssignWeight/insertWeight"), "{\"userId\":" + A + ",\"weightInfoList\":[]}").andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void aNewLeadGoesToTheNextSalesmanBecomesACustomerAndIsAnnouncedOnDingTalk() throws Exception {
        // A second class lets the test show that B's row there is untouched by what happens in the
        // lead's class.
        int other = classIdOf("另一类", 0);
        // In the lead's class, A (value 2, sale_center 1) and B (value 1, sale_center 2) both
        // start at count 0, while B's row in the other class starts at count 3.
        weight(A, classId, 2, 0, 1);
        weight(B, other, 5, 3, 1);
        weight(B, classId, 1, 0, 2);
        call(post("/api/information/insertInformation"), lead("客户甲", "13911110001")).andExpect(jsonPath("$.code").value(200));
        // The first lead goes to A. The lead row stores allo_status and infor_source as text,
        // while the customer row stores infor_source as a number, hence "1" against 1L.
        assertThat(jdbc.queryForMap("select saleid, allo_status, infor_source, customer_id from tab_information where tel = '13911110001'"))
                .containsEntry("saleid", A).containsEntry("allo_status", "1").containsEntry("infor_source", "1");
        assertThat(jdbc.queryForMap("select saleid, userid, infor_source from tab_customer where tel = '13911110001'"))
                .containsEntry("saleid", A).containsEntry("userid", PROMOTER).containsEntry("infor_source", 1L);
        // A line of the message file must contain A's DingTalk id together with the lead's name
        // and the promoter's nickname; anyMatch is used because the file may hold other messages.
        assertThat(Files.readAllLines(Paths.get(DINGTALK_MESSAGES))).anyMatch(m -> m.contains("\"dingA\"") && m.contains("客户甲") && m.contains("推广丙"));

        // the same company again: not stored, and the salesman it went to gets its count back in this class only
        call(post("/api/information/insertInformation"), lead("客户乙", "13911110001"))
                .andExpect(jsonPath("$.code").value(401)).andExpect(jsonPath("$.data").value(2));
        // The duplicate was picked for B, whose row in this class went from 0 to 1 and back to 0;
        // the unchanged 3 in the other class shows the count was returned only here.
        assertThat(jdbc.queryForObject("select count from tab_assign_weight where userid = ? and infoClass = ?", Integer.class, B, classId)).isZero();
        assertThat(jdbc.queryForObject("select count from tab_assign_weight where userid = ? and infoClass = ?", Integer.class, B, other)).isEqualTo(3);
        assertThat(jdbc.queryForObject("select count(*) from tab_information where name = '客户乙'", Integer.class)).isZero();

        // A class with no weight rows leaves no salesman to pick, and the insert answers code 402
        // with data -1.
        int unweighted = classIdOf("没有权重的类", 0);
        call(post("/api/information/insertInformation"), lead("客户丙", "13911110003").replace("\"classidStr\":" + classId, "\"classidStr\":" + unweighted))
                .andExpect(jsonPath("$.code").value(402)).andExpect(jsonPath("$.data").value(-1));
    }

    @Test
    void aLeadForADisabledSalesmanIsReassignedAndRecorded() throws Exception {
        // B is disabled before any lead arrives, so a pick that lands on B has to jump to another
        // salesman.
        jdbc.update("update sys_user set enabled = 0 where user_id = ?", B);
        // B gets sale_center 1 and A gets 2; the jump record naming B shows that B was picked
        // first and passed over in favour of A.
        weight(A, classId, 1, 0, 2);
        weight(B, classId, 1, 0, 1);
        call(post("/api/information/insertInformation"), lead("客户丁", "13911110004")).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select saleid from tab_information where tel = '13911110004'", Long.class)).isEqualTo(A);
        assertThat(new String(Files.readAllBytes(Paths.get(jumpRecord)), StandardCharsets.UTF_8)).contains("销售人员销售乙已从钉钉中被移除了");

        // the second pick is a salesman who is gone: the lead stays with the first
        int other = classIdOf("另一类", 0);
        // In the other class, the pick after B is user 90000099, which has no sys_user row.
        weight(B, other, 1, 0, 1);
        weight(90000099, other, 1, 0, 2);
        call(post("/api/information/insertInformation"), lead("客户己", "13911110006").replace("\"classidStr\":" + classId, "\"classidStr\":" + other))
                .andExpect(jsonPath("$.code").value(200));
        // The lead keeps B as its salesman even though B is disabled, because the only other
        // candidate does not exist.
        assertThat(jdbc.queryForObject("select saleid from tab_information where tel = '13911110006'", Long.class)).isEqualTo(B);
    }

    @Test
    void theSpecialSalesmanKeepsThePickWhenNoOtherRowCanTakeIt() throws Exception {
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, enabled) values (12540571, 900000001, 'special', '特殊', 1)");
        weight(12540571, classId, 3, 0, 1);
        // A's row is already past its share (count 2 against value 1), so only 12540571's row can
        // take the pick; it keeps it, and its count goes from 0 to 1.
        weight(A, classId, 1, 2, 2);
        assign().andExpect(jsonPath("$.data").value(12540571));
        assertThat(jdbc.queryForObject("select count from tab_assign_weight where userid = 12540571", Integer.class)).isEqualTo(1);
    }

    /**
     * Runs without a test transaction, so the endpoint's own rollback is what the test sees;
     * everything salesmenAndClass() and this test write is committed, and the finally block
     * removes it.
     */
    @Test
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    void aWeightListThatFailsHalfwayKeepsTheOldWeights() throws Exception {
        try {
            weight(A, classId, 4, 1, 1);
            // The second item's value, 3000000000, is above Integer.MAX_VALUE (2147483647) and
            // must fail with an ArithmeticException at the root; the class-1 item comes before it
            // in the list.
            assertThatThrownBy(() -> call(post("/api/tabAssignWeight/insertWeight"),
                    "{\"userId\":" + A + ",\"weightInfoList\":[{\"infoClass\":1,\"value\":2},{\"infoClass\":" + classId + ",\"value\":3000000000}]}"))
                    .hasRootCauseInstanceOf(ArithmeticException.class);
            // Only the row written before the call may remain, still with value 4 and count 1;
            // neither the class-1 item nor any change to the existing row may survive the failure.
            assertThat(jdbc.queryForList("select infoClass, value, count from tab_assign_weight where userid = ?", A))
                    .containsExactly(Map.of("infoClass", classId, "value", 4, "count", 1));
        } finally {
            // Removes everything this test and salesmenAndClass() committed, since no transaction
            // rolls it back.
            jdbc.update("delete from tab_assign_weight where userid = ?", A);
            jdbc.update("delete from tab_information_class where id = ?", classId);
            jdbc.update("delete from sys_user where user_id in (?, ?, ?)", A, B, PROMOTER);
            jdbc.update("delete from sys_dept where dept_id = 900000001");
        }
    }

    @Test
    void leadsAddedByHandAreListedSearchedUpdatedAndDeleted() throws Exception {
        // The replace inserts saleidStr ahead of userId, so this hand-entered lead names B as its
        // salesman directly instead of being assigned one.
        call(post("/api/information/insertInformationByHand"), lead("客户戊", "13911110005").replace("\"userId\"", "\"saleidStr\":\"" + B + "\",\"userId\""))
                .andExpect(jsonPath("$.code").value(200));
        long id = jdbc.queryForObject("select id from tab_information where tel = '13911110005'", Long.class);
        // Hand-entered leads carry infor_source "5", unlike the "1" on leads inserted through
        // insertInformation.
        assertThat(jdbc.queryForMap("select saleid, infor_source from tab_information where id = ?", id))
                .containsEntry("saleid", B).containsEntry("infor_source", "5");

        // The large page size puts the new lead on the first page; its saleidStr comes back as B's
        // nickname, not as the id that was sent.
        mvc.perform(get("/api/information/findAllInformation").param("page", "1").param("pageSize", "500").with(admin()))
                .andExpect(jsonPath("$.data.records[?(@.name == '客户戊')].saleidStr", hasItem("销售乙")));
        // salesName takes the username salesB, and contains requires the result to be exactly this
        // one lead.
        mvc.perform(get("/api/information/findInformationByWrapper").param("salesName", "salesB").param("className", "" + classId)
                        .param("page", "1").param("pageSize", "10").with(admin()))
                .andExpect(jsonPath("$.data.records[*].name", contains("客户戊")));
        // a lead whose promoter and salesman are gone is still listed
        jdbc.update("insert into tab_information (classid, name, tel, addtime, userid, saleid) values (?, '无人线索', '13911110007', now(), 90000099, 90000099)", classId);
        // A row that points at the missing user 90000099 is still listed, with an empty useridStr,
        // and the request does not fail.
        mvc.perform(get("/api/information/findAllInformation").param("page", "1").param("pageSize", "400").with(admin()))
                .andExpect(jsonPath("$.data.records[?(@.name == '无人线索')].useridStr", contains("")));
        mvc.perform(get("/api/information/findInformationByWrapper").param("tel", "13911110007").param("page", "1").param("pageSize", "10").with(admin()))
                .andExpect(jsonPath("$.data.records[*].name", contains("无人线索")));

        // The update sets userId to A, which lands in the userid column that held the promoter
        // when the lead was created.
        call(put("/api/information/updateInformation"), "{\"id\":" + id + ",\"classidStr\":" + classId + ",\"name\":\"客户戊改\",\"tel\":\"13911110005\",\"userId\":" + A + "}")
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForMap("select name, userid from tab_information where id = ?", id))
                .containsEntry("name", "客户戊改").containsEntry("userid", A);

        mvc.perform(delete("/api/information/deleteInformationById").param("id", "" + id).with(admin())).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select count(*) from tab_information where id = ?", Integer.class, id)).isZero();
    }

    @Test
    void leadClassesFormATreeWithTheirWeightedSalesmen() throws Exception {
        // Without a pid, the class is stored with pid 0, which the query below relies on to find
        // it.
        call(post("/api/informationClass/insertInformationClass"), "{\"name\":\"父类测试\"}").andExpect(jsonPath("$.code").value(200));
        int parent = jdbc.queryForObject("select id from tab_information_class where name = '父类测试' and pid = 0", Integer.class);
        call(post("/api/informationClass/insertInformationClass"), "{\"name\":\"子类测试\",\"pid\":" + parent + "}");
        int child = jdbc.queryForObject("select id from tab_information_class where name = '子类测试'", Integer.class);

        mvc.perform(get("/api/informationClass/findAllInformationClass").with(admin()))
                .andExpect(jsonPath("$.data.records[*].name", hasItem("子类测试")));
        // The child has no classes below it, so it is reported with leaf true; in the tree below,
        // the parent has leaf false and holds the child under children.
        mvc.perform(get("/api/informationClass/findInformationClassByPid").param("pid", "" + parent).with(admin()))
                .andExpect(jsonPath("$.data.records[0].label").value("子类测试")).andExpect(jsonPath("$.data.records[0].leaf").value(true));
        mvc.perform(get("/api/informationClass/findInformationClassByPidTree").with(admin()))
                .andExpect(jsonPath("$.data.records[?(@.id == " + parent + ")].leaf", contains(false)))
                .andExpect(jsonPath("$.data.records[?(@.id == " + parent + ")].children[0].label", contains("子类测试")));
        // The name filter matches part of a name, so 子类测 finds the single child class.
        mvc.perform(get("/api/informationClass/findInformationClassByName").param("name", "子类测").param("page", "1").param("pageSize", "10").with(admin()))
                .andExpect(jsonPath("$.data.total").value(1));
        call(put("/api/informationClass/updateInformationClass"), "{\"id\":" + child + ",\"name\":\"子类改名\",\"pid\":" + parent + "}");
        assertThat(jdbc.queryForObject("select name from tab_information_class where id = ?", String.class, child)).isEqualTo("子类改名");

        weight(A, child, 2, 0, 1);
        weight(B, child, 1, 0, 2);
        // With two weight rows on the child and a page size of 1, page 2 reports total 2 and holds
        // one row.
        mvc.perform(get("/api/informationClass/findInformationClassByUserId").param("page", "2").param("pageSize", "1").param("classId", "" + child).with(admin()))
                .andExpect(jsonPath("$.data.total").value(2)).andExpect(jsonPath("$.data.data.length()").value(1));

        // Deleting the parent must also remove the child class and the parent's weight rows.
        weight(A, parent, 1, 0, 1);
        mvc.perform(delete("/api/informationClass/deleteInformationClassById").param("id", "" + parent).with(admin())).andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select count(*) from tab_information_class where id in (?, ?)", Integer.class, parent, child)).isZero();
        assertThat(jdbc.queryForObject("select count(*) from tab_assign_weight where infoClass = ?", Integer.class, parent)).isZero();
    }

    @Test
    void weightsAreEditedDeletedAndOrderedByValue() throws Exception {
        // In class 1, A has value 3 and B value 1. test111 is expected to list three A entries and
        // one B entry, one per unit of value, and the filter keeps only these test users.
        weight(A, 1, 3, 0, 2);
        weight(B, 1, 1, 0, 1);
        mvc.perform(get("/api/order/test111").with(admin()))
                .andExpect(jsonPath("$.data[?(@.userid >= 90000001)].userid", contains((int) A, (int) A, (int) B, (int) A)));
        // Weight rows are identified by userid and infoClass together, both for this update and
        // for the delete below.
        call(post("/api/tabAssignWeight/updateByIdWeight"), "{\"userid\":" + B + ",\"infoClass\":1,\"value\":5}").andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select value from tab_assign_weight where userid = ?", Integer.class, B)).isEqualTo(5);
        mvc.perform(delete("/api/tabAssignWeight/deleteByIdWeight").param("userid", "" + B).param("infoClass", "1").with(admin()))
                .andExpect(jsonPath("$.code").value(200));
        assertThat(jdbc.queryForObject("select count(*) from tab_assign_weight where userid = ?", Integer.class, B)).isZero();
    }
}
