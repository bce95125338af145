/*
 * Declares a single call that yields an access token as a string.
 */
package me.obnetor.service;

/**
 * @description 获取Token
 */
public interface GetTokenService {
    String getToken();
}
