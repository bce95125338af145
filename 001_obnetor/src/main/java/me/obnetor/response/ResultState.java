/*
 * Builds response envelopes through static factories that all end in the three-argument success,
 * so an error result differs from a success only by the code it carries.
 */
package me.obnetor.response;

import lombok.Data;

/**
 * 统一返回结果：状态码、提示信息和数据
 */
@Data
public class ResultState {
    private int code;
    private String message;
    private Object data;

    public static ResultState success(Object data, String message) {
        // Fixes the code at 200; note the argument order here is data before message, unlike the
        // three-argument form.
        return success(200, message, data);
    }

    public static ResultState success(int code, String message, Object data) {
        ResultState resultState = new ResultState();
        resultState.setCode(code);
        resultState.setMessage(message);
        resultState.setData(data);
        return resultState;
    }

    public static ResultState error(Object data, String message) {
        // Uses code 400 and goes through success; nothing but the code marks the result as an
        // error.
        return success(400, message, data);
    }

    public static ResultState error(int code, String message) {
        return success(code, message, null);
    }

    public static ResultState error(int code, String message, Object data) {
        return success(code, message, data);
    }
}
