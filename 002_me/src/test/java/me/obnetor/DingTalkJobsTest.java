/*
 * Checks the DingTalk-backed parts of the application end to end through the shared ApiTest
 * fixtures (jdbc, mvc, admin()): the department and user sync jobs, token and department lookups,
 * notices that follow the synced org tree, a monitor access token and a small Redis program. Sync
 * tests call sync(), which runs the department job and then the user job on the application's own
 * scheduler. They then compare sys_dept and sys_user rows and the change-record file with the
 * expected outcome. Tests that need synced rows call sync() themselves instead of relying on
 * another test having run first.
 */
package me.obnetor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import me.obnetor.config.testJava;
import me.obnetor.controller.syncDingtalkInfo.SyncDept;
import me.obnetor.controller.syncDingtalkInfo.SyncUser;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import redis.clients.jedis.Jedis;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class DingTalkJobsTest extends ApiTest {
    @Autowired
    private SyncDept syncDept;
    @Autowired
    private SyncUser syncUser;
    /** the scheduler that runs both syncs at start; the test's runs queue behind those */
    @Autowired
    private ThreadPoolTaskScheduler taskScheduler;
    /**
     * Path of the file the sync jobs write their change messages to; the first test reads it back
     * and looks for its messages with contains, so older entries in the file do not matter.
     */
    @Value("${dingDing_person_change_record}")
    private String changeRecord;

    /**
     * Runs the department job and then the user job, each to completion: submit returns a Future,
     * and get() blocks until the run ends and rethrows any failure wrapped in ExecutionException,
     * so a failed sync fails the test and the user pass never starts while the department pass is
     * still running.
     */
    private void sync() throws Exception {
        taskScheduler.submit(syncDept::run).get();
        taskScheduler.submit(syncUser::run).get();
    }

    /**
     * NOT_SUPPORTED keeps this test out of a test transaction; Spring transactions are bound to
     * the calling thread, so the jobs running on scheduler threads could not see rows left
     * uncommitted by the test. Every write here is therefore real, and the finally block must
     * remove the two rows the test adds.
     */
    @Test
    @Transactional(propagation = Propagation.NOT_SUPPORTED)
    void orgSyncAddsMissingDepartmentsAndUsersUpdatesChangedAndDisablesRemoved() throws Exception {
        // A first pass brings both tables into line with DingTalk, so the edits below are the only
        // differences the second pass has to repair.
        sync();
        // Removing one department and one user and making another user's name stale sets up one
        // case each for adding a department, adding a user and updating a user.
        jdbc.update("delete from sys_dept where dept_id = 119100111");
        jdbc.update("delete from sys_user where user_id = 14000004");
        jdbc.update("update sys_user set nick_name = '旧名字', enabled = 1 where user_id = 15000005");
        // gone from DingTalk: disabled; unknown to DingTalk: its user list is not ok and is skipped
        jdbc.update("insert into sys_user (user_id, dept_id, username, nick_name, enabled, data_sources) values (19999990, 580270101, 'ghost', '离职', 1, 1)");
        jdbc.update("insert into sys_dept (dept_id, pid, name) values (999999990, 1, '已撤销')");
        try {
            // The second pass is expected to undo each edit: the department and the user come back
            // with their DingTalk fields, the stale name is restored and the ghost user ends up
            // disabled.
            sync();
            assertThat(jdbc.queryForMap("select pid, name, sub_count from sys_dept where dept_id = 119100111"))
                    .containsEntry("name", "售前一组方案").containsEntry("sub_count", 0);
            assertThat(jdbc.queryForMap("select dept_id, nick_name, phone, ding_ding_id, enabled from sys_user where user_id = 14000004"))
                    .containsEntry("dept_id", 580270111L).containsEntry("nick_name", "赵敏")
                    .containsEntry("ding_ding_id", "sales4000004").containsEntry("enabled", 1L);
            assertThat(jdbc.queryForObject("select nick_name from sys_user where user_id = 15000005", String.class)).isEqualTo("孙磊");
            assertThat(jdbc.queryForObject("select enabled from sys_user where user_id = 19999990", Long.class)).isZero();
            // The four untouched users must all still exist after the pass; a count under 4 means
            // the sync deleted one of them.
            assertThat(jdbc.queryForObject("select count(*) from sys_user where user_id in (10000001, 10000002, 13000003, 16000006)", Integer.class)).isEqualTo(4);
            // users of the root department are not synced
            assertThat(jdbc.queryForObject("select count(*) from sys_user where user_id = 17000007", Integer.class)).isZero();
            // Read whole as UTF-8 because the messages are Chinese text; the three expected lines
            // match the department added, the user added and the ghost user disabled above.
            assertThat(new String(Files.readAllBytes(Paths.get(changeRecord)), StandardCharsets.UTF_8))
                    .contains("部门 售前一组方案 同步新增成功", "用户 赵敏 同步新增成功", "用户 ghost 在钉钉中已被移除，该用户已被禁用");
        } finally {
            // Cleanup runs even when an assertion fails; without a test transaction the ghost user
            // and the extra department would otherwise stay in the database for later tests.
            jdbc.update("delete from sys_user where user_id = 19999990");
            jdbc.update("delete from sys_dept where dept_id = 999999990");
        }
    }

    @Test
    void tokenDepartmentsUsersAndLeavesComeFromDingTalk() throws Exception {
        mvc.perform(get("/api/token/getToken").with(admin())).andExpect(content().string(matchesPattern("[0-9a-f]{32}")));
        mvc.perform(get("/api/department/getDepartmentIds").param("department_id", "580270058").with(admin()))
                .andExpect(jsonPath("$", containsInAnyOrder(580270101, 580270102)));
        // Expects status 200 with a body of zero length; any JSON, even an empty array, would fail
        // this check.
        mvc.perform(get("/api/department/getUserListByDeptList").param("dept_id", "580270101").with(admin()))
                .andExpect(status().isOk()).andExpect(content().string(""));
        // These are the same two child ids that getDepartmentIds returns above, but here they come
        // back as JSON strings, so the matcher uses string values; numbers would not match.
        mvc.perform(get("/api/department/getDistributableDeptList").with(admin()))
                .andExpect(jsonPath("$", containsInAnyOrder("580270101", "580270102")));
        // The JSONPath filter picks the entry whose id is the parent department and checks its
        // name; hasItem is used because a filter always yields a list.
        mvc.perform(get("/test/demo10").with(admin())).andExpect(jsonPath("$[?(@.id == 580270058)].name", hasItem("销售中心")));
        mvc.perform(post("/test/demo2").with(admin())).andExpect(content().string(containsString("售前技术支持部")));
        // The leave status comes back in DingTalk's own result.leave_status envelope rather than
        // the code/data shape that the /api notice endpoints use.
        mvc.perform(get("/test/demo6").with(admin()))
                .andExpect(jsonPath("$.result.leave_status[0].userid").value("10000000000000001"));
        mvc.perform(get("/test/demo11").with(admin())).andExpect(status().isOk()).andExpect(content().string(""));
    }

    @Test
    void childDepartmentsAreSyncedFromDingTalk() throws Exception {
        // Deleting the parent and one child makes demo1 and demo3 recreate them, and the
        // assertions read the rebuilt rows.
        jdbc.update("delete from sys_dept where dept_id in (580270058, 119100101)");
        mvc.perform(get("/test/demo1").with(admin())).andExpect(status().isOk());
        // sub_count 2 matches the two children, 580270101 and 580270102, that getDepartmentIds
        // returns for this parent in the test above.
        assertThat(jdbc.queryForObject("select sub_count from sys_dept where dept_id = 580270058", Integer.class)).isEqualTo(2);
        mvc.perform(get("/test/demo3").with(admin())).andExpect(content().string("1"));
        assertThat(jdbc.queryForObject("select name from sys_dept where dept_id = 119100101", String.class)).isEqualTo("售前一组");
        // demo4 may answer 1 or 2, so the pattern accepts either digit and nothing else.
        mvc.perform(get("/test/demo4").with(admin())).andExpect(content().string(matchesPattern("[12]")));
    }

    @Test
    void noticesAndSalesmenFollowTheOrgTree() throws Exception {
        // The notice and salesman lists are read from synced rows, so the tree is synced first;
        // the expected three sale departments, one pre-sales person and eleven salesmen are what
        // that tree yields.
        sync();
        mvc.perform(get("/api/notice/findAllSaleDept").with(admin()))
                .andExpect(jsonPath("$.data", containsInAnyOrder(580270101, 580270111, 580270102)));
        mvc.perform(get("/api/notice/findAllPreSalesman").with(admin()))
                .andExpect(jsonPath("$.data[*].nickName", containsInAnyOrder("周洁")));
        mvc.perform(get("/test/demo9").with(admin())).andExpect(jsonPath("$[*].nickName", containsInAnyOrder("张伟", "李娜", "赵敏")));
        mvc.perform(get("/api/notice/findAllSalesman").with(admin())).andExpect(jsonPath("$.data", hasSize(11)));

        // With a project whose customerid is 900000001, viewNotifications for that id lists it
        // first; for 900000002 the endpoint is expected to answer code 400.
        jdbc.update("insert into tab_cust_project (customerid, project_name, deal_status) values (900000001, '智慧农业', 0)");
        mvc.perform(get("/api/notice/viewNotifications").param("page", "1").param("pageSize", "10").param("userId", "900000001").with(admin()))
                .andExpect(jsonPath("$.data[0].projectName").value("智慧农业"));
        mvc.perform(get("/api/notice/viewNotifications").param("page", "1").param("pageSize", "10").param("userId", "900000002").with(admin()))
                .andExpect(jsonPath("$.code").value(400));

        // Outgoing DingTalk messages are read back one per line, so the lines are counted first to
        // find the one demo7 adds. If the file held 5 lines, index 5 is the new message; a missing
        // file counts as 0 lines.
        long before = Files.exists(Paths.get(DINGTALK_MESSAGES)) ? Files.readAllLines(Paths.get(DINGTALK_MESSAGES)).size() : 0;
        mvc.perform(get("/test/demo7").with(admin())).andExpect(jsonPath("$.errcode").value(0));
        String sent = Files.readAllLines(Paths.get(DINGTALK_MESSAGES)).get((int) before);
        assertThat(sent).contains("\"userid_list\": \"200000000000000002\"", "想研发一个关于农业的项目", "新客户资源");
    }

    @Test
    void imouAccessTokenComesFromTheOpenApi() throws Exception {
        // The endpoint returns the upstream reply in data as text, so the check looks inside that
        // string for the accessToken field with its At_ prefix.
        mvc.perform(get("/api/monitor/getAccessToken").with(admin()))
                .andExpect(jsonPath("$.code").value(200)).andExpect(jsonPath("$.data", containsString("\"accessToken\": \"At_")));
    }

    @Test
    void redisProgramSetsAndReadsItsKey() {
        // A Jedis created with only a host name connects to the default Redis port;
        // try-with-resources closes the connection even when the assertion fails.
        try (Jedis jedis = new Jedis("localhost")) {
            // Deleting the key first means a value left by an earlier run cannot make the check
            // pass.
            jedis.del("key");
            testJava.main(new String[0]);
            assertThat(jedis.get("key")).isEqualTo("value");
        }
    }
}
