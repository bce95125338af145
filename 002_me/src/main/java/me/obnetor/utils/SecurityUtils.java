/*
 * Reads the signed-in principal from the Spring Security context and exposes its fields. Each
 * getter casts the principal, so it needs an authenticated request whose principal is a
 * SignedInUser.
 */
package me.obnetor.utils;

import java.util.List;

import me.obnetor.standin.SignedInUser;

import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 当前登录用户：用户名、id、数据范围（可查看的部门 id，空表示不限部门）和角色级别
 */
public class SecurityUtils {

    public static SignedInUser getCurrentUser() {
        // With no authentication in the context getAuthentication returns null, and this call
        // throws instead of returning null.
        return (SignedInUser) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
    }

    public static String getCurrentUsername() {
        return getCurrentUser().getUsername();
    }

    public static Long getCurrentUserId() {
        return getCurrentUser().getId();
    }

    public static List<Long> getCurrentUserDataScope() {
        return getCurrentUser().getDataScopes();
    }

    public static Integer getCurrentRoleLevel() {
        return getCurrentUser().getLevel();
    }
}
