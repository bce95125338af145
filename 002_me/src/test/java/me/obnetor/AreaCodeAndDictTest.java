/*
 * Checks that the area-code and dictionary endpoints return rows inserted by the test itself, and
 * that those endpoints turn away requests with missing or wrong credentials.
 */
package me.obnetor;

import org.junit.jupiter.api.Test;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

class AreaCodeAndDictTest extends ApiTest {

    @Test
    void areaCodesAndDictionaryComeFromTheirTables() throws Exception {
        // A province and a city under it, so a lookup by parent code and type has exactly one
        // match.
        jdbc.update("insert into tab_areaCode (code, name, parent_code, type) values ('110000', '北京市', '0', 'province'), ('110100', '北京城区', '110000', 'city')");
        jdbc.update("insert into tab_dict (sign, label, value) values ('custLevel', '重要', '1')");

        // Asking for type city under 110000 must return the child row, which shows the filter runs
        // on the parent code.
        mvc.perform(get("/api/areaCode/findAreaByCodeAndType").param("code", "110000").param("type", "city").with(admin()))
                .andExpect(jsonPath("$.code").value(200))
                .andExpect(jsonPath("$.data[0].name").value("北京城区"));
        // The reverse lookup goes from 110100 back to its parent code 110000.
        mvc.perform(get("/api/areaCode/findPcodeByCode").param("code", "110100").with(admin()))
                .andExpect(jsonPath("$.data").value("110000"));
        // The dictionary row is found by its sign custLevel and returned with its label.
        mvc.perform(get("/api/tabDict/getDictBySign").param("sign", "custLevel").with(admin()))
                .andExpect(jsonPath("$.data[0].label").value("重要"));
    }

    @Test
    void requestsWithoutSignInAreRefused() throws Exception {
        // No credentials and a wrong password must both be answered with HTTP 401, before any
        // controller runs.
        mvc.perform(get("/api/tabDict/getDictBySign").param("sign", "custLevel")).andExpect(status().isUnauthorized());
        mvc.perform(get("/api/tabDict/getDictBySign").param("sign", "custLevel").with(org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.httpBasic("admin", "wrong")))
                .andExpect(status().isUnauthorized());
    }
}
