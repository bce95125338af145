/*
 * A single GET endpoint that returns the access token string from GetTokenService directly as the
 * response body.
 */
package me.obnetor.controller;

import lombok.AllArgsConstructor;
import me.obnetor.service.GetTokenService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AllArgsConstructor
@RestController
@RequestMapping("/api/token")
public class GetTokenController {
    /**
     * Supplied through the Lombok-generated constructor, which Spring uses to inject this bean's
     * only dependency.
     */
    private final GetTokenService getTokenService;


    /**
     * 获取Token
     */
    @GetMapping("getToken")
    public String getTokenController(){
        String token = getTokenService.getToken();//获取token
        return token;
    }

}
