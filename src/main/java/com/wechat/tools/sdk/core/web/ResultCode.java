/*
 * Outcome of a request: a success, a failure by exception, or an unsupported request.
 */
package com.wechat.tools.sdk.core.web;

public enum ResultCode {
    Success,
    Exception,
    UnSupport
}
