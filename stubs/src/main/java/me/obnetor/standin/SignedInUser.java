package me.obnetor.standin;

import java.util.Collections;
import java.util.List;

import org.springframework.security.core.userdetails.User;

/**
 * Stand-in for the larger program's signed-in principal (sign-in is not part of this repository).
 * Besides the username it carries the user's id, its data scope (department ids whose customers it
 * may see; empty means no department filter) and its role level (smallest level of its roles).
 */
public class SignedInUser extends User {
    private final Long id;
    private final List<Long> dataScopes;
    private final Integer level;

    public SignedInUser(String username, String password, boolean enabled, Long id, List<Long> dataScopes, Integer level) {
        super(username, password, enabled, true, true, true, Collections.emptyList());
        this.id = id;
        this.dataScopes = dataScopes;
        this.level = level;
    }

    public Long getId() {
        return id;
    }

    public List<Long> getDataScopes() {
        return dataScopes;
    }

    public Integer getLevel() {
        return level;
    }
}
