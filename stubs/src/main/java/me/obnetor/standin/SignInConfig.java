package me.obnetor.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Stand-in for the larger program's sign-in, which this repository does not hold: every request
 * signs in with HTTP Basic against sys_user (BCrypt passwords, enabled users only). A role whose
 * data_scope is 全部 sees all departments; otherwise the user sees its own department and all below
 * it. The role level is the smallest level among the user's roles.
 */
@Configuration
public class SignInConfig {

    @Bean
    public SecurityFilterChain signInFilterChain(HttpSecurity http) throws Exception {
        http.csrf().disable().authorizeRequests().anyRequest().authenticated().and().httpBasic();
        return http.build();
    }

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }

    @Bean
    public UserDetailsService userDetailsService(JdbcTemplate jdbc) {
        return username -> {
            List<Map<String, Object>> users = jdbc.queryForList(
                    "select user_id, dept_id, password, enabled from sys_user where username = ?", username);
            if (users.isEmpty()) {
                throw new UsernameNotFoundException(username);
            }
            Map<String, Object> user = users.get(0);
            long userId = ((Number) user.get("user_id")).longValue();
            List<Map<String, Object>> roles = jdbc.queryForList(
                    "select r.level, r.data_scope from sys_role r join sys_users_roles ur on r.role_id = ur.role_id where ur.user_id = ?", userId);
            int level = roles.stream().mapToInt(r -> ((Number) r.get("level")).intValue()).min().orElse(Integer.MAX_VALUE);
            List<Long> dataScopes = new ArrayList<>();
            if (roles.stream().noneMatch(r -> "全部".equals(r.get("data_scope")))) {
                // own department, then every department below it; no department sees nothing
                dataScopes.add(user.get("dept_id") == null ? 0L : ((Number) user.get("dept_id")).longValue());
                for (int i = 0; i < dataScopes.size() && dataScopes.get(0) != 0L; i++) {
                    dataScopes.addAll(jdbc.queryForList("select dept_id from sys_dept where pid = ?", Long.class, dataScopes.get(i)));
                }
            }
            return new SignedInUser(username, (String) user.get("password"),
                    ((Number) user.get("enabled")).longValue() != 0, userId, dataScopes, level);
        };
    }
}
